/*
 * Holds one recent activity entry as Gson reads it from JSON: its number, category, customer,
 * purpose, type, start and end times and priority, exposed through plain getters and setters.
 */
package com.sylatec.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Recent Activities bean
 *
 *
 */
public class RecentActivityBean {
    /**
     * rec_id and rec_version come from the payload unchanged; the bean neither checks nor
     * generates them.
     */
    @SerializedName("rec_id")
    private String rec_id;

    @SerializedName("rec_version")
    private String rec_version;

    @SerializedName("activity_number")
    private String activity_number;

    @SerializedName("category")
    private String category;

    @SerializedName("customer_name")
    private String customer_name;

    /**
     * Start and end times stay as the raw strings from JSON. Nothing here parses them or checks
     * that the end falls after the start.
     */
    @SerializedName("end_datetime")
    private String end_datetime;

    @SerializedName("purpose")
    private String purpose;

    @SerializedName("start_datetime")
    private String start_datetime;

    /**
     * Both the priority text and its id are kept, and nothing ties them together, so setting one
     * leaves the other as it was.
     */
    @SerializedName("task_priority")
    private String task_priority;

    @SerializedName("task_priority_id")
    private String task_priority_id;

    /**
     * Mapped from the JSON key "type"; this and every other field stays null when its key is
     * absent.
     */
    @SerializedName("type")
    private String type;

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
