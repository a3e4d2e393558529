/*
 * Binds each LeadListItemBean to a two-line row_list row showing its name and subject, reusing
 * recycled rows through a ViewHolder kept in the view's tag. Unless the portrait_only boolean
 * resource is true, it also marks the row as selected according to the bean's selected flag.
 */
package com.sylatec.adapters.leads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.leads.LeadListItemBean;

import java.util.ArrayList;

/**
 * List Item Adapter class to for lead list data.
 */
public class LeadListAdapter extends BaseAdapter {

	private ArrayList<LeadListItemBean> data;
	private final Activity context;
	public static int selected = 1;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param data
	 */
	public LeadListAdapter(Activity context, ArrayList<LeadListItemBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports item ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = context.getLayoutInflater().inflate(R.layout.row_list, null);
			holder = new ViewHolder();

			holder.name = (TextView) view.findViewById(R.id.list_title);
			holder.subject = (TextView) view.findViewById(R.id.list_value);

			view.setTag(holder);
		}

		// The selected state is set one way or the other on every bind, so a recycled row never
		// keeps the highlight of the item it showed before.
		if (!context.getResources().getBoolean(R.bool.portrait_only)) {
			if (data.get(position).selected)
				view.findViewById(R.id.rowlist).setSelected(true);
			else
				view.findViewById(R.id.rowlist).setSelected(false);
		}

		// Read back from the tag for both new and recycled rows, which is why holder is assigned
		// again here.
		holder = (ViewHolder) view.getTag();

		LeadListItemBean item = data.get(position);

		holder.name.setText(item.getName());
		holder.subject.setText(item.getSubject());

		return view;
	}

	/**
	 * 
	 * This class denotes the data component for {@link LeadListAdapter}.
	 */
	static class ViewHolder {
		TextView name;
		TextView subject;
	}

}
