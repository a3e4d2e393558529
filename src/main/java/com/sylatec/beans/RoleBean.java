/*
 * A write-only holder with four string fields. All start as null, and no getters are declared to
 * read them back.
 */
package com.sylatec.beans;

/**
 * A role a contact holds at a company. Filled by ContactBean.addRoleJSON; nothing reads it back
 * yet.
 */
public class RoleBean {
	private String account_number;
	private String company;
	private String parent_id;
	private String role;

	public void setAccount_number(String account_number) {
		this.account_number = account_number;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
