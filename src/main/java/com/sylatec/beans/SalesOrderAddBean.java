package com.sylatec.beans;

import com.google.gson.annotations.SerializedName;

public class SalesOrderAddBean {

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

	public String getConfirmed_receipt_date() {
		return confirmed_receipt_date;
	}

	public void setConfirmed_receipt_date(String confirmed_receipt_date) {
		this.confirmed_receipt_date = confirmed_receipt_date;
	}

	public String getConfirmed_ship_date() {
		return confirmed_ship_date;
	}

	public void setConfirmed_ship_date(String confirmed_ship_date) {
		this.confirmed_ship_date = confirmed_ship_date;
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

	public String getCustomer_ref() {
		return customer_ref;
	}

	public void setCustomer_ref(String customer_ref) {
		this.customer_ref = customer_ref;
	}

	public String getCustomer_requision() {
		return customer_requision;
	}

	public void setCustomer_requision(String customer_requision) {
		this.customer_requision = customer_requision;
	}

	public String getDelivery_name() {
		return delivery_name;
	}

	public void setDelivery_name(String delivery_name) {
		this.delivery_name = delivery_name;
	}

	public String getInvoice_account() {
		return invoice_account;
	}

	public void setInvoice_account(String invoice_account) {
		this.invoice_account = invoice_account;
	}

	public String getSales_id() {
		return sales_id;
	}

	public void setSales_id(String sales_id) {
		this.sales_id = sales_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getWarehouse_release_status() {
		return warehouse_release_status;
	}

	public void setWarehouse_release_status(String warehouse_release_status) {
		this.warehouse_release_status = warehouse_release_status;
	}

	/**
	 * Each annotation names the exact JSON key. Renaming a Java field leaves the mapping intact,
	 * but changing an annotation string changes which key is read and written.
	 */
	@SerializedName("rec_id")
	private String rec_id = null;
	/**
	 * Confirmed and requested dates are kept as separate fields, and nothing here keeps one pair
	 * in step with the other.
	 */
	@SerializedName("confirmed_receipt_date")
	private String confirmed_receipt_date = null;
	@SerializedName("confirmed_ship_date")
	private String confirmed_ship_date = null;
	@SerializedName("requested_receipt_date")
	private String requested_receipt_date = null;
	@SerializedName("requested_ship_date")
	private String requested_ship_date = null;
	@SerializedName("rec_version")
	private String rec_version = null;
	/**
	 * Bound to customer_account, unlike the cust_account key that RecentSalesQuotationBean uses
	 * for its field of the same name.
	 */
	@SerializedName("customer_account")
	private String customer_account = null;
	@SerializedName("customer_ref")
	private String customer_ref = null;
	/**
	 * The annotation string customer_requision is the key Gson matches exactly, so altering it
	 * changes which JSON member fills this field.
	 */
	@SerializedName("customer_requision")
	private String customer_requision = null;
	@SerializedName("delivery_name")
	private String delivery_name = null;
	@SerializedName("invoice_account")
	private String invoice_account = null;
	@SerializedName("sales_id")
	private String sales_id = null;
	@SerializedName("status")
	private String status = null;
	@SerializedName("warehouse_release_status")
	private String warehouse_release_status = null;

}
