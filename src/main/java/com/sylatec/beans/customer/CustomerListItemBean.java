/*
 * A Gson-filled list row for a customer that extends baseBean. The two fields are mapped by
 * SerializedName, and the setters write them directly.
 */
package com.sylatec.beans.customer;

import com.sylatec.beans.baseBean;
import com.google.gson.annotations.SerializedName;

/**
 * A list-row form of a customer: the account number and name of CustomerDetailBean under the
 * same snake_case JSON keys.
 */
public class CustomerListItemBean  extends baseBean {
    @SerializedName("account_number")
    private String account_number;
    @SerializedName("customer_name")
    private String customer_name;

    /**
     * A public boxed flag that starts false, so a row can be marked without touching the mapped
     * fields. Without a SerializedName, Gson still matches it to a "selected" key by its field
     * name.
     */
    public Boolean selected = false;


    public CustomerListItemBean(){}

    public String getAccount_number() {
        return account_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

}
