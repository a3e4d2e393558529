/*
 * Plain data holder that pairs an entity name with its PermissionBean list. The fields are public,
 * so callers can read or replace them without going through the getters and setters.
 */
package com.sylatec.beans.userRoles;

import java.util.ArrayList;

public class SubEntityBean {
    public String entity_name;
    public ArrayList<PermissionBean> data;

    public String getEntity_name() {
        return entity_name;
    }

    public void setData(ArrayList<PermissionBean> data) {
        this.data = data;
    }

    public ArrayList<PermissionBean> getData() {
        return data;
    }

    public void setEntity_name(String entity_name) {
        this.entity_name = entity_name;
    }

}
