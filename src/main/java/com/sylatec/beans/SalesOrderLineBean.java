package com.sylatec.beans;

import com.google.gson.annotations.SerializedName;

public class SalesOrderLineBean {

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

	/**
	 * The accessor pair and the JSON key both use the spelling ammount, and the key string is what
	 * a payload member must match.
	 */
	public String getAmmount() {
		return ammount;
	}

	public void setAmmount(String ammount) {
		this.ammount = ammount;
	}

	/**
	 * discount and discount_percent are independent fields, so setting one does not recompute the
	 * other. sales_price times sales_qty is not checked against ammount.
	 */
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

	public String getRetail_variant_id() {
		return retail_variant_id;
	}

	public void setRetail_variant_id(String retail_variant_id) {
		this.retail_variant_id = retail_variant_id;
	}

	public String getSales_category() {
		return sales_category;
	}

	public void setSales_category(String sales_category) {
		this.sales_category = sales_category;
	}

	public String getSales_id() {
		return sales_id;
	}

	public void setSales_id(String sales_id) {
		this.sales_id = sales_id;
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

	/**
	 * Each field starts at null, so Gson leaves it null when its key is absent or holds a JSON
	 * null.
	 */
	@SerializedName("rec_id")
	private String rec_id = null;
	@SerializedName("rec_version")
	private String rec_version = null;
	@SerializedName("ammount")
	private String ammount = null;
	@SerializedName("discount")
	private String discount = null;
	@SerializedName("discount_percent")
	private String discount_percent = null;
	@SerializedName("item_id")
	private String item_id = null;
	@SerializedName("item_name")
	private String item_name = null;
	/**
	 * retail_variant_id is stored alongside item_id, with no link between the two enforced here.
	 */
	@SerializedName("retail_variant_id")
	private String retail_variant_id = null;
	@SerializedName("sales_category")
	private String sales_category = null;
	@SerializedName("sales_id")
	private String sales_id = null;
	@SerializedName("sales_price")
	private String sales_price = null;
	@SerializedName("sales_qty")
	private String sales_qty = null;
	@SerializedName("sales_status")
	private String sales_status = null;
	@SerializedName("sales_unit")
	private String sales_unit = null;
}
