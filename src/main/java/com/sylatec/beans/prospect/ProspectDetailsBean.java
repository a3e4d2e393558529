/*
 * Holds the descriptive fields of one prospect for Gson to read from or write to JSON. Every value
 * is a String under a @SerializedName key equal to the field name. Absent keys leave fields null,
 * and nothing here validates or converts values.
 */
package com.sylatec.beans.prospect;

import com.google.gson.annotations.SerializedName;

public class ProspectDetailsBean {
    @SerializedName("Account")
    private String Account;
    @SerializedName("Name")
    private String Name;
    @SerializedName("Status")
    private String Status;
    @SerializedName("Type")
    private String Type;
    @SerializedName("Currency")
    private String Currency;
    @SerializedName("DlvModeId")
    private String DlvModeId;
    @SerializedName("DlvTermId")
    private String DlvTermId;
    /**
     * employees_count is text, not a number, so callers that compare or sum it have to parse it
     * and cope with null.
     */
    @SerializedName("employees_count")
    private String employees_count;
    @SerializedName("org_num")
    private String org_num;
    @SerializedName("party_type")
    private String party_type;
    @SerializedName("search_name")
    private String search_name;

    @SerializedName("rec_id")
    private String rec_id;

    @SerializedName("rec_version")
    private String rec_version;

    /**
     * The no-argument constructor lets Gson and callers create an empty instance whose fields all
     * start null.
     */
    public ProspectDetailsBean(){}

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

    public String getAccount() {
        return Account;
    }

    /**
     * The parameter and field differ only in the case of the first letter, so the unqualified
     * assignment reaches the field. The same holds for the setters of the other capitalized
     * fields.
     */
    public void setAccount(String account) {
        Account = account;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getDlvModeId() {
        return DlvModeId;
    }

    public void setDlvModeId(String dlvModeId) {
        DlvModeId = dlvModeId;
    }

    public String getDlvTermId() {
        return DlvTermId;
    }

    public void setDlvTermId(String dlvTermId) {
        DlvTermId = dlvTermId;
    }

    public String getEmployees_count() {
        return employees_count;
    }

    /**
     * Lower-case fields share the parameter's exact name, so these setters need this to write the
     * field rather than the parameter.
     */
    public void setEmployees_count(String employees_count) {
        this.employees_count = employees_count;
    }

    public String getOrg_num() {
        return org_num;
    }

    public void setOrg_num(String org_num) {
        this.org_num = org_num;
    }

    public String getParty_type() {
        return party_type;
    }

    public void setParty_type(String party_type) {
        this.party_type = party_type;
    }

    public String getSearch_name() {
        return search_name;
    }

    public void setSearch_name(String search_name) {
        this.search_name = search_name;
    }
}
