/*
 * Turns a list of NavigationDrawerItemBean into drawer rows, one icon and one title each. The
 * adapter keeps the caller's list reference rather than a copy. A row added to or removed from
 * that list changes what getCount and getView return, once the list view asks again. getView
 * inflates and builds a holder only for a new view and reuses the tagged holder for recycled ones.
 */
package com.sylatec.adapters.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.NavigationDrawerItemBean;

import java.util.ArrayList;

// Adapter for the navigation drawer list: one icon and one title per row.
public class NavigationDrawerAdapter extends BaseAdapter {

	private final Activity context;
	private ArrayList<NavigationDrawerItemBean> data;

	public NavigationDrawerAdapter(ArrayList<NavigationDrawerItemBean> data, Activity context) {
        super();
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The count follows the live list, so an empty list gives an empty drawer.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            // Inflated with a null parent, so the list view does not supply layout params for the
            // row.
            convertView = context.getLayoutInflater().inflate(R.layout.row_navigation_drawer, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.navigation_drawer_icon);
            viewHolder.text = (TextView) convertView.findViewById(R.id.navigation_drawer_text);
            convertView.setTag(viewHolder);
        }
        // Holder pattern implementation
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // The bean is read on every call, so a recycled row always gets the icon and text of its
        // new position.
        NavigationDrawerItemBean obj = data.get(position);
        viewHolder.icon.setImageResource(obj.getImageRes());
        viewHolder.text.setText(obj.getText());

        return convertView;
    }

    static class ViewHolder{
        ImageView icon;
        TextView text;
    }
}
