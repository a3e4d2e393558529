/*
 * Public fields with getters only. A missing key leaves key null, and a missing value leaves value
 * false.
 */
package com.sylatec.beans.userRoles;

/**
 * One right of a role, e.g. key "add" with value true. The value is a real boolean, so the JSON
 * must carry true/false rather than the text "true".
 */
public class PermissionBean {
    public String key;
    public boolean value;

    public String getKey() {
        return key;
    }

    public boolean getValue() {
        return value;
    }
}
