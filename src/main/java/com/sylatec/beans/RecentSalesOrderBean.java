/*
 * Holds one recent sales order as Gson reads it from JSON. It carries ids, customer account, name
 * and references, delivery and invoice details, requested and confirmed ship and receipt dates,
 * and order and warehouse release status. Every field is a String with a plain getter and setter.
 */
package com.sylatec.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Recent Sales orders bean
 *
 *
 */
public class RecentSalesOrderBean {

    /**
     * rec_id and rec_version are copied from the payload unchanged; the bean neither checks nor
     * creates them.
     */
    @SerializedName("rec_id")
    private String rec_id;
    
    @SerializedName("rec_version")
    private String rec_version;

    /**
     * All four dates, confirmed and requested, are stored as raw strings. Nothing here parses
     * them, compares requested with confirmed, or checks receipt against ship.
     */
    @SerializedName("confirmed_receipt_date")
    private String confirmed_receipt_date;

    @SerializedName("confirmed_ship_date")
    private String confirmed_ship_date;
    
    /**
     * Customer account and invoice account are separate fields, and nothing here sets one from the
     * other.
     */
    @SerializedName("customer_account")
    private String customer_account;

    @SerializedName("customer_name")
    private String customer_name;

    @SerializedName("customer_ref")
    private String customer_ref;

    /**
     * The key string must match the payload exactly as written. Renaming the field is harmless,
     * but changing the annotation value breaks the mapping.
     */
    @SerializedName("customer_requision")
    private String customer_requision;

    @SerializedName("delivery_name")
    private String delivery_name;

    @SerializedName("invoice_account")
    private String invoice_account;

    @SerializedName("requested_receipt_date")
    private String requested_receipt_date;
    
    @SerializedName("requested_ship_date")
    private String requested_ship_date;
    
    @SerializedName("sales_id")
    private String sales_id;
    
    /**
     * status and warehouse_release_status are independent strings, and no allowed set is checked
     * for either.
     */
    @SerializedName("status")
    private String status;
    
    @SerializedName("warehouse_release_status")
    private String warehouse_release_status;


    /**
     * Accessors do not follow the field order, so find a field's accessors by name. Each getter
     * returns null until Gson or its setter assigns a value.
     */
    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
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


}
