/*
 * Shows recent activity beans in a list, one row per activity. Each row has the purpose as its
 * title and four label and value pairs: activity number, category, type and task priority. getView
 * inflates the row_customer_activities_and_sales_order_list_item layout only when no recycled view
 * is passed, and keeps the looked-up child views in an ActivitiesViewHolder as the row's tag. On
 * every call it rewrites the captions, the values and both text colors for the given position.
 */
package com.sylatec.adapters.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.RecentActivityBean;

import java.util.ArrayList;

public class RecentActivitiesListAdapter extends BaseAdapter {
	private final Activity context;
	/**
	 * Kept by reference, so later changes to the caller's list show up the next time the list view
	 * asks for count or rows.
	 */
	private ArrayList<RecentActivityBean> data;

	public RecentActivitiesListAdapter(final Activity context,
			final ArrayList<RecentActivityBean> data) {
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
		// The position serves as the id, so an id names the same activity only while the list
		// keeps its order.
		return position;
	}

	public View getView(final int position, View rowView, final ViewGroup parent) {
		// Child views are looked up once per inflated row; recycled rows reuse the holder stored
		// in their tag.
		if (rowView == null) {
			final LayoutInflater inflater = this.context.getLayoutInflater();
			rowView = inflater.inflate(
					R.layout.row_customer_activities_and_sales_order_list_item,
					null);
			final ActivitiesViewHolder viewHolder = new ActivitiesViewHolder();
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
			viewHolder.task_priority_lable = (TextView) rowView
					.findViewById(R.id.as_lable4);
			viewHolder.task_priority_val = (TextView) rowView
					.findViewById(R.id.as_content4);

			rowView.setTag(viewHolder);
		}
		final ActivitiesViewHolder viewHolder = (ActivitiesViewHolder) rowView.getTag();
		// The generic as_lable slots get their captions only here, in code, and on every bind, so
		// a row always shows these captions whatever it showed before it was recycled.
		viewHolder.activity_number_lable.setText("Activity Number");
		viewHolder.activity_number_lable
		.setTextColor(this.context.getResources().getColor(
				R.color.customer_activities_lable_text_color));
		viewHolder.category_lable.setText("Category");
		viewHolder.category_lable
		.setTextColor(this.context.getResources().getColor(
				R.color.customer_activities_lable_text_color));
		viewHolder.type_lable.setText("Type");
		viewHolder.type_lable.setTextColor(this.context.getResources().getColor(
				R.color.customer_activities_lable_text_color));
		viewHolder.task_priority_lable.setText("Task Priority");
		viewHolder.task_priority_lable.setTextColor(this.context.getResources()
				.getColor(R.color.customer_activities_lable_text_color));

		// Values take the content color and captions the label color, which keeps the two apart in
		// each row.
		viewHolder.purpose.setText(this.data.get(position).getPurpose());
		viewHolder.purpose.setTextColor(this.context.getResources().getColor(
				R.color.customer_activities_content_text_color));
		viewHolder.activity_number_val.setText(this.data.get(position)
				.getActivity_number());
		viewHolder.activity_number_val.setTextColor(this.context.getResources()
				.getColor(R.color.customer_activities_content_text_color));
		viewHolder.category_val.setText(this.data.get(position).getCategory());
		viewHolder.category_val.setTextColor(this.context.getResources().getColor(
				R.color.customer_activities_content_text_color));
		viewHolder.type_val.setText(this.data.get(position).getType());
		viewHolder.type_val.setTextColor(this.context.getResources().getColor(
				R.color.customer_activities_content_text_color));
		viewHolder.task_priority_val.setText(this.data.get(position)
				.getTask_priority());
		viewHolder.task_priority_val.setTextColor(this.context.getResources()
				.getColor(R.color.customer_activities_content_text_color));

		return rowView;
	}

	/**
	 * Field names follow the activity data, while the view ids they hold are the layout's generic
	 * title, label and content slots.
	 */
	static class ActivitiesViewHolder {
		TextView purpose;
		TextView activity_number_lable;
		TextView activity_number_val;
		TextView category_lable;
		TextView category_val;
		TextView type_lable;
		TextView type_val;
		TextView task_priority_lable;
		TextView task_priority_val;

	}
}
