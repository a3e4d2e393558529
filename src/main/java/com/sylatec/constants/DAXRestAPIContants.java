/*
 * Holds the server base URL, the auth token and the user role as mutable statics, plus path
 * segments and builders that join them. Each builder reads baseServerURL when it is called, so
 * baseServerURL must be set before any URL is requested, and later changes apply from the next
 * call. The overloads that take an id add one more segment to the collection path.
 */
package com.sylatec.constants;

public class DAXRestAPIContants {

    /**
     * Empty until set. While it is empty, the builders return paths that start with a slash, such
     * as /lead.
     */
    public static String baseServerURL = "";
    public static String authToken = "";
    public static String userRole = "";
    /**
     * The segments are public and non-final, so reassigning one changes every URL built from it
     * afterwards. metadataselectURL, metadataSourceIDselectURL and itemselectURL already contain a
     * slash and so nest under metadata.
     */
    public static String authURL = "auth";
    public static String contactURL = "contact";
    public static String customerURL = "customer";
    public static String productURL = "product";
    public static String salesOrderURL = "salesorder";
    public static String salesLineURL = "salesline";
    public static String salesQuotLineURL = "salesquotationline";
    public static String metadataURL = "metadata";
    public static String salesQuotationURL = "salesquotation";
    public static String leadURL = "lead";
    public static String contactforURL = "contactfor";
    public static String opportunityURL = "opportunity";
    public static String prospectURL = "prospect";
    public static String activityURL = "activity";
    public static String postalAddressURL = "postaladdress";
    public static String contactInfoURL = "ElectornicAddress";
    public static String metadataselectURL = "metadata/party";
    public static String metadataSourceIDselectURL = "metadata/sourceid";
    public static String itemselectURL = "metadata/item";
    public static String userRoleURL = "roles";


    /**
     * Plain static accessors; one token value is shared by every caller in the process.
     */
    public static String getAuthToken() {
        return authToken;
    }

    public static void setAuthToken(String authToken) {
        DAXRestAPIContants.authToken = authToken;
    }

    public static void setUserRole(String userRole) {
        DAXRestAPIContants.userRole = userRole;
    }

    /**
     * With baseServerURL set to B, getAuthURL() returns B/auth. Every no-argument builder below
     * follows the same base-slash-segment pattern.
     */
    public static String getAuthURL() {
        return baseServerURL + "/" + authURL;
    }

    public static String getContactURL() {
        return baseServerURL + "/" + contactURL;
    }

    public static String getContactInfoURL() {
        return baseServerURL + "/" + contactInfoURL;
    }

    public static String getPostalAddressURL() {
        return baseServerURL + "/" + postalAddressURL;
    }

    public static String getUserRolesURL() {
        return baseServerURL + "/" + userRoleURL;
    }

    public static String getCustomerURL() {
        return baseServerURL + "/" + customerURL;
    }

    public static String getLeadURL() {
        return baseServerURL + "/" + leadURL;
    }

    public static String getOpportunityURL() {
        return baseServerURL + "/" + opportunityURL;
    }

    public static String getProspectURL() {
        return baseServerURL + "/" + prospectURL;
    }

    public static String getSalesLineURL() {
        return baseServerURL + "/" + salesLineURL;
    }

    public static String getSalesQuotLineURL() {
        return baseServerURL + "/" + salesQuotLineURL;
    }

    public static String getProductURL() {
        return baseServerURL + "/" + productURL;
    }

    public static String getSalesOrderURL() {
        return baseServerURL + "/" + salesOrderURL;
    }

    public static String getMetadataSelectListURL() {
        return baseServerURL + "/" + metadataselectURL;
    }

    public static String getMetadataSourceIdListURL() {
        return baseServerURL + "/" + metadataSourceIDselectURL;
    }

    public static String getItemSelectListURL() {
        return baseServerURL + "/" + itemselectURL;
    }

    /**
     * Joins two segments to give B/metadata/contactfor. getMetadataSelectListURL reaches
     * B/metadata/party the same way, through a single segment that already holds the slash.
     */
    public static String getContactForSelectListURL() {
        return baseServerURL + "/" + metadataURL + "/" + contactforURL;
    }

    public static String getMetadataURL() {
        return baseServerURL + "/" + metadataURL;
    }

    public static String getSalesQuotationURL() {
        return baseServerURL + "/" + salesQuotationURL;
    }

    public static String getActivityURL() {
        return baseServerURL + "/" + activityURL;
    }


    //specific Urls
    public static String getContactURL(String id) {
        // The id is appended as given, with no encoding or check. getContactURL("7") returns
        // B/contact/7, an empty id returns B/contact/ and a null id returns B/contact/null.
        return baseServerURL + "/" + contactURL + "/" + id;
    }

    public static String getProductURL(String id) {
        return baseServerURL + "/" + productURL + "/" + id;
    }

    public static String getSalesOrderURL(String id) {
        return baseServerURL + "/" + salesOrderURL + "/" + id;
    }

    public static String getMetadataURL(String id) {
        return baseServerURL + "/" + metadataURL + "/" + id;
    }

    public static String getSalesQuotationURL(String id) {
        return baseServerURL + "/" + salesQuotationURL + "/" + id;
    }

    public static String getCustomerURL(String id) {
        return baseServerURL + "/" + customerURL + "/" + id;
    }

    public static String getLeadURL(String id) {
        return baseServerURL + "/" + leadURL + "/" + id;
    }

    public static String getOpportunityURL(String id) {
        return baseServerURL + "/" + opportunityURL + "/" + id;
    }

    public static String getProspectURL(String id) {
        return baseServerURL + "/" + prospectURL + "/" + id;
    }


    public static String getActivityURL(String id) {
        return baseServerURL + "/" + activityURL + "/" + id;
    }

}
