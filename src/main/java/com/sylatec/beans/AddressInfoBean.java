/*
 * Holds one postal address as the contact detail response gives it. ContactsDaoImpl's detail
 * handler parses each address_info entry into one of these, and its editAddress and addAddress
 * pass an instance on to HttpAsyncClient. Gson sets the fields directly by their keys, so parsing
 * needs no setters. The setters let other code build or change an address before sending it.
 */
package com.sylatec.beans;

import com.google.gson.annotations.SerializedName;

/**
 * One postal address of a party. Flags such as is_primary stay strings ("true"/"false"), and a
 * key missing from the JSON leaves its field null.
 */
public class AddressInfoBean {
    @SerializedName("address")
    private String address;

    @SerializedName("city")
    private String city;

    @SerializedName("country")
    private String country;

    /**
     * This and is_private are plain text, so they must be compared as strings, for example
     * "true".equals(getIs_primary()). A missing key reads as null, which such a comparison treats
     * as not true.
     */
    @SerializedName("is_primary")
    private String is_primary;

    @SerializedName("is_private")
    private String is_private;

    /**
     * This is the postal record id described on rec_id. It has both a getter and a setter, so it
     * can be carried over from a parsed address into an edited one.
     */
    @SerializedName("logistics_postal_address_rec_id")
    private String logistics_postal_address_rec_id;

    @SerializedName("name")
    private String name;

    /**
     * parent_id has a setter but no getter in this class.
     */
    @SerializedName("parent_id")
    private String parent_id;

    @SerializedName("party")
    private String party;

    /**
     * party and party_code are separate keys, and nothing here checks that they name the same
     * party.
     */
    @SerializedName("party_code")
    private String party_code;

    /**
     * purpose is a single string here. ContactsDaoImpl.addAddress takes a separate list of
     * purposes alongside the bean.
     */
    @SerializedName("purpose")
    private String purpose;

    /**
     * rec_id is the address record used in the edit path; logistics_postal_address_rec_id is the
     * underlying postal record and is sent back unchanged on edit.
     */
    @SerializedName("rec_id")
    private String rec_id;

    @SerializedName("state")
    private String state;

    @SerializedName("street")
    private String street;

    @SerializedName("zipcode")
    private String zipcode;

    /**
     * Gson uses this no-argument constructor to create instances.
     */
    public AddressInfoBean(){}

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public String getLogistics_postal_address_rec_id() {
        return logistics_postal_address_rec_id;
    }

    public void setLogistics_postal_address_rec_id(String logistics_postal_address_rec_id) {
        this.logistics_postal_address_rec_id = logistics_postal_address_rec_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
