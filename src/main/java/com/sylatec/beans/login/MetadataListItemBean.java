/*
 * A read-only pair with no setters, so an instance gets its key and value only from parsing.
 * SelectListAdapter shows getValue, ticks rows by it, and stores getKey in the row's tag.
 */
package com.sylatec.beans.login;

import com.google.gson.annotations.SerializedName;

/**
 * One picker entry: the key is sent to the server, the value is what the user sees. Gson fills
 * both; a key missing from the JSON leaves its field null.
 */
public class MetadataListItemBean {
    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    /**
     * Gson uses this no-argument constructor to create instances.
     */
    public MetadataListItemBean(){}

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
