/*
 * Shows recent sales quotation beans as row_sales_quotation rows. Each row has the quotation name
 * as title and three label and value pairs: Quotation ID, Status and Invoice Account. getView
 * inflates and looks up child views only when no recycled row is passed, and keeps them in an
 * ActivitiesViewHolder as the row's tag. It then writes title, captions, values and their colors
 * on every call for the given position.
 */
package com.sylatec.adapters.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.RecentSalesQuotationBean;

import java.util.ArrayList;

public class RecentSalesQuotationAdapter extends BaseAdapter {
	private final Activity context;
	/**
	 * Kept by reference, so the count and rows track the caller's list as it stands.
	 */
	private ArrayList<RecentSalesQuotationBean> data;

	public RecentSalesQuotationAdapter(final Activity context,
			final ArrayList<RecentSalesQuotationBean> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return this.data.size();
	}

	public Object getItem(final int position) {
		return this.data.get(position);
	}

	public long getItemId(final int position) {
		// The position is returned as the id, so it names a quotation only while the list order
		// holds.
		return position;
	}

	public View getView(final int position, View rowView, final ViewGroup parent) {
		// A recycled row's tag must be this adapter's holder, or the cast below fails.
		if (rowView == null) {
			final LayoutInflater inflater = this.context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.row_sales_quotation, null);
			final ActivitiesViewHolder viewHolder = new ActivitiesViewHolder();
			// Holder fields carry activity names, but here the slots hold quotation name, id,
			// status and account.
			viewHolder.purpose = (TextView) rowView.findViewById(R.id.as_title);
			viewHolder.activity_number_lable = (TextView) rowView
					.findViewById(R.id.as_lable1);
			viewHolder.activity_number_val = (TextView) rowView
					.findViewById(R.id.as_content1);
			viewHolder.category_lable = (TextView) rowView
					.findViewById(R.id.as_lable2);
			viewHolder.category_val = (TextView) rowView
					.findViewById(R.id.as_content2);
			viewHolder.type_lable = (TextView) rowView.findViewById(R.id.as_lable3);
			viewHolder.type_val = (TextView) rowView.findViewById(R.id.as_content3);

			rowView.setTag(viewHolder);
		}
		final ActivitiesViewHolder viewHolder = (ActivitiesViewHolder) rowView.getTag();

		// The title takes the quotation name in the content color, while the captions below use
		// the label color.
		viewHolder.purpose.setText(this.data.get(position).getQuotation_name());
		viewHolder.purpose.setTextColor(this.context.getResources().getColor(
				R.color.customer_activities_content_text_color));
		viewHolder.activity_number_lable.setText("Quotation ID");
		viewHolder.activity_number_lable
		.setTextColor(this.context.getResources().getColor(
				R.color.customer_activities_lable_text_color));
		viewHolder.category_lable.setText("Status");
		viewHolder.category_lable
		.setTextColor(this.context.getResources().getColor(
				R.color.customer_activities_lable_text_color));
		viewHolder.type_lable.setText("Invoice Account");
		viewHolder.type_lable.setTextColor(this.context.getResources().getColor(
				R.color.customer_activities_lable_text_color));

		viewHolder.activity_number_val.setText(this.data.get(position)
				.getQuotation_id());
		viewHolder.activity_number_val.setTextColor(this.context.getResources()
				.getColor(R.color.customer_activities_content_text_color));
		viewHolder.category_val.setText(this.data.get(position).getStatus());
		viewHolder.category_val.setTextColor(this.context.getResources().getColor(
				R.color.customer_activities_content_text_color));
		// The Invoice Account caption is paired with the bean's customer account value.
		viewHolder.type_val.setText(this.data.get(position).getCustomer_account());
		viewHolder.type_val.setTextColor(this.context.getResources().getColor(
				R.color.customer_activities_content_text_color));

		return rowView;
	}

	/**
	 * Caches the title and three label and value views so lookups run once per inflated row, not
	 * on every bind.
	 */
	static class ActivitiesViewHolder {
		TextView purpose;
		TextView activity_number_lable;
		TextView activity_number_val;
		TextView category_lable;
		TextView category_val;
		TextView type_lable;
		TextView type_val;

	}
}
