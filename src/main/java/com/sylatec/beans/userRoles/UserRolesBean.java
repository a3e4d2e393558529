/*
 * One role: a name plus the UserRightsDetailBean list of entities it holds rights on. The entities
 * field stays null until setEntities is called.
 */
package com.sylatec.beans.userRoles;

import java.util.ArrayList;

public class UserRolesBean {
	private String role_name;

	private ArrayList<UserRightsDetailBean> entities;

	public void setRole_name(String role_name){

		this.role_name = role_name;
	}

	public String getRole_name(){

		return role_name;
	}
	public void setEntities(ArrayList<UserRightsDetailBean> entities) {
		this.entities = entities;
	}

	public ArrayList<UserRightsDetailBean> getEntities() {
		return entities;
	}
}
