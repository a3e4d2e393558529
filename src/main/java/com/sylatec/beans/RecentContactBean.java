/*
 * Holds one recent contact entry as Gson reads it from JSON: its ids, name, record type, customer
 * name, and the name and id of what the contact is for, with plain accessors.
 */
package com.sylatec.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Recent Contact bean
 *
 *
 */
public class RecentContactBean {

    @SerializedName("rec_id")
    private String rec_id;
    
    @SerializedName("rec_version")
    private String rec_version;

    /**
     * contact_for_id and contact_for_name are separate fields with no link enforced here, so
     * updating one leaves the other unchanged.
     */
    @SerializedName("contact_for_id")
    private String contact_for_id;

    @SerializedName("contact_for_name")
    private String contact_for_name;

    @SerializedName("contact_id")
    private String contact_id;

    @SerializedName("customer_name")
    private String customer_name;

    /**
     * Read from the key "name", separate from customer_name, so the two can hold different values.
     */
    @SerializedName("name")
    private String name;

    /**
     * Record type is kept as the raw string, and no set of allowed values is checked.
     */
    @SerializedName("record_type")
    private String record_type;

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

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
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
}
