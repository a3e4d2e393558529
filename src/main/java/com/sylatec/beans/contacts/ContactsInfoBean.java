/*
 * One entry of a contact's contact_info array. ContactsDaoImpl's detail handler parses each entry
 * into one of these, and addContactInfo passes one on to HttpAsyncClient. Gson fills the fields by
 * key and leaves a field null when its key is missing. The three is_ flags are text, so they are
 * compared as strings, not booleans.
 */
package com.sylatec.beans.contacts;

import com.google.gson.annotations.SerializedName;

/**
 * One electronic address of a party (phone, e-mail, URL and so on). type says which kind;
 * contact_address holds the number or address itself. All values are kept as strings.
 */
public class ContactsInfoBean {
    @SerializedName("contact_address")
    private String contact_address;

    @SerializedName("description")
    private String description;

    /**
     * extension is kept apart from contact_address, so a phone number and its extension are stored
     * and sent as separate values.
     */
    @SerializedName("extension")
    private String extension;

    @SerializedName("is_mobile")
    private String is_mobile;

    @SerializedName("is_primary")
    private String is_primary;

    @SerializedName("is_private")
    private String is_private;

    /**
     * parent_id, and rec_id below, have setters but no getters here, so this class cannot read
     * them back.
     */
    @SerializedName("parent_id")
    private String parent_id;

    @SerializedName("party")
    private String party;

    @SerializedName("party_code")
    private String party_code;

    @SerializedName("rec_id")
    private String rec_id;

    /**
     * type is free text, and nothing here limits it to a known set of kinds.
     */
    @SerializedName("type")
    private String type;

    /**
     * Gson uses this no-argument constructor to create instances.
     */
    public ContactsInfoBean(){}

    public String getContact_address() {
        return contact_address;
    }

    public void setContact_address(String contact_address) {
        this.contact_address = contact_address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getIs_mobile() {
        return is_mobile;
    }

    public void setIs_mobile(String is_mobile) {
        this.is_mobile = is_mobile;
    }

    public String getIs_primary() {
        return is_primary;
    }

    public void setIs_primary(String is_primary) {
        this.is_primary = is_primary;
    }

    public String getIs_private() {
        return is_private;
    }

    public void setIs_private(String is_private) {
        this.is_private = is_private;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getParty() {
        return party;
    }

    public void setParty(String party) {
        this.party = party;
    }

    public String getParty_code() {
        return party_code;
    }

    public void setParty_code(String party_code) {
        this.party_code = party_code;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
