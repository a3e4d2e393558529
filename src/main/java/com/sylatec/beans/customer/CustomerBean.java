/*
 * Holds one customer's record as a detail object plus seven lists of related items: addresses,
 * contacts, recent activities, recent contacts, opportunities, sales orders and sales quotations.
 * Each list is filled one element at a time through an add method and read back through a getter
 * that returns the list itself. The constructor creates all seven lists empty, so adds work right
 * away, but the detail object stays null until setCustomerDetails is called. clearAll empties the
 * lists so the same instance can be refilled, and it leaves the detail object as it is.
 */
package com.sylatec.beans.customer;

import com.sylatec.beans.AddressInfoBean;
import com.sylatec.beans.RecentActivityBean;
import com.sylatec.beans.RecentContactBean;
import com.sylatec.beans.RecentSalesOrderBean;
import com.sylatec.beans.RecentSalesQuotationBean;
import com.sylatec.beans.contacts.ContactsInfoBean;
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;

import java.util.ArrayList;

public class CustomerBean {


    /**
     * Null after construction, so getCustomerDetails returns null until a detail is set; clearAll
     * never resets it.
     */
    private CustomerDetailBean customerDetails;

    private ArrayList<AddressInfoBean> address_info;
    private ArrayList<ContactsInfoBean> contact_info;
    private ArrayList<RecentActivityBean> recentActivity;
    private ArrayList<RecentContactBean> recentContact;
    private ArrayList<OpportunitiesDetailBean> recentOpportunity;
    private ArrayList<RecentSalesOrderBean> recentSalesOrder;
    private ArrayList<RecentSalesQuotationBean> recentSalesQuotations;

    /**
     * Every list is created here, which is what lets the add methods and clearAll run without null
     * checks.
     */
    public CustomerBean() {
        address_info = new ArrayList<AddressInfoBean>();
        contact_info = new ArrayList<ContactsInfoBean>();
        recentActivity = new ArrayList<RecentActivityBean>();
        recentContact = new ArrayList<RecentContactBean>();
        recentOpportunity = new ArrayList<OpportunitiesDetailBean>();
        recentSalesOrder = new ArrayList<RecentSalesOrderBean>();
        recentSalesQuotations = new ArrayList<RecentSalesQuotationBean>();
    }


    /**
     * Clears the current list objects in place, so a list a caller got from a getter, or passed in
     * through setAddress, setContact or setRecentSalesQuotations, is emptied for that caller too.
     */
    public void clearAll() {
        address_info.clear();
        contact_info.clear();
        recentActivity.clear();
        recentContact.clear();
        recentOpportunity.clear();
        recentSalesOrder.clear();
        recentSalesQuotations.clear();
    }

    public CustomerDetailBean getCustomerDetails() {
        return customerDetails;
    }

    public void setCustomerDetails(CustomerDetailBean customerDetails) {
        this.customerDetails = customerDetails;
    }

    /**
     * Appends in call order with no null or duplicate check, so adding the same bean twice stores
     * it twice.
     */
    public void addAddressInfo(AddressInfoBean val){
        address_info.add(val);
    }

    public void addSalesQuotationInfo(RecentSalesQuotationBean val){
        recentSalesQuotations.add(val);
    }

    public void addContactInfo(ContactsInfoBean val){
        contact_info.add(val);
    }

    public void addRecentActivity(RecentActivityBean val){
        recentActivity.add(val);
    }

    public void addRecentContactInfo(RecentContactBean val){
        recentContact.add(val);
    }

    public void addRecentOpportunities(OpportunitiesDetailBean val){
        recentOpportunity.add(val);
    }

    public void addRecentSalesOrder(RecentSalesOrderBean val){
        recentSalesOrder.add(val);
    }

    /**
     * Returns the live list, not a copy, so edits made through it change this bean.
     */
    public ArrayList<AddressInfoBean> getAddress() {
        return address_info;
    }

    /**
     * Replaces the list reference, so the old list stops receiving adds; a null argument makes a
     * later addAddressInfo or clearAll throw NullPointerException.
     */
    public void setAddress(ArrayList<AddressInfoBean> address) {
        this.address_info = address;
    }

    public ArrayList<RecentSalesQuotationBean> getRecentSalesQuotations() {
        return recentSalesQuotations;
    }

    public void setRecentSalesQuotations(ArrayList<RecentSalesQuotationBean> recentSalesQuotations) {
        this.recentSalesQuotations = recentSalesQuotations;
    }

    public ArrayList<ContactsInfoBean> getContact() {
        return contact_info;
    }

    public void setContact(ArrayList<ContactsInfoBean> contact) {
        this.contact_info = contact;
    }

    public ArrayList<RecentActivityBean> getRecentActivity() {
        return recentActivity;
    }

    public ArrayList<RecentContactBean> getRecentContact() {
        return recentContact;
    }

    public ArrayList<OpportunitiesDetailBean> getRecentOpportunity() {
        return recentOpportunity;
    }

    public ArrayList<RecentSalesOrderBean> getRecentSalesOrder() {
        return recentSalesOrder;
    }
}
