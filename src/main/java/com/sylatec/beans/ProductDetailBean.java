/*
 * Holds one product record as Gson maps it from JSON, each field read from the key in its
 * SerializedName annotation, with plain getters and setters.
 */
package com.sylatec.beans;

import com.google.gson.annotations.SerializedName;

public class ProductDetailBean {

    /**
     * The annotation value, not the field name, decides the JSON key, so a field can be renamed
     * but the key string must match the payload exactly.
     */
    @SerializedName("rec_id")
    private String rec_id;
    
    @SerializedName("rec_version")
    private String rec_version;
    
    @SerializedName("category")
    private String category;
    
    @SerializedName("default_sales_unit")
    private String default_sales_unit;
    
    @SerializedName("item_id")
    private String item_id;
    
    @SerializedName("item_name")
    private String item_name;
    
    /**
     * Kept as text like every other field, and the class does no parsing. A missing key leaves
     * null, so callers that convert this to a number must handle null and non-numeric strings.
     */
    @SerializedName("sales_price")
    private String sales_price;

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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDefault_sales_unit() {
		return default_sales_unit;
	}

	public void setDefault_sales_unit(String default_sales_unit) {
		this.default_sales_unit = default_sales_unit;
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

	public String getSales_price() {
		return sales_price;
	}

	public void setSales_price(String sales_price) {
		this.sales_price = sales_price;
	}
}
