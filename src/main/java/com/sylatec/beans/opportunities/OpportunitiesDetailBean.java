/*
 * Holds the full set of fields for one opportunity as Gson reads it from or writes it to JSON,
 * with every value kept as a String. Each field carries a @SerializedName equal to its own name,
 * which pins the JSON key so that renaming the Java field leaves the key unchanged. Keys missing
 * from the JSON leave their fields null.
 */
package com.sylatec.beans.opportunities;

import com.google.gson.annotations.SerializedName;

public class OpportunitiesDetailBean {
    @SerializedName("CloseDate")
    private String CloseDate;
    @SerializedName("Name")
    private String Name;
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
    /**
     * Revenue is received and stored as text, so any numeric use needs the caller to parse it and
     * to handle null or non-numeric input.
     */
    @SerializedName("EstimatedRevenue")
    private String EstimatedRevenue;
    @SerializedName("ProbabilityId")
    private String ProbabilityId;
    @SerializedName("PrognosisId")
    private String PrognosisId;
    @SerializedName("notes")
    private String notes;

    /**
     * rec_id and rec_version are read and written like the other fields; nothing in this class
     * uses or changes them.
     */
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
     * Gson can build instances through this no-argument constructor, which leaves every field
     * null.
     */
    public OpportunitiesDetailBean(){}
    public String getCloseDate() {
        return CloseDate;
    }
    /**
     * The parameter differs from the field only in the case of its first letter, so this plain
     * assignment writes the field. Giving the parameter the field's exact name would turn it into
     * a self-assignment and drop the value. The other capitalized setters rely on the same
     * difference.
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
    public String getEstimatedRevenue() {
        return EstimatedRevenue;
    }
    public void setEstimatedRevenue(String estimatedRevenue) {
        EstimatedRevenue = estimatedRevenue;
    }
    public String getProbabilityId() {
        return ProbabilityId;
    }
    public void setProbabilityId(String probabilityId) {
        ProbabilityId = probabilityId;
    }
    public String getPrognosisId() {
        return PrognosisId;
    }
    public void setPrognosisId(String prognosisId) {
        PrognosisId = prognosisId;
    }
    public String getNotes() {
        return notes;
    }
    public void setNotes(String notes) {
        this.notes = notes;
    }



}
