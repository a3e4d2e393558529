/*
 * Top of the role tree. It keeps a list of UserRolesBean that starts empty, so addUserRolesBean
 * works without an earlier set call.
 */
package com.sylatec.beans.userRoles;

import java.util.ArrayList;

public class UserRolesBaseBean {

	ArrayList<UserRolesBean> userRolesBean;

	public UserRolesBaseBean() {
		this.userRolesBean = new ArrayList<UserRolesBean>();

	}

	public void clearAll() {

		this.userRolesBean.clear();
	}

	public ArrayList<UserRolesBean> getUserRolesBean() {
		return userRolesBean;
	}

	/**
	 * Adopts the caller's list itself, so later add or clear calls change that same list. Passing
	 * null here makes those calls throw.
	 */
	public void setUserRolesBean(ArrayList<UserRolesBean> userRolesBean) {
		this.userRolesBean = userRolesBean;
	}

	public void addUserRolesBean(UserRolesBean val) {
		userRolesBean.add(val);
	}
}
