package com.sylatec.beans;

import java.util.ArrayList;

public class SalesOrderDetailBean {

	private RecentSalesOrderBean salesDetails = null;
	private ArrayList<SalesOrderLineBean> sales_line = new ArrayList<SalesOrderLineBean>();

	/**
	 * Empties only the line list; the header set through setSalesOrderDetails is kept.
	 */
	public void clearAll() {
		this.sales_line.clear();
	}

	public RecentSalesOrderBean getSalesOrderDetails() {
		return salesDetails;
	}

	public void setSalesOrderDetails(RecentSalesOrderBean salesDetails) {
		this.salesDetails = salesDetails;
	}

	public void addSalesOrderLine(SalesOrderLineBean val) {
		this.sales_line.add(val);
	}

	public ArrayList<SalesOrderLineBean> getSalesOrderLines() {
		return sales_line;
	}

	public void setSalesOrderLine(ArrayList<SalesOrderLineBean> sales_line) {
		this.sales_line = sales_line;
	}
}
