/*
 * Holds one recent opportunity as Gson reads it from JSON: open and close dates, name, id, owner,
 * status, subject and customer name, exposed through plain accessors.
 */
package com.sylatec.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Recent Opportunities bean
 *
 *
 */
public class RecentOpportunityBean {

    @SerializedName("rec_id")
    private String rec_id;

    @SerializedName("rec_version")
    private String rec_version;

    /**
     * These fields are capitalised to match capitalised JSON keys, while rec_id, rec_version and
     * customer_name use lower-case keys. Each SerializedName value must match the payload exactly
     * or the field stays null.
     */
    @SerializedName("CloseDate")
    private String CloseDate;

    @SerializedName("Name")
    private String Name;

    /**
     * Open and close dates are raw strings; nothing parses them or checks their order.
     */
    @SerializedName("OpenDate")
    private String OpenDate;

    @SerializedName("OpportunityId")
    private String OpportunityId;

    @SerializedName("Owner")
    private String Owner;

    @SerializedName("Status")
    private String Status;

    @SerializedName("Subject")
    private String Subject;

    @SerializedName("customer_name")
    private String customer_name;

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

    public String getCloseDate() {
        return CloseDate;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment writes the field.
     * The same holds for each capitalised setter below.
     */
    public void setCloseDate(String closeDate) {
        CloseDate = closeDate;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOpenDate() {
        return OpenDate;
    }

    public void setOpenDate(String openDate) {
        OpenDate = openDate;
    }

    public String getOpportunityId() {
        return OpportunityId;
    }

    public void setOpportunityId(String opportunityId) {
        OpportunityId = opportunityId;
    }

    public String getOwner() {
        return Owner;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }
}
