/*
 * Holds one contact detail plus five lists of addresses, contact channels, relationships, recent
 * activities and roles. Each list is filled with ready beans or built from JSONObjects through the
 * add*JSON methods. Entries are read by index together with the matching size method, and clearAll
 * resets every list in place before a reload.
 */
package com.sylatec.beans.contacts;

import com.sylatec.beans.AddressInfoBean;
import com.sylatec.beans.RecentActivityBean;
import com.sylatec.beans.RelationshipBean;
import com.sylatec.beans.RoleBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactBean {
	/**
	 * Not reset by clearAll; it is only replaced through setContactDetail.
	 */
	private ContactDetailBean contactDetail;

	private ArrayList<AddressInfoBean> address_info_list ;
	private ArrayList<ContactsInfoBean> contact_info_list;
	private ArrayList<RelationshipBean> relationship_list;
	private ArrayList<RecentActivityBean> activities_list;
	private ArrayList<RoleBean> role_list;
	
	/**
	 * Creating the lists here guarantees they are non-null until a setter replaces one.
	 */
	public ContactBean(){
		address_info_list = new ArrayList<AddressInfoBean>();
		contact_info_list = new ArrayList<ContactsInfoBean>();
		relationship_list = new ArrayList<RelationshipBean>();
		activities_list = new ArrayList<RecentActivityBean>();
		role_list = new ArrayList<RoleBean>();
	}
	
	/**
	 * Clears the same list objects that the getters hand out, so outside references are emptied as
	 * well. A list replaced by null through its setter would make this throw.
	 */
	public void clearAll(){
		address_info_list.clear();
		contact_info_list.clear();
		relationship_list.clear();
		activities_list.clear();
		role_list.clear();
	}
	
	public ArrayList<RecentActivityBean> getActivities_list() {
		return activities_list;
	}

	/**
	 * Keeps the given reference, not a copy. Later changes by the caller appear in this bean, and
	 * this bean's add and clearAll calls change the caller's list.
	 */
	public void setActivities_list(ArrayList<RecentActivityBean> activities_list) {
		this.activities_list = activities_list;
	}

	public ContactDetailBean getContactDetail() {
		return contactDetail;
	}

	public void setContactDetail(ContactDetailBean contactDetail) {
		this.contactDetail = contactDetail;
	}
	
	public ArrayList<AddressInfoBean> getAddress_info_list() {
		return address_info_list;
	}

	public void setAddress_info_list(ArrayList<AddressInfoBean> address_info_list) {
		this.address_info_list = address_info_list;
	}

	public ArrayList<ContactsInfoBean> getContact_info_list() {
		return contact_info_list;
	}

	public void setContact_info_list(ArrayList<ContactsInfoBean> contact_info_list) {
		this.contact_info_list = contact_info_list;
	}
	public ArrayList<RelationshipBean> getRelationship_list() {
		return relationship_list;
	}

	public void setRelationship_list(ArrayList<RelationshipBean> relationship_list) {
		this.relationship_list = relationship_list;
	}
	
	public ArrayList<RoleBean> getRole_list() {
		return role_list;
	}

	public void setRole_list(ArrayList<RoleBean> role_list) {
		this.role_list = role_list;
	}
		
	public void addActivitiesInfo(RecentActivityBean activites){
		activities_list.add(activites);
	}
	
	public void addAddressInfo(AddressInfoBean address){
		address_info_list.add(address);
	}
	
	public void addRelationship(RelationshipBean relation){
		relationship_list.add(relation);
	}
	
	public void addContactInfo(ContactsInfoBean contactInfo){
		contact_info_list.add(contactInfo);
	}
		
	public void addRole(RoleBean role){
		role_list.add(role);
	}
		
	/**
	 * The valid range is 0 to getActivitiesInfoSize() - 1. Outside it, ArrayList.get throws
	 * IndexOutOfBoundsException; for example, index 0 on an empty list. The other indexed getters
	 * behave the same way against their own size method.
	 */
	public RecentActivityBean getActivitiesInfo(int postion){
		return activities_list.get(postion);
	}
	
	public AddressInfoBean getAddressInfo(int postion){
		return address_info_list.get(postion);
	}
	
	public RelationshipBean getRelationship(int postion){
		return relationship_list.get(postion);
	}
	
	public ContactsInfoBean getContactInfo(int postion){
		return contact_info_list.get(postion);
	}
	
	public RoleBean getRole(int postion){
		return role_list.get(postion);
	}
	
	public int getActivitiesInfoSize(){
		return activities_list.size();
	}
	
	public int getAddressInfoSize(){
		return address_info_list.size();
	}
	
	public int getRelationshipSize(){
		return relationship_list.size();
	}
	
	public int getContactInfoSize(){
		return contact_info_list.size();
	}
	
	public int getRoleSize(){
		return role_list.size();
	}
	
	/**
	 * Ignores a null object. A missing key makes getString throw JSONException, which is only
	 * printed, so the method returns without adding anything.
	 */
	public void addActivitiesInfoJSON(JSONObject obj){
		if(obj!=null){
			RecentActivityBean addInfo = new RecentActivityBean();
			try {
				addInfo.setActivity_number(obj.getString("activity_number"));
				addInfo.setCategory(obj.getString("category"));
				addInfo.setType(obj.getString("type"));
				addInfo.setTask_priority(obj.getString("task_priority"));
				// The bean is appended only after all four reads succeed. If task_priority is
				// absent, the fields already set are discarded with addInfo.
				activities_list.add(addInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * All fourteen keys must be present. The is_primary and is_private flags and the ids are
	 * stored as strings, not converted to booleans or numbers.
	 */
	public void addAddressInfoJSON(JSONObject obj){
		if(obj!=null){
			AddressInfoBean addInfo = new AddressInfoBean();
			try {
				addInfo.setAddress(obj.getString("address"));
				addInfo.setCity(obj.getString("city"));
				addInfo.setCountry(obj.getString("country"));
				addInfo.setIs_primary(obj.getString("is_primary"));
				addInfo.setIs_private(obj.getString("is_private"));
				addInfo.setLogistics_postal_address_rec_id(obj.getString("logistics_postal_address_rec_id"));
				addInfo.setName(obj.getString("name"));
				addInfo.setParent_id(obj.getString("parent_id"));
				addInfo.setParty(obj.getString("party"));
				addInfo.setParty_code(obj.getString("party_code"));
				addInfo.setPurpose(obj.getString("purpose"));
				addInfo.setRec_id(obj.getString("rec_id"));
				addInfo.setStreet(obj.getString("street"));
				addInfo.setZipcode(obj.getString("zipcode"));
				address_info_list.add(addInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Eleven keys are read, and one missing key, such as extension, drops the whole entry.
	 * is_mobile and the other flags stay strings.
	 */
	public void addContactInfoJSON(JSONObject obj){
		if(obj!=null){
			ContactsInfoBean contactInfo = new ContactsInfoBean();
			try {
				contactInfo.setContact_address(obj.getString("contact_address"));
				contactInfo.setDescription(obj.getString("description"));
				contactInfo.setExtension(obj.getString("extension"));
				contactInfo.setIs_mobile(obj.getString("is_mobile"));
				contactInfo.setIs_primary(obj.getString("is_primary"));
				contactInfo.setIs_private(obj.getString("is_private"));
				contactInfo.setParent_id(obj.getString("parent_id"));
				contactInfo.setParty(obj.getString("party"));
				contactInfo.setParty_code(obj.getString("party_code"));
				contactInfo.setRec_id(obj.getString("rec_id"));
				contactInfo.setType(obj.getString("type"));
				contact_info_list.add(contactInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Appends only after parent_id, partyA, partyB and relationshipAtoB are all read.
	 */
	public void addRelationshipJSON(JSONObject obj){
		if(obj!=null){
			RelationshipBean addInfo = new RelationshipBean();
			try {
				addInfo.setParent_id(obj.getString("parent_id"));
				addInfo.setPartyA(obj.getString("partyA"));
				addInfo.setPartyB(obj.getString("partyB"));
				addInfo.setRelationshipAtoB(obj.getString("relationshipAtoB"));
				relationship_list.add(addInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same all-or-nothing rule for the four role keys; key names are matched case-sensitively.
	 */
	public void addRoleJSON(JSONObject obj){
		if(obj!=null){
			RoleBean addInfo = new RoleBean();
			try {
				addInfo.setAccount_number(obj.getString("account_number"));
				addInfo.setCompany(obj.getString("company"));
				addInfo.setParent_id(obj.getString("parent_id"));
				addInfo.setRole(obj.getString("role"));
				role_list.add(addInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
