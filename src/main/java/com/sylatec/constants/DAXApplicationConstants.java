/*
 * Shared key strings: one preferences file name and two argument keys.
 */
package com.sylatec.constants;

public class DAXApplicationConstants {
    public static final String SHARED_PREF_NAME = "DAX_SHARED_PREFERENCES";
    public final static String ARG_SECTION_NUMBER = "section_number";
    public final static String DASHBOARD_SELECTION = "dashboard_selection";
}
