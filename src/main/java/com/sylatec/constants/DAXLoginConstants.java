/*
 * Keys for stored login preferences (the PREFS_* names) and mutable static holders for the current
 * and default credentials and server URLs. The holders start empty and are shared across the whole
 * process, so whichever code sets one last decides its value.
 */
package com.sylatec.constants;

public class DAXLoginConstants {

    public static final String PREFS_NAME = "preferences";
    public static final String PREFS_firsttime = "firstTime";
    public static final String PREFS_username = "username";
    public static final String PREFS_password = "password";
    public static final String PREFS_domain = "domain";
    public static final String PREFS_company = "company";
    public static final String PREFS_middlewareURL = "middleware";
    /**
     * Each def* value and its current counterpart are separate fields, so setting one never
     * changes the other.
     */
    public static String defusernameVal = "";
    public static String defpasswordVal = "";
    public static String defdomainVal = "";
    public static String defcompanyVal = "";
    public static String defcustomerVal = "";
    public static String defmiddlewareServerURLVal = "";
    public static String usernameVal = "";
    public static String passwordVal = "";
    public static String domainVal = "";
    public static String companyVal = "";
    public static String MIDDLE_WARE_SERVER_URL = "";
    public static String AUTH_BASE_URL = "";
    public static String METADATA_BASE_URL = "";
    public static String SP_SUCCESS_RESPONCE = "success_responce";
}
