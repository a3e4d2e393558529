/*
 * Groups one product's detail with the list of sales units offered for it, which starts empty and
 * grows through addSalesUnit.
 */
package com.sylatec.beans;

import com.sylatec.beans.login.MetadataListItemBean;

import java.util.ArrayList;

public class ProductItemBean {

	private ProductDetailBean productDetail;
	private ArrayList<MetadataListItemBean> sales_units;
	
	public ProductItemBean(){
		sales_units=new ArrayList<MetadataListItemBean>();
		
	}

	/**
	 * Empties only the sales unit list; the product detail stays set.
	 */
	public void clearAll() {
		sales_units.clear();
	}
	public ProductDetailBean getProductDetail() {
		return productDetail;
	}

	public void setProductDetail(ProductDetailBean salesDetails) {
		this.productDetail = salesDetails;
	}

	public void addSalesUnit(MetadataListItemBean val) {
		sales_units.add(val);
	}

	public ArrayList<MetadataListItemBean> getSales_units() {
		return sales_units;
	}

	/**
	 * Replaces the list object itself, so a later addSalesUnit or clearAll acts on the caller's
	 * list and fails if null was passed.
	 */
	public void setSales_units(
			ArrayList<MetadataListItemBean> sales_line) {
		this.sales_units = sales_line;
	}

}
