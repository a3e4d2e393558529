/*
 * Carries the summary fields of one opportunity for a list row, mapped from JSON by Gson through
 * @SerializedName, plus a selection flag with no annotated key. It repeats the first eight fields
 * of the opportunity detail bean under the same keys, so a list entry and a detail record share
 * key names.
 */
package com.sylatec.beans.opportunities;

import com.sylatec.beans.baseBean;
import com.google.gson.annotations.SerializedName;

public class OpportunitiesListItemBean  extends baseBean {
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
     * A boxed Boolean that starts at false. Because it is public it can be toggled or set to null
     * directly, so code that unboxes it has to allow for null.
     */
    public Boolean selected = false;


    public OpportunitiesListItemBean(){}

    public String getCloseDate() {
        return CloseDate;
    }

    /**
     * Writes the capitalized field through a parameter whose name differs from it only in case.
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
