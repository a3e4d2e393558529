/*
 * Describes one entity's rights: its name, its own PermissionBean list, and a list of
 * SubEntityBean children that each carry their own name and permissions. The fields are public,
 * and each setter stores the given list as it is.
 */
package com.sylatec.beans.userRoles;

import java.util.ArrayList;

public class UserRightsDetailBean {
    public ArrayList<SubEntityBean> sub_entity;
    public String entity_name;
    public ArrayList<PermissionBean> data;

    public void setEntity_name(String entity_name) {
        this.entity_name = entity_name;
    }

    public String getEntity_name() {
        return entity_name;
    }

    public void setData(ArrayList<PermissionBean> data) {
        this.data = data;
    }

    public ArrayList<PermissionBean> getData() {
        return data;
    }

    public void setSub_entity(ArrayList<SubEntityBean> sub_entity) {
        this.sub_entity= sub_entity;
    }

    public ArrayList<SubEntityBean> getSub_entity() {
        return sub_entity;
    }
}
