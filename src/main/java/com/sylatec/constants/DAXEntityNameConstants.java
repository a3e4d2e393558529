/*
 * Fixed names for entities, sub-entities and actions, plus a few lower-case keys and one status
 * value. Every field is a static final String literal, so each is a compile-time constant that is
 * inlined wherever it is used. Several sub-entity names repeat main-entity text exactly, so the
 * text alone does not tell which group a value came from.
 */
package com.sylatec.constants;

public class DAXEntityNameConstants {

    public static final String Main_Entity_Customer = "Customer";
    public static final String Main_Entity_Contact = "Contact";
    public static final String Main_Entity_Lead = "Lead";
    public static final String Main_Entity_Prospect = "Prospect";
    public static final String Main_Entity_Opportunity = "Opportunity";
    public static final String Main_Entity_Activity = "Activity";
    public static final String Main_Entity_SalesOrder = "SalesOrder";
    public static final String Main_Entity_SalesLine = "SalesLine";
    public static final String Main_Entity_SalesQuote = "SalesQuote";
    public static final String Main_Entity_SalesQuoteLine = "SalesQuoteLine";
    public static final String Sub_Entity_ContactInfo = "ContactInfo";
    public static final String Sub_Entity_Address = "Address";
    /**
     * Sub_Entity_SalesOrder, SalesLine, SalesQuote and SalesQuoteLine hold the same text as their
     * Main_Entity counterparts, so a string comparison cannot tell a main entity from a sub-entity
     * of the same name. ContactInfo and Address have no main counterpart.
     */
    public static final String Sub_Entity_SalesOrder = "SalesOrder";
    public static final String Sub_Entity_SalesLine = "SalesLine";
    public static final String Sub_Entity_SalesQuote = "SalesQuote";
    public static final String Sub_Entity_SalesQuoteLine = "SalesQuoteLine";
    /**
     * Only three action names exist: View, Edit and Add.
     */
    public static final String Action_View = "View";
    public static final String Action_Edit = "Edit";
    public static final String Action_Add = "Add";
    public static final String SERVER_SETTING = "setting";
    public static final String Login = "login";
    public static final String Logout = "logout";
    public static final String Launch = "launch";
    public static final String DASHBOARD = "dashboard";
    public static final String SideBAR = "sidebar";

    public static final String Status_Invoiced = "Invoiced";

    public void getall() {
        Main_Entity_Customer.toString();
        Main_Entity_Contact.toString();
        Main_Entity_Lead.toString();
        Main_Entity_Prospect.toString();
        Main_Entity_Opportunity.toString();
        Main_Entity_Activity.toString();
        Main_Entity_SalesOrder.toString();
        Main_Entity_SalesLine.toString();
        Main_Entity_SalesQuote.toString();
        Main_Entity_SalesQuoteLine.toString();
        Sub_Entity_ContactInfo.toString();
        Sub_Entity_Address.toString();
        Sub_Entity_SalesOrder.toString();
        Sub_Entity_SalesLine.toString();
        Sub_Entity_SalesQuote.toString();
        Sub_Entity_SalesQuoteLine.toString();
        Action_View.toString();
        Action_Edit.toString();
    }
}
