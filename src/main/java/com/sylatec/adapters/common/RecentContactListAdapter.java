/*
 * Shows recent contact beans as rows of row_customer_contact_list_item, with the contact name as
 * title and three label and value pairs: contact id, record type and the name the contact is for.
 * getView inflates and looks up child views only for a new row, and stores them in a
 * ContactsViewHolder as the row's tag. On every call it resets captions, values and text colors,
 * so recycled rows carry nothing over.
 */
package com.sylatec.adapters.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.RecentContactBean;

import java.util.ArrayList;

public class RecentContactListAdapter extends BaseAdapter {
	private final Activity context;
	/**
	 * The caller's list is used directly; the adapter makes no copy.
	 */
	private ArrayList<RecentContactBean> data;

	public RecentContactListAdapter(final Activity context,
			final ArrayList<RecentContactBean> data) {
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
		// Position doubles as the id, so ids stay tied to contacts only while the list order does
		// not change.
		return position;
	}

	public View getView(final int position, View rowView, final ViewGroup parent) {
		// A recycled row must come from this adapter, since its tag is cast to ContactsViewHolder
		// below.
		if (rowView == null) {
			final LayoutInflater inflater = this.context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.row_customer_contact_list_item,
					null);
			final ContactsViewHolder viewHolder = new ContactsViewHolder();
			viewHolder.name = (TextView) rowView.findViewById(R.id.as_title);
			viewHolder.contact_id_lable = (TextView) rowView
					.findViewById(R.id.as_lable1);
			viewHolder.contact_id_val = (TextView) rowView
					.findViewById(R.id.as_content1);
			viewHolder.record_type_lable = (TextView) rowView
					.findViewById(R.id.as_lable2);
			viewHolder.record_type_val = (TextView) rowView
					.findViewById(R.id.as_content2);
			viewHolder.contact_for_name_lable = (TextView) rowView
					.findViewById(R.id.as_lable3);
			viewHolder.contact_for_name_val = (TextView) rowView
					.findViewById(R.id.as_content3);

			rowView.setTag(viewHolder);
		}
		final ContactsViewHolder viewHolder = (ContactsViewHolder) rowView.getTag();
		// Captions keep a trailing space and are written on each bind together with the contact
		// label color.
		viewHolder.contact_id_lable.setText("Contact Id ");
		viewHolder.contact_id_lable
		.setTextColor(this.context.getResources().getColor(
				R.color.customer_contact_lable_text_color));
		viewHolder.record_type_lable.setText("Record Type ");
		viewHolder.record_type_lable
		.setTextColor(this.context.getResources().getColor(
				R.color.customer_contact_lable_text_color));
		viewHolder.contact_for_name_lable.setText("Contact for Name ");
		viewHolder.contact_for_name_lable
		.setTextColor(this.context.getResources().getColor(
				R.color.customer_contact_lable_text_color));

		// The name goes into the title slot in the content color, like the three values below.
		viewHolder.name.setText(this.data.get(position).getName());
		viewHolder.name.setTextColor(this.context.getResources().getColor(
				R.color.customer_contact_content_text_color));
		viewHolder.contact_id_val.setText(this.data.get(position).getContact_id());
		viewHolder.contact_id_val
		.setTextColor(this.context.getResources().getColor(
				R.color.customer_contact_content_text_color));
		viewHolder.record_type_val.setText(this.data.get(position).getRecord_type());
		viewHolder.record_type_val.setTextColor(this.context.getResources()
				.getColor(R.color.customer_contact_content_text_color));
		viewHolder.contact_for_name_val.setText(this.data.get(position)
				.getContact_for_name());
		viewHolder.contact_for_name_val.setTextColor(this.context.getResources()
				.getColor(R.color.customer_contact_content_text_color));

		return rowView;
	}

	/**
	 * Caches the title and three label and value views so the lookups run once per inflated row.
	 */
	static class ContactsViewHolder {
		TextView name;
		TextView contact_id_lable;
		TextView contact_id_val;
		TextView record_type_lable;
		TextView record_type_val;
		TextView contact_for_name_lable;
		TextView contact_for_name_val;

	}
}
