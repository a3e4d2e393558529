package com.sylatec.beans.activities;

import com.google.gson.annotations.SerializedName;

public class ActivitiesDetailBean {

	/**
	 * The location accessors sit first in the class but work like every other pair: the value is
	 * stored as given, including null.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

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

	/**
	 * task_priority and task_priority_id are separate fields, so setting one leaves the other
	 * unchanged. A caller changing the priority must set both to keep them consistent.
	 */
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

	public String getActual_end_datetime() {
		return actual_end_datetime;
	}

	public void setActual_end_datetime(String actual_end_datetime) {
		this.actual_end_datetime = actual_end_datetime;
	}

	/**
	 * closed and closed_id, like dispatched and dispatched_id, are stored independently. Setting
	 * closed here does not fill actual_end_datetime or closed_by_worker_name.
	 */
	public String getClosed() {
		return closed;
	}

	public void setClosed(String closed) {
		this.closed = closed;
	}

	public String getClosed_by_worker_name() {
		return closed_by_worker_name;
	}

	public void setClosed_by_worker_name(String closed_by_worker_name) {
		this.closed_by_worker_name = closed_by_worker_name;
	}

	public String getClosed_id() {
		return closed_id;
	}

	public void setClosed_id(String closed_id) {
		this.closed_id = closed_id;
	}

	public String getDispatched() {
		return dispatched;
	}

	public void setDispatched(String dispatched) {
		this.dispatched = dispatched;
	}

	public String getDispatched_id() {
		return dispatched_id;
	}

	public void setDispatched_id(String dispatched_id) {
		this.dispatched_id = dispatched_id;
	}

	public String getResponsible_worker_name() {
		return responsible_worker_name;
	}

	public void setResponsible_worker_name(String responsible_worker_name) {
		this.responsible_worker_name = responsible_worker_name;
	}

	public String getSensitivity() {
		return sensitivity;
	}

	/**
	 * sensitivity and sensitivity_id form another label and id pair, and these accessors keep no
	 * link between them.
	 */
	public String getSensitivity_id() {
		return sensitivity_id;
	}

	public void setSensitivity(String sensitivity) {
		this.sensitivity = sensitivity;
	}

	public void setSensitivity_id(String sensitivity_id) {
		this.sensitivity_id = sensitivity_id;
	}

	public String getPlan_id() {
		return plan_id;
	}

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

	/**
	 * percentage_completed is text, so a JSON number such as 50 arrives as the String "50" and no
	 * range check applies.
	 */
	public String getPercentage_completed() {
		return percentage_completed;
	}

	public void setPercentage_completed(String percentage_completed) {
		this.percentage_completed = percentage_completed;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Each key string must match the JSON member exactly. The field starts at null, so an absent
	 * key leaves it null.
	 */
	@SerializedName("rec_id")
	private String rec_id = null;
	@SerializedName("rec_version")
	private String rec_version = null;
	@SerializedName("activity_number")
	private String activity_number = null;
	@SerializedName("category")
	private String category = null;
	@SerializedName("customer_name")
	private String customer_name = null;
	/**
	 * start_datetime, end_datetime and actual_end_datetime are unparsed text, so no ordering
	 * between start and end is checked.
	 */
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
	@SerializedName("actual_end_datetime")
	private String actual_end_datetime = null;
	@SerializedName("closed")
	private String closed = null;
	@SerializedName("closed_by_worker_name")
	private String closed_by_worker_name = null;
	@SerializedName("closed_id")
	private String closed_id = null;
	@SerializedName("dispatched")
	private String dispatched = null;
	@SerializedName("dispatched_id")
	private String dispatched_id = null;
	/**
	 * responsible_worker_name and closed_by_worker_name hold names only; no worker id field
	 * accompanies them here.
	 */
	@SerializedName("responsible_worker_name")
	private String responsible_worker_name = null;
	@SerializedName("sensitivity")
	private String sensitivity = null;
	@SerializedName("sensitivity_id")
	private String sensitivity_id = null;
	@SerializedName("plan_id")
	private String plan_id = null;
	@SerializedName("percentage_completed")
	private String percentage_completed = null;
	@SerializedName("notes")
	private String notes = null;
	@SerializedName("location")
	private String location = null;
}
