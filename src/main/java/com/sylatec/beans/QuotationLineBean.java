/*
 * Holds one quotation line as Gson maps it from JSON: item id and name, category, quantity, unit,
 * price, discount, discount percent, amount, status and a quotation_id, with plain getters and
 * setters.
 */
package com.sylatec.beans;

import com.google.gson.annotations.SerializedName;

public class QuotationLineBean {

    /**
     * Each SerializedName value must match the payload key exactly, and a key absent from the JSON
     * leaves its field null.
     */
    @SerializedName("rec_id")
    private String rec_id;
    
    @SerializedName("rec_version")
    private String rec_version;
    
    /**
     * Amount, discount and discount_percent are stored as text and never computed here. Nothing
     * keeps amount in step with sales_price and sales_qty, so callers doing arithmetic must parse
     * these and handle null or non-numeric strings.
     */
    @SerializedName("amount")
    private String amount;
    
    @SerializedName("discount")
    private String discount;
    
    @SerializedName("discount_percent")
    private String discount_percent;
    
    @SerializedName("item_id")
    private String item_id;
    
    @SerializedName("item_name")
    private String item_name;
    
    @SerializedName("quotation_id")
    private String quotation_id;

    @SerializedName("sales_category")
    private String sales_category;
    
    @SerializedName("sales_price")
    private String sales_price;
    
    /**
     * Quantity is text too, so a value such as "2.5" is kept exactly as given, with no check that
     * it is a number.
     */
    @SerializedName("sales_qty")
    private String sales_qty;
    
    @SerializedName("sales_status")
    private String sales_status;

    /**
     * The unit sits beside price and quantity with no conversion between units done in this class.
     */
    @SerializedName("sales_unit")
    private String sales_unit;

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

	public String getAmount() {
		return amount;
	}

	public void setAmount(String ammount) {
		this.amount = ammount;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscount_percent() {
		return discount_percent;
	}

	public void setDiscount_percent(String discount_percent) {
		this.discount_percent = discount_percent;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getQuotation_id() {
		return quotation_id;
	}

	public void setQuotation_id(String quotation_id) {
		this.quotation_id = quotation_id;
	}

	public String getSales_category() {
		return sales_category;
	}

	public void setSales_category(String sales_category) {
		this.sales_category = sales_category;
	}

	public String getSales_price() {
		return sales_price;
	}

	public void setSales_price(String sales_price) {
		this.sales_price = sales_price;
	}

	public String getSales_qty() {
		return sales_qty;
	}

	public void setSales_qty(String sales_qty) {
		this.sales_qty = sales_qty;
	}

	public String getSales_status() {
		return sales_status;
	}

	public void setSales_status(String sales_status) {
		this.sales_status = sales_status;
	}

	public String getSales_unit() {
		return sales_unit;
	}

	public void setSales_unit(String sales_unit) {
		this.sales_unit = sales_unit;
	}
}
