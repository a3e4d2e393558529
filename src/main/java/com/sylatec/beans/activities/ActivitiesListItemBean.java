package com.sylatec.beans.activities;

import com.sylatec.beans.baseBean;
import com.google.gson.annotations.SerializedName;

/**
 * rec_id and rec_version live in the parent class, but Gson walks superclass fields too, so those
 * keys are still read into this object.
 */
public class ActivitiesListItemBean extends baseBean {

	/**
	 * The association flags are Strings, not booleans, so a caller compares text rather than
	 * testing a flag. A null value means the key was absent or held a JSON null.
	 */
	public String getContact_association_exists() {
		return contact_association_exists;
	}

	public void setContact_association_exists(String contact_association_exists) {
		this.contact_association_exists = contact_association_exists;
	}

	public String getCustomer_association_exists() {
		return customer_association_exists;
	}

	public void setCustomer_association_exists(
			String customer_association_exists) {
		this.customer_association_exists = customer_association_exists;
	}

	public String getOpportunity_association_exists() {
		return opportunity_association_exists;
	}

	public void setOpportunity_association_exists(
			String opportunity_association_exists) {
		this.opportunity_association_exists = opportunity_association_exists;
	}

	public String getProspect_association_exists() {
		return prospect_association_exists;
	}

	public void setProspect_association_exists(
			String prospect_association_exists) {
		this.prospect_association_exists = prospect_association_exists;
	}

	public String getLead_association_exists() {
		return lead_association_exists;
	}

	public void setLead_association_exists(String lead_association_exists) {
		this.lead_association_exists = lead_association_exists;
	}

	public String getActivity_number() {
		return activity_number;
	}

	public void setActivity_number(String activity_number) {
		this.activity_number = activity_number;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getEnd_datetime() {
		return end_datetime;
	}

	public void setEnd_datetime(String end_datetime) {
		this.end_datetime = end_datetime;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getStart_datetime() {
		return start_datetime;
	}

	public void setStart_datetime(String start_datetime) {
		this.start_datetime = start_datetime;
	}

	public String getTask_priority() {
		return task_priority;
	}

	public void setTask_priority(String task_priority) {
		this.task_priority = task_priority;
	}

	public String getTask_priority_id() {
		return task_priority_id;
	}

	public void setTask_priority_id(String task_priority_id) {
		this.task_priority_id = task_priority_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * These nine fields use the same keys as ActivitiesDetailBean, so one JSON activity object can
	 * fill either class.
	 */
	@SerializedName("activity_number")
	private String activity_number = null;
	@SerializedName("category")
	private String category = null;
	@SerializedName("customer_name")
	private String customer_name = null;
	@SerializedName("end_datetime")
	private String end_datetime = null;
	@SerializedName("purpose")
	private String purpose = null;
	@SerializedName("start_datetime")
	private String start_datetime = null;
	@SerializedName("task_priority")
	private String task_priority = null;
	@SerializedName("task_priority_id")
	private String task_priority_id = null;
	@SerializedName("type")
	private String type = null;
	@SerializedName("contact_association_exists")
	private String contact_association_exists = null;
	@SerializedName("customer_association_exists")
	private String customer_association_exists = null;
	@SerializedName("opportunity_association_exists")
	private String opportunity_association_exists = null;
	@SerializedName("prospect_association_exists")
	private String prospect_association_exists = null;
	@SerializedName("lead_association_exists")
	private String lead_association_exists = null;
	/**
	 * As a boxed Boolean it can also be set to null, and unboxing it, as in if (selected), would
	 * then throw NullPointerException. It starts at false for every new instance, including those
	 * Gson creates when the key is missing.
	 */
	public Boolean selected = false;
}
