/*
 * Binds ProspectsListItemBean entries into two-text rows showing the name and type, reusing
 * recycled row views through a ViewHolder tag. On layouts that are not portrait-only, it also
 * highlights each row whose bean has its selected flag set.
 */
package com.sylatec.adapters.prospect;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.prospect.ProspectsListItemBean;

import java.util.ArrayList;

/**
 *  Prospect List item 
 * 
 *
 */
public class ProspectsListAdapter extends BaseAdapter {

	public static int selected = 1;
	private final Activity context;
	private  ArrayList<ProspectsListItemBean> data;

	public ProspectsListAdapter(Activity context,ArrayList<ProspectsListItemBean>  ArrayList) {
		super();
		this.context = context;
		this.data =ArrayList;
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
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	static class ViewHolder {
		public TextView name;
		public TextView type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.row_list, null);

			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) rowView.findViewById(R.id.list_title);

			viewHolder.type = (TextView) rowView.findViewById(R.id.list_value);


			rowView.setTag(viewHolder);
		}

		// Selection state is written only when the portrait_only boolean resource is false. Both
		// true and false are set explicitly, so a recycled row drops a highlight left from the
		// bean it showed earlier.
		if(!context.getResources().getBoolean(R.bool.portrait_only))
		{
			if(data.get(position).selected)
				rowView.findViewById(R.id.rowlist).setSelected(true);
			else
				rowView.findViewById(R.id.rowlist).setSelected(false);
		}
		ViewHolder holder = (ViewHolder) rowView.getTag();
		ProspectsListItemBean catsItem = data.get(position);
		holder.name.setText(catsItem.getName());
		holder.type.setText(catsItem.getType());

		return rowView;
	}
}
