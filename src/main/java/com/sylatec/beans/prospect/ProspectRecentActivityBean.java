/*
 * Holds one activity entry shown against a prospect, mapped field for field from JSON keys by
 * Gson. Every value is kept as a String, including the start and end date-times. Every field name
 * matches its setter's parameter name, so each setter qualifies the field with this.
 */
package com.sylatec.beans.prospect;

import com.google.gson.annotations.SerializedName;

public class ProspectRecentActivityBean {
    @SerializedName("activity_number")
    private String activity_number;

    @SerializedName("category")
    private String category;

    @SerializedName("customer_name")
    private String customer_name;

    /**
     * Both date-times are stored as received text and the class does no parsing, so ordering or
     * comparing them is left to callers.
     */
    @SerializedName("end_datetime")
    private String end_datetime;

    @SerializedName("purpose")
    private String purpose;

    @SerializedName("start_datetime")
    private String start_datetime;

    /**
     * task_priority and task_priority_id are separate keys stored independently; setting one does
     * not update the other.
     */
    @SerializedName("task_priority")
    private String task_priority;

    @SerializedName("task_priority_id")
    private String task_priority_id;

    /**
     * type and category are independent strings; nothing here ties one to the other.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("rec_id")
    private String rec_id;

    @SerializedName("rec_version")
    private String rec_version;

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

    /**
     * An empty constructor that creates an instance with every field null, as Gson does when the
     * class has one.
     */
    public ProspectRecentActivityBean(){}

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
}
