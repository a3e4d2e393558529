/*
 * Carries a contact's top-level fields. ContactsDaoImpl's detail handler parses the whole detail
 * response into one of these and stores it in ContactBean, beside the address, contact-info and
 * activity lists. The same type is handed to editContact and addContact for sending. Gson sets the
 * fields directly, so the accessors matter only to app code, and several fields have just one
 * side.
 */
package com.sylatec.beans.contacts;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped contact record. Every field is a String and stays null when its key is absent from
 * the JSON. gender and marital_status hold metadata keys; the *_name fields hold their display
 * values.
 */
public class ContactDetailBean {
    /**
     * contact_id is the path id for edits. rec_id and rec_version also carry the party a new
     * contact is created for (see HttpAsyncClient.addContact).
     */
    @SerializedName("rec_id")
    private String rec_id;

    /**
     * rec_version is a plain string, and nothing here parses or changes it.
     */
    @SerializedName("rec_version")
    private String rec_version;

    /**
     * contact_for_id and contact_for_name pair an id with its display name. Nothing here keeps
     * them in step, so changing one means setting the other as well.
     */
    @SerializedName("contact_for_id")
    private String contact_for_id;

    @SerializedName("contact_for_name")
    private String contact_for_name;

    /**
     * contact_id has a getter but no setter, so it stays as parsed. A bean built in code for a new
     * contact keeps it null.
     */
    @SerializedName("contact_id")
    private String contact_id;

    /**
     * name is its own key, separate from the first, middle and last names. Setting those parts
     * does not change it.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("first_name")
    private String first_name;

    @SerializedName("middle_name")
    private String middle_name;

    @SerializedName("last_name")
    private String last_name;

    @SerializedName("gender")
    private String gender;

    @SerializedName("gender_name")
    private String gender_name;

    /**
     * marital_status_name can be set but has no getter, unlike gender_name, which has both.
     */
    @SerializedName("marital_status")
    private String marital_status;

    @SerializedName("marital_status_name")
    private String marital_status_name;

    @SerializedName("job_function")
    private String job_function;

    @SerializedName("job_title")
    private String job_title;

    @SerializedName("language")
    private String language;

    @SerializedName("department")
    private String department;

    @SerializedName("office_location")
    private String office_location;

    /**
     * owner_name and record_type have getters but no setters, so only parsing fills them.
     */
    @SerializedName("owner_name")
    private String owner_name;

    @SerializedName("profession")
    private String profession;

    @SerializedName("record_type")
    private String record_type;

    /**
     * Gson uses this no-argument constructor to create instances.
     */
    public ContactDetailBean(){}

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender_name() {
        return gender_name;
    }

    public void setGender_name(String gender_name) {
        this.gender_name = gender_name;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public void setMarital_status_name(String marital_status_name) {
        this.marital_status_name = marital_status_name;
    }

    public String getJob_function() {
        return job_function;
    }

    public void setJob_function(String job_function) {
        this.job_function = job_function;
    }

    public String getJob_title() {
        return job_title;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getOffice_location() {
        return office_location;
    }

    public void setOffice_location(String office_location) {
        this.office_location = office_location;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getRecord_type() {
        return record_type;
    }
}
