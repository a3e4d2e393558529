/*
 * Carries seven string fields of a customer's core record, with a getter and setter for each. Gson
 * fills or writes each field from the JSON key named in its SerializedName annotation.
 */
package com.sylatec.beans.customer;

import com.google.gson.annotations.SerializedName;

public class CustomerDetailBean {
    /**
     * The annotation fixes the JSON key, so renaming the Java field still reads and writes
     * "rec_id". The key text must match the incoming JSON exactly, or the field stays null after
     * parsing.
     */
    @SerializedName("rec_id")
    private String rec_id;

    @SerializedName("rec_version")
    private String rec_version;

    @SerializedName("account_number")
    private String account_number;

    @SerializedName("customer_name")
    private String customer_name;

    @SerializedName("record_type")
    private String record_type;

    @SerializedName("customer_classification_group_name")
    private String customer_classification_group_name;

    @SerializedName("customer_group_name")
    private String customer_group_name;


    /**
     * This class never assigns its own fields, so each getter returns null until Gson parsing or a
     * setter supplies a value.
     */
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

    public String getAccount_number() {
        return account_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getRecord_type() {
        return record_type;
    }

    public void setRecord_type(String record_type) {
        this.record_type = record_type;
    }

    public String getCustomer_classification_group_name() {
        return customer_classification_group_name;
    }

    public void setCustomer_classification_group_name(String customer_classification_group_name) {
        this.customer_classification_group_name = customer_classification_group_name;
    }

    public String getCustomer_group_name() {
        return customer_group_name;
    }

    public void setCustomer_group_name(String customer_group_name) {
        this.customer_group_name = customer_group_name;
    }
}
