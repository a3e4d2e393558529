/*
 * Lists contacts in two-text rows showing the name and the contact_for_name. Rows are inflated
 * once and their text views cached in a holder in the view tag. When the portrait_only boolean
 * resource is false, each row's selected state follows the bean's selected flag, so the selected
 * contact is highlighted.
 */
package com.sylatec.adapters.contacts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.contacts.ContactListItemBean;

import java.util.ArrayList;

public class ContactsListAdapter extends BaseAdapter{
	private final Activity context;
	private ArrayList<ContactListItemBean> data;
	public static int selected=1;
	public ContactsListAdapter(Activity context, ArrayList<ContactListItemBean> data) {
		this.context = context;

		this.data=data;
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
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a missing recycled view triggers an inflate; a reused row keeps its holder in the
		// tag.
		if (view == null) {
			LayoutInflater layoutInflater = context.getLayoutInflater();
			view = layoutInflater.inflate(R.layout.row_list,null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) view.findViewById(R.id.list_title);
			viewHolder.contact_for = (TextView) view.findViewById(R.id.list_value);
			view.setTag(viewHolder);
		}
		// Highlight the selected row when not in portrait-only layout
		if(!context.getResources().getBoolean(R.bool.portrait_only)){
			
			// The state is set both ways because recycled rows keep their old selected state;
			// without the else, a reused row could stay highlighted. Layouts with portrait_only
			// true never change this state here.
			if(data.get(position).selected){
				// The rowlist view is looked up on each bind rather than cached in the holder.
				View ll=view.findViewById(R.id.rowlist);
				ll.setSelected(true);
			}else{
				View ll=view.findViewById(R.id.rowlist);
				ll.setSelected(false);
			}
		}
		// The holder is read after the highlight step, and the text is bound the same way for new
		// and recycled rows.
		viewHolder = (ViewHolder) view.getTag();
		ContactListItemBean temp=data.get(position);
		viewHolder.name.setText(temp.getName());
		viewHolder.contact_for.setText(temp.getContact_for_name());

		return view;
	}

	static class ViewHolder{
		TextView name;
		TextView contact_for;
	}

}
