/*
 * A Gson-filled lead row that extends baseBean. The four mapped fields use the capitalised keys,
 * and the selected flag holds per-row choice state outside that mapping.
 */
package com.sylatec.beans.leads;

import com.sylatec.beans.baseBean;
import com.google.gson.annotations.SerializedName;

/**
 * A list-row form of a lead. It carries the summary fields of LeadDetailBean under the same
 * capitalised JSON keys.
 */
public class LeadListItemBean  extends baseBean {
    @SerializedName("LeadId")
    private String LeadId;
    @SerializedName("Name")
    private String Name;
    /**
     * Owner has a setter but no getter here. It can be filled by parsing or by setOwner but cannot
     * be read through this class.
     */
    @SerializedName("Owner")
    private String Owner;
    @SerializedName("Subject")
    private String Subject;

    /**
     * A public boxed flag that starts false. Without a SerializedName, Gson still matches it to a
     * "selected" key by its field name.
     */
    public Boolean selected = false;


    public LeadListItemBean(){}

    public String getLeadId() {
        return LeadId;
    }

    public void setLeadId(String leadId) {
        LeadId = leadId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

}
