/*
 * Supplies grid cells from two parallel arrays. The grid asks getCount for the number of cells and
 * getView for each one. getView reuses a recycled view and the holder cached in its tag when one
 * is passed in, and inflates a new one otherwise. Both arrays are kept as given, not copied.
 */
package com.sylatec.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.R;

// Adapter for the dashboard grid: each cell shows a module icon with its name under it. The names
// and image ids are parallel arrays, read by position.
public class DashboardGridViewAdapter extends BaseAdapter {

	private final Activity context;
	private String[] names;
	private int[] imageIds;

	public DashboardGridViewAdapter(String[] names, Activity context, int[] imageIds) {
        super();
        this.context = context;
        this.names = names;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        // Only names sets the count, so imageIds must be at least as long. With 6 names and 5
        // image ids, getView throws ArrayIndexOutOfBoundsException at position 5.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id stays tied to a cell only while the arrays keep
        // their order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            // Inflated with a null parent, so the grid does not supply layout params. The holder
            // lookup runs once per new view, and recycled views skip it.
            convertView = context.getLayoutInflater().inflate(R.layout.row_dashboard_grid, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.dashboard_grid_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.dashboard_grid_name);
            convertView.setTag(viewHolder);
        }
        // Holder pattern implementation
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.icon.setImageResource(imageIds[position]);
        viewHolder.name.setText(names[position]);

        return convertView;
    }

    static class ViewHolder{
        ImageView icon;
        TextView name;
    }
}
