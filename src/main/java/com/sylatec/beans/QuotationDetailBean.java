/*
 * Groups one quotation header with its lines, which start as an empty list and grow through
 * addSalesQuotationLine.
 */
package com.sylatec.beans;

import java.util.ArrayList;

public class QuotationDetailBean {
	private RecentSalesQuotationBean quotationDetails;
	private ArrayList<QuotationLineBean> quotation_line;
	
	public QuotationDetailBean(){
		quotation_line=new ArrayList<QuotationLineBean>();
	}

	/**
	 * Clears only the lines; the header set by setSalesQuotationDetails is kept.
	 */
	public void clearAll() {
		quotation_line.clear();
	}
	public RecentSalesQuotationBean getSalesQuotationDetails() {
		return quotationDetails;
	}

	public void setSalesQuotationDetails(RecentSalesQuotationBean salesQuoutationDetailBean) {
		this.quotationDetails = salesQuoutationDetailBean;
	}

	public void addSalesQuotationLine(QuotationLineBean val) {
		quotation_line.add(val);
	}

	public ArrayList<QuotationLineBean> getSalesQuotationLines() {
		return quotation_line;
	}

	/**
	 * Swaps in the caller's list object, so later adds and clears change that list, and fail if it
	 * is null.
	 */
	public void setSalesQuotationLine(ArrayList<QuotationLineBean> sales_line) {
		this.quotation_line = sales_line;
	}

}
