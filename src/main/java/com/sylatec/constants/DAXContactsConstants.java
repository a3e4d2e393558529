/*
 * Two fixed contact endpoints; the details one ends with a slash. Both are non-final and can be
 * reassigned.
 */
package com.sylatec.constants;

public class DAXContactsConstants {

    public static String CONTACTS_LIST_POST_URL = "http://203.0.113.35:5252/Service.svc/json/contact";
    public static String CONTACTS_DETAILS_GET_URL = "http://203.0.113.35:5252/Service.svc/json/contact/";
}
