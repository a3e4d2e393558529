/*
 * Shows recent lead beans in a list, using the same row layout as the activities list: a title
 * plus four label and value pairs. Each row shows the lead name as title with Lead Id, Subject,
 * Status and Owner below. getView inflates and looks up child views only when no recycled row is
 * passed, and keeps them in an OpportunitiesViewHolder as the row's tag. It then writes captions,
 * values and their colors on every call for the given position.
 */
package com.sylatec.adapters.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.leads.LeadDetailBean;

import java.util.ArrayList;

public class RecentLeadsAdapter extends BaseAdapter {
	private final Activity context;
	/**
	 * Held by reference, so the rows shown always reflect the caller's current list.
	 */
	private ArrayList<LeadDetailBean> data;

	public RecentLeadsAdapter(final Activity context,
			final ArrayList<LeadDetailBean> data) {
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
		// The id is the position, so it identifies a lead only while the list keeps its order.
		return position;
	}

	public View getView(final int position, View rowView, final ViewGroup parent) {
		// New rows get the layout and holder; a recycled row's tag is cast to
		// OpportunitiesViewHolder, so it must come from this adapter.
		if (rowView == null) {
			final LayoutInflater inflater = this.context.getLayoutInflater();
			rowView = inflater.inflate(
					R.layout.row_customer_activities_and_sales_order_list_item,
					null);
			final OpportunitiesViewHolder viewHolder = new OpportunitiesViewHolder();
			// The title slot is kept in the field named Subject, yet binding puts the lead name
			// there, not the subject.
			viewHolder.Subject = (TextView) rowView.findViewById(R.id.as_title);
			// The four pairs map by id to the layout's as_lable and as_content slots one to four:
			// Lead Id, Subject, Status and Owner in that order.
			viewHolder.LeadId_lable = (TextView) rowView.findViewById(R.id.as_lable1);
			viewHolder.LeadId_val = (TextView) rowView.findViewById(R.id.as_content1);
			viewHolder.Subject_lable = (TextView) rowView
					.findViewById(R.id.as_lable2);
			viewHolder.Subject_val = (TextView) rowView.findViewById(R.id.as_content2);
			viewHolder.Status_lable = (TextView) rowView.findViewById(R.id.as_lable3);
			viewHolder.Status_val = (TextView) rowView.findViewById(R.id.as_content3);
			viewHolder.Owner_lable = (TextView) rowView.findViewById(R.id.as_lable4);
			viewHolder.Owner_val = (TextView) rowView.findViewById(R.id.as_content4);

			rowView.setTag(viewHolder);
		}
		final OpportunitiesViewHolder viewHolder = (OpportunitiesViewHolder) rowView
				.getTag();
		// Captions and the opportunities label color are set on every bind, since the layout's
		// generic label slots carry no caption of their own here.
		viewHolder.LeadId_lable.setText("Lead Id");
		viewHolder.LeadId_lable
		.setTextColor(this.context.getResources().getColor(
				R.color.customer_opportunities_lable_text_color));
		viewHolder.Subject_lable.setText("Subject");
		viewHolder.Subject_lable
		.setTextColor(this.context.getResources().getColor(
				R.color.customer_opportunities_lable_text_color));
		viewHolder.Status_lable.setText("Status");
		viewHolder.Status_lable
		.setTextColor(this.context.getResources().getColor(
				R.color.customer_opportunities_lable_text_color));

		viewHolder.Owner_lable.setText("Owner");
		viewHolder.Owner_lable.setTextColor(this.context.getResources().getColor(
				R.color.customer_opportunities_lable_text_color));

		// The title shows getName in the content color; the subject appears only in its own value
		// slot.
		viewHolder.Subject.setText(this.data.get(position).getName());
		viewHolder.Subject.setTextColor(this.context.getResources().getColor(
				R.color.customer_opportunities_content_text_color));
		viewHolder.Subject_val.setText(this.data.get(position).getSubject());
		viewHolder.Subject_val.setTextColor(this.context.getResources().getColor(
				R.color.customer_opportunities_content_text_color));
		viewHolder.LeadId_val.setText(this.data.get(position).getLeadId());
		viewHolder.LeadId_val.setTextColor(this.context.getResources().getColor(
				R.color.customer_opportunities_content_text_color));
		viewHolder.Subject_val.setText(this.data.get(position).getSubject());
		viewHolder.Subject_val.setTextColor(this.context.getResources().getColor(
				R.color.customer_opportunities_content_text_color));
		viewHolder.Owner_val.setText(this.data.get(position).getOwner());
		viewHolder.Owner_val.setTextColor(this.context.getResources().getColor(
				R.color.customer_opportunities_content_text_color));
		viewHolder.Status_val.setText(this.data.get(position).getStatus());
		viewHolder.Status_val.setTextColor(this.context.getResources().getColor(
				R.color.customer_opportunities_content_text_color));

		return rowView;
	}

	/**
	 * Field order here differs from the slot order in the row; the mapping to views is fixed only
	 * by the lookups in getView.
	 */
	static class OpportunitiesViewHolder {
		TextView Subject;
		TextView Subject_lable;
		TextView Subject_val;
		TextView Status_lable;
		TextView Status_val;
		TextView LeadId_lable;
		TextView LeadId_val;
		TextView Owner_lable;
		TextView Owner_val;
	}
}
