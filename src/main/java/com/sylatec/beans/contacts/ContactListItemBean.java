/*
 * One row of a contact list, holding string ids, a name and a record type, plus a public selection
 * flag. Rows are usually built from a JSONObject by the static converter.
 */
package com.sylatec.beans.contacts;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactListItemBean {
	private String rec_id;
	private String rec_version;
	private String contact_for_id;
	private String contact_for_name;
	private String contact_id;
	private String name;
	private String record_type;
	
	/**
	 * Public and initialised to false on every new instance. The converter never sets it, so each
	 * converted row starts unselected.
	 */
	public Boolean selected = false;
	
	public String getRec_id() {
		return rec_id;
	}
	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}
	public String getRec_version() {
		return rec_version;
	}
	public void setRec_version(String rec_version) {
		this.rec_version = rec_version;
	}
	public String getContact_for_id() {
		return contact_for_id;
	}
	public void setContact_for_id(String contact_for_id) {
		this.contact_for_id = contact_for_id;
	}
	public String getContact_for_name() {
		return contact_for_name;
	}
	public void setContact_for_name(String contact_for_name) {
		this.contact_for_name = contact_for_name;
	}
	public String getContact_id() {
		return contact_id;
	}
	public void setContact_id(String contact_id) {
		this.contact_id = contact_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRecord_type() {
		return record_type;
	}
	public void setRecord_type(String record_type) {
		this.record_type = record_type;
	}
	
	/**
	 * obj must be non-null, since it is used without a check. On a missing key the JSONException
	 * is printed and the bean is still returned with only the fields read before the failure. For
	 * example, if "name" is absent, the three contact_* fields are set while name, rec_id,
	 * rec_version and record_type remain null.
	 */
	public static ContactListItemBean convertJSONObjectToContactListItemBean(JSONObject obj){
		ContactListItemBean bean = new ContactListItemBean();
		
		try {
			bean.setContact_for_id(obj.getString("contact_for_id"));
			bean.setContact_for_name(obj.getString("contact_for_name"));
			bean.setContact_id(obj.getString("contact_id"));
			bean.setName(obj.getString("name"));
			bean.setRec_id(obj.getString("rec_id"));
			bean.setRec_version(obj.getString("rec_version"));
			bean.setRecord_type(obj.getString("record_type"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bean;
	}
}
