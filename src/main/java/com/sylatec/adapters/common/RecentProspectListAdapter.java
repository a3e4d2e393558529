/*
 * Shows recent prospect beans by reusing the contact row layout and a holder with contact-named
 * fields. The three pairs are relabelled Account, Type ID and Status, and filled from the
 * prospect's account, type and status, with the name as title. getView inflates and looks up child
 * views only for a new row, and keeps them in a ContactsViewHolder as the row's tag. Captions,
 * values and colors are rewritten on every call.
 */
package com.sylatec.adapters.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.prospect.ProspectDetailsBean;

import java.util.ArrayList;

public class RecentProspectListAdapter extends BaseAdapter {
	private final Activity context;
	/**
	 * The caller's list is used as given, not copied.
	 */
	private ArrayList<ProspectDetailsBean> data;

	public RecentProspectListAdapter(final Activity context,
			final ArrayList<ProspectDetailsBean> data) {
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
		// The position is the id, stable only while the list order stays the same.
		return position;
	}

	public View getView(final int position, View rowView, final ViewGroup parent) {
		if (rowView == null) {
			// Lookups run once per new row; a recycled row must come from this adapter, since its
			// tag is cast to this file's holder.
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
		// The contact_id slot carries the Account caption here, just as record_type carries Type
		// ID and contact_for_name carries Status.
		viewHolder.contact_id_lable.setText("Account ");
		viewHolder.contact_id_lable
		.setTextColor(this.context.getResources().getColor(
				R.color.customer_contact_lable_text_color));
		viewHolder.record_type_lable.setText("Type ID ");
		viewHolder.record_type_lable
		.setTextColor(this.context.getResources().getColor(
				R.color.customer_contact_lable_text_color));
		viewHolder.contact_for_name_lable.setText("Status ");
		viewHolder.contact_for_name_lable
		.setTextColor(this.context.getResources().getColor(
				R.color.customer_contact_lable_text_color));

		viewHolder.name.setText(this.data.get(position).getName());
		viewHolder.name.setTextColor(this.context.getResources().getColor(
				R.color.customer_contact_content_text_color));
		viewHolder.contact_id_val.setText(this.data.get(position).getAccount());
		viewHolder.contact_id_val
		.setTextColor(this.context.getResources().getColor(
				R.color.customer_contact_content_text_color));
		// This later call decides the color shown: activities_prospects_lable_text_color replaces
		// the contact label color set above. The other two captions are handled the same way
		// below.
		viewHolder.contact_id_lable.setTextColor(this.context.getResources()
				.getColor(R.color.activities_prospects_lable_text_color));

		// The Type ID caption is paired with getType from the prospect bean.
		viewHolder.record_type_val.setText(this.data.get(position).getType());
		viewHolder.record_type_val.setTextColor(this.context.getResources()
				.getColor(R.color.customer_contact_content_text_color));
		viewHolder.record_type_lable.setTextColor(this.context.getResources()
				.getColor(R.color.activities_prospects_lable_text_color));

		viewHolder.contact_for_name_val.setText(this.data.get(position).getStatus());
		viewHolder.contact_for_name_val.setTextColor(this.context.getResources()
				.getColor(R.color.customer_contact_content_text_color));
		viewHolder.contact_for_name_lable.setTextColor(this.context.getResources()
				.getColor(R.color.activities_prospects_lable_text_color));

		return rowView;
	}

	/**
	 * This holder is nested in this adapter, so it is a distinct type from
	 * RecentContactListAdapter's holder of the same name.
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
