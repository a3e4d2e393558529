/*
 * Holds one activity detail plus five lists of related customers, leads, opportunities, contacts
 * and prospects. Each list can be filled with ready beans or by parsing a JSONObject. Callers read
 * entries by index alongside the matching size method, and clearAll empties the lists between
 * loads. Each JSON add method builds a new bean, copies fixed string keys into it, and appends it
 * only when every key was read.
 */
package com.sylatec.beans.activities;

import com.sylatec.beans.RecentContactBean;
import com.sylatec.beans.customer.CustomerDetailBean;
import com.sylatec.beans.leads.LeadDetailBean;
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;
import com.sylatec.beans.prospect.ProspectDetailsBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBean {
	private ActivitiesDetailBean activityDetail;
	
	private ArrayList<CustomerDetailBean> customer_info_list;
	private ArrayList<LeadDetailBean> lead_info_list;
	private ArrayList<OpportunitiesDetailBean> opportunity_list;
	private ArrayList<RecentContactBean> contact_list;
	private ArrayList<ProspectDetailsBean> prospect_list;
		
	/**
	 * All five lists start empty here, so the add, get and size methods work before any setter is
	 * called.
	 */
	public ActivityBean(){
		customer_info_list = new ArrayList<CustomerDetailBean>();
		lead_info_list = new ArrayList<LeadDetailBean>();
		opportunity_list = new ArrayList<OpportunitiesDetailBean>();
		contact_list = new ArrayList<RecentContactBean>();
		prospect_list = new ArrayList<ProspectDetailsBean>();
	}
	
	/**
	 * Empties the existing lists in place instead of replacing them, so a list obtained from a
	 * getter or handed to a setter is emptied for its other holders too. activityDetail is left as
	 * it is.
	 */
	public void clearAll(){
		customer_info_list.clear();
		lead_info_list.clear();
		opportunity_list.clear();
		contact_list.clear();
		prospect_list.clear();
	}
	public ActivitiesDetailBean getActivityDetail() {
		return activityDetail;
	}

	public void setContactDetail(ActivitiesDetailBean activityDetail) {
		this.activityDetail = activityDetail;
	}
	
	public ArrayList<CustomerDetailBean> getCustomers_list() {
		return customer_info_list;
	}

	/**
	 * Stores the caller's list object itself, not a copy, and the getters return that same object,
	 * so edits on either side show on both. The list must not be null, because the add, get, size
	 * and clearAll methods call it directly.
	 */
	public void setCustomer_list(ArrayList<CustomerDetailBean> customer_info_list) {
		this.customer_info_list = customer_info_list;
	}

	public ArrayList<LeadDetailBean> getLeads_list() {
		return lead_info_list;
	}

	public void setLeads_list(ArrayList<LeadDetailBean> lead_info_list) {
		this.lead_info_list = lead_info_list;
	}
	public ArrayList<OpportunitiesDetailBean> getOpportunities_list() {
		return opportunity_list;
	}

	public void setOpportunity_list(ArrayList<OpportunitiesDetailBean> opportunity_list) {
		this.opportunity_list = opportunity_list;
	}
	
	public ArrayList<RecentContactBean> getContacts_list() {
		return contact_list;
	}

	public void setContacts_list(ArrayList<RecentContactBean> contact_list) {
		this.contact_list = contact_list;
	}
	
	public ArrayList<ProspectDetailsBean> getProspect_list() {
		return prospect_list;
	}

	public void setProspect_list(ArrayList<ProspectDetailsBean> prospect_list) {
		this.prospect_list = prospect_list;
	}
		
	public void addCustomersInfo(CustomerDetailBean activites){
		customer_info_list.add(activites);
	}
	
	public void addLeadInfo(LeadDetailBean address){
		lead_info_list.add(address);
	}
	
	public void addOpportunities(OpportunitiesDetailBean relation){
		opportunity_list.add(relation);
	}
	
	public void addContactInfo(RecentContactBean contactInfo){
		contact_list.add(contactInfo);
	}
		
	public void addProspect(ProspectDetailsBean role){
		prospect_list.add(role);
	}
		
	/**
	 * The position must be from 0 to getCustomerInfoSize() - 1, or ArrayList.get throws
	 * IndexOutOfBoundsException; for example, position 2 on a two-item list. The other getXInfo
	 * methods follow the same rule with their own size method.
	 */
	public CustomerDetailBean getCustomerInfo(int postion){
		return customer_info_list.get(postion);
	}
	
	public LeadDetailBean getLeadInfo(int postion){
		return lead_info_list.get(postion);
	}
	
	public OpportunitiesDetailBean getOpportunitiesInfo(int postion){
		return opportunity_list.get(postion);
	}
	
	public RecentContactBean getContactInfo(int postion){
		return contact_list.get(postion);
	}
		
	public ProspectDetailsBean getProspectsInfo(int postion){
		return prospect_list.get(postion);
	}
	
	public int getCustomerInfoSize(){
		return customer_info_list.size();
	}
	
	public int getLeadInfoSize(){
		return lead_info_list.size();
	}
	
	public int getOpportunitiesSize(){
		return opportunity_list.size();
	}
	
	public int getContactInfoSize(){
		return contact_list.size();
	}
	
	public int getProspectSize(){
		return prospect_list.size();
	}
	
	/**
	 * A null object is skipped silently. getString throws JSONException when a key is absent, and
	 * the catch only prints the trace, so a bad object adds nothing and the call still returns
	 * normally.
	 */
	public void addCustomerInfoJSON(JSONObject obj){
		if(obj!=null){
			CustomerDetailBean addInfo = new CustomerDetailBean();
			try {
				addInfo.setAccount_number(obj.getString("account_number"));
				addInfo.setRecord_type(obj.getString("record_type"));
				addInfo.setCustomer_classification_group_name(obj.getString("customer_classification_group_name"));
				addInfo.setCustomer_group_name(obj.getString("customer_group_name"));
				// The append comes after all reads so no half-filled bean enters the list. If
				// record_type is missing, account_number has already been set on addInfo, but
				// addInfo is dropped and the list keeps its previous size.
				customer_info_list.add(addInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The same all-or-nothing read, with capitalised keys; the key case must match the JSON
	 * exactly.
	 */
	public void addLeadInfoJSON(JSONObject obj){
		if(obj!=null){
			LeadDetailBean addInfo = new LeadDetailBean();
			try {
				addInfo.setLeadId(obj.getString("LeadId"));
				addInfo.setSubject(obj.getString("Subject"));
				addInfo.setStatus(obj.getString("Status"));
				addInfo.setOwner(obj.getString("Owner"));
				lead_info_list.add(addInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * All seven keys must be present for the opportunity to be appended. EstimatedRevenue and the
	 * two ids are kept as strings, unparsed.
	 */
	public void addOpportunitiesInfoJSON(JSONObject obj){
		if(obj!=null){
			OpportunitiesDetailBean addInfo = new OpportunitiesDetailBean();
			try {
				addInfo.setOpportunityId(obj.getString("OpportunityId"));
				addInfo.setSubject(obj.getString("Subject"));
				addInfo.setStatus(obj.getString("Status"));
				addInfo.setOwner(obj.getString("Owner"));
				addInfo.setPrognosisId(obj.getString("PrognosisId"));
				addInfo.setProbabilityId(obj.getString("ProbabilityId"));
				addInfo.setEstimatedRevenue(obj.getString("EstimatedRevenue"));
				opportunity_list.add(addInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void addProspectJSON(JSONObject obj){
		if(obj!=null){
			ProspectDetailsBean prospect = new ProspectDetailsBean();
			try {
				prospect.setAccount(obj.getString("Account"));
				prospect.setName(obj.getString("Name"));
				prospect.setType(obj.getString("Type"));
				prospect.setStatus(obj.getString("Status"));
				prospect_list.add(prospect);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
