/*
 * Shows an option list in which any number of rows can be ticked. Rows are inflated once with a
 * holder and rebound on every call. A row is ticked when its display value, not its key, appears
 * in the selected list.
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

// Generalized adapter implementation showing list view for multiple selectable values from given list.
public class MultiSelectListAdapter extends BaseAdapter {

	private final Activity context;
	private ArrayList<MetadataListItemBean> data;
	/**
	 * Holds display values, not keys; may be null or empty, meaning nothing is ticked.
	 */
	private ArrayList<String> selected;
	
	
	
	public MultiSelectListAdapter(Activity context, ArrayList<MetadataListItemBean> data,ArrayList<String> selected) {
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
        MetadataListItemBean obj=data.get(position);
        	viewHolder.name.setText(obj.getValue());
        	viewHolder.name.setTag(obj.getKey());
        	// The scan hides the tick on each mismatch until a match shows it and stops. For
        	// selected A,B and value B: index 0 hides it, index 1 shows it. The net result is a
        	// visible tick only when the value is in the list.
        	for(int i=0;selected!=null && i<selected.size();i++){
        		if (obj.getValue().equals(selected.get(i))){
        			viewHolder.tickmark.setVisibility(View.VISIBLE);
        			break;
                }
                 else{
                 	viewHolder.tickmark.setVisibility(View.GONE);
                 }
        	}
        	// With a null or empty list the loop never runs, so this clears a tick that a recycled
        	// row may still carry.
        	if(selected==null || selected.size()<=0){
        		viewHolder.tickmark.setVisibility(View.GONE);
        	}
            
        
        return convertView;
    }
    
    static class ViewHolder{
        TextView name;
        ImageView tickmark;
    }
}
