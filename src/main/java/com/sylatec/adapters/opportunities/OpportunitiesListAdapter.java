/*
 * Binds each OpportunitiesListItemBean to a row_list row showing its name and subject. A
 * ViewHolder kept on the row's tag lets a recycled row skip findViewById. When the portrait_only
 * boolean resource is false, each row's selected state follows the bean's selected flag.
 */
package com.sylatec.adapters.opportunities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.opportunities.OpportunitiesListItemBean;

import java.util.ArrayList;

public class OpportunitiesListAdapter extends BaseAdapter{

    private ArrayList<OpportunitiesListItemBean> data;
    private final Activity context;
    public static int selected =1;

    public OpportunitiesListAdapter(Activity context,ArrayList<OpportunitiesListItemBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports item ID 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        ViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = this.context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.row_list, null);
            holder = new ViewHolder();

            holder.name = (TextView) rowView.findViewById(R.id.list_title);
            holder.subject = (TextView) rowView.findViewById(R.id.list_value);

            rowView.setTag(holder);

        }

        // Set to true or false on each bind rather than left alone, because a recycled row would
        // otherwise carry the previous item's highlight.
        if (!context.getResources().getBoolean(R.bool.portrait_only)) {
            if (data.get(position).selected)
                rowView.findViewById(R.id.rowlist).setSelected(true);
            else
                rowView.findViewById(R.id.rowlist).setSelected(false);
        }

        // Assigned here for new and recycled rows alike, so the holder made above is fetched back
        // from the tag.
        holder = (ViewHolder) rowView.getTag();

        OpportunitiesListItemBean item = data.get(position);

        holder.name.setText(item.getName());
        holder.subject.setText(item.getSubject());

        return rowView;
    }

    static class ViewHolder {
        TextView name;
        TextView subject;
    }
}
