/*
 * Holds one lead as Gson maps it. Every field is a String, so a value such as priority or rating
 * is compared and sent as text. The setters write the fields directly, and rec_version has no
 * setter.
 */
package com.sylatec.beans.leads;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped lead record. LeadId, Name, Subject, Status and Owner arrive under capitalised keys,
 * the rest in lower case; the match is case-sensitive, so a wrongly cased key leaves its field
 * null.
 */
public class LeadDetailBean {
    /**
     * LeadId and rec_id are independent keys. Setting one leaves the other unchanged.
     */
    @SerializedName("LeadId")
    private String LeadId;

    @SerializedName("Name")
    private String Name;

    @SerializedName("Subject")
    private String Subject;

    @SerializedName("Status")
    private String Status;

    @SerializedName("Owner")
    private String Owner;

    /**
     * type, priority and rating are plain strings, and no range or allowed set is enforced here.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("priority")
    private String priority;

    @SerializedName("rating")
    private String rating;

    @SerializedName("notes")
    private String notes;

    @SerializedName("comments")
    private String comments;

    /**
     * source_type_id and source_ref are separate optional keys. Each stays null when the JSON
     * lacks it.
     */
    @SerializedName("source_type_id")
    private String source_type_id;

    @SerializedName("source_ref")
    private String source_ref;

    /**
     * rec_id doubles as the party the lead is created for (sent as lead_for_party_id).
     */
    @SerializedName("rec_id")
    private String rec_id;

    /**
     * rec_version has only a getter, so it keeps the parsed value.
     */
    @SerializedName("rec_version")
    private String rec_version;

    /**
     * Gson uses this no-argument constructor to create instances.
     */
    public LeadDetailBean(){}

    public String getLeadId() {
        return LeadId;
    }

    public void setLeadId(String leadId) {
        // The parameter is named leadId in lower case, so it does not shadow the capitalised
        // field, and the assignment needs no this. The other capitalised setters work the same
        // way.
        LeadId = leadId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getOwner() {
        return Owner;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getSource_type_id() {
        return source_type_id;
    }

    public void setSource_type_id(String source_type_id) {
        this.source_type_id = source_type_id;
    }

    public String getSource_ref() {
        return source_ref;
    }

    public void setSource_ref(String source_ref) {
        this.source_ref = source_ref;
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
}
