/*
 * Holds one sales quotation record as ten nullable String fields that Gson fills from a JSON
 * object, each bound to a key by its @SerializedName annotation and reached through a plain getter
 * and setter. Every value, including the discount percentage and both dates, stays text, so no
 * parsing or validation happens here. A key missing from the JSON leaves its field at null,
 * because each initializer sets null.
 */
package com.sylatec.beans;

import com.google.gson.annotations.SerializedName;

public class RecentSalesQuotationBean {

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

	public String getBus_rel_account() {
		return bus_rel_account;
	}

	public void setBus_rel_account(String bus_rel_account) {
		this.bus_rel_account = bus_rel_account;
	}

	public String getDiscount_percent() {
		return discount_percent;
	}

	public void setDiscount_percent(String discount_percent) {
		this.discount_percent = discount_percent;
	}

	public String getRequested_receipt_date() {
		return requested_receipt_date;
	}

	public void setRequested_receipt_date(String requested_receipt_date) {
		this.requested_receipt_date = requested_receipt_date;
	}

	public String getRequested_ship_date() {
		return requested_ship_date;
	}

	public void setRequested_ship_date(String requested_ship_date) {
		this.requested_ship_date = requested_ship_date;
	}

	public String getRec_version() {
		return rec_version;
	}

	public void setRec_version(String rec_version) {
		this.rec_version = rec_version;
	}

	public String getCustomer_account() {
		return customer_account;
	}

	public void setCustomer_account(String customer_account) {
		this.customer_account = customer_account;
	}

	public String getQuotation_id() {
		return quotation_id;
	}

	/**
	 * The argument, whatever its name, is stored in quotation_id, which Gson reads from and writes
	 * to the quotation_id key.
	 */
	public void setQuotation_id(String customer_ref) {
		this.quotation_id = customer_ref;
	}

	public String getQuotation_name() {
		return quotation_name;
	}

	public void setQuotation_name(String quotation_name) {
		this.quotation_name = quotation_name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@SerializedName("rec_id")
	private String rec_id = null;
	@SerializedName("bus_rel_account")
	private String bus_rel_account = null;
	@SerializedName("discount_percent")
	private String discount_percent = null;
	@SerializedName("requested_receipt_date")
	private String requested_receipt_date = null;
	@SerializedName("requested_ship_date")
	private String requested_ship_date = null;
	@SerializedName("rec_version")
	private String rec_version = null;
	/**
	 * This field binds to the JSON key cust_account rather than customer_account, so a payload
	 * that uses the longer key leaves it null. SalesOrderAddBean binds its field of the same name
	 * to customer_account instead.
	 */
	@SerializedName("cust_account")
	private String customer_account = null;
	@SerializedName("quotation_id")
	private String quotation_id = null;
	@SerializedName("quotation_name")
	private String quotation_name = null;
	@SerializedName("status")
	private String status = null;

}
