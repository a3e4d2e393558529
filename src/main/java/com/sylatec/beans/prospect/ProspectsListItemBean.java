/*
 * A Gson-filled prospect row that extends baseBean. Account, Name and Type come from the
 * capitalised keys, and each setter writes its capitalised field directly.
 */
package com.sylatec.beans.prospect;

import com.sylatec.beans.baseBean;
import com.google.gson.annotations.SerializedName;

/**
 * A list-row form of a prospect. It carries the summary fields of ProspectDetailsBean under the
 * same capitalised JSON keys.
 */
public class ProspectsListItemBean  extends baseBean {
    @SerializedName("Account")
    private String Account;
    @SerializedName("Name")
    private String Name;
    @SerializedName("Type")
    private String Type;

    /**
     * A public boxed flag that starts false, so a row can be marked without touching the mapped
     * fields. Gson still matches it to a "selected" key by its field name.
     */
    public Boolean selected = false;


    public ProspectsListItemBean(){}

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

}
