/*
 * Shows metadata items as a single-choice list. Each row displays an item's value and keeps its
 * key in the title view's tag. A tick is shown only on rows whose value equals the selected
 * string. That string is assigned only in the constructor, so showing a different selection needs
 * a new adapter. The list is kept by reference, and rows follow its current contents.
 */
package com.sylatec.adapters.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.login.MetadataListItemBean;

import java.util.ArrayList;

// Generalized adapter implementation showing list view for single selectable value from given list.
public class SelectListAdapter extends BaseAdapter {

	private final Activity context;
	private ArrayList<MetadataListItemBean> data;
	/**
	 * Display value of the currently selected item, compared against each row's value.
	 */
	private String selected;
	
	
	public SelectListAdapter(Activity context, ArrayList<MetadataListItemBean> data,String selected) {
        super();
        this.context = context;
        this.data = data;
        this.selected=selected;
        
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
    public long getItemId(int vpos) {
        // Every row reports id 0. Callers must tell rows apart by position or by the key tag, not
        // by the id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.row_selectlist, null);
           
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.list_title);
            viewHolder.tickmark = (ImageView) convertView.findViewById(R.id.tickmark);
            convertView.setTag(viewHolder);
        }
        // Holder pattern implementation
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                // A row whose value is null throws NullPointerException at the comparison below,
                // while a null selected just ticks nothing. Two items with the same value are both
                // ticked.
                MetadataListItemBean obj=data.get(position);
                viewHolder.name.setText(obj.getValue());
                // The key is kept in the tag so it can be read back from the row view.
                viewHolder.name.setTag(obj.getKey());
               
                // Callers pass the display value they stored on the last click, so the tick
                // follows the value, not the key.
                if (obj.getValue().equals(selected)){
                	viewHolder.tickmark.setVisibility(View.VISIBLE);
                }
                else{
                	// GONE is set explicitly so a recycled row drops a previous tick.
                	viewHolder.tickmark.setVisibility(View.GONE);
                }
        
        return convertView;
    }
    
    static class ViewHolder{
        TextView name;
        ImageView tickmark;
    }
}
