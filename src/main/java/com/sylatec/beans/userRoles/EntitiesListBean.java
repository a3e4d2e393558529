/*
 * Wraps a private list of MetadataListItemBean items named operations.
 */
package com.sylatec.beans.userRoles;

import com.sylatec.beans.login.MetadataListItemBean;

import java.util.ArrayList;

public class EntitiesListBean {

    private ArrayList<MetadataListItemBean> operations;
}
