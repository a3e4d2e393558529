/*
 * Binds a list of activity summaries into rows that show purpose and category, plus one icon for
 * each kind of linked record. Each getView call recycles the row through ViewHolder and sets the
 * selection highlight when the portrait_only resource is false. It then checks five association
 * flags on the bean, and each flag other than "false" shows its icon and marks the row as linked.
 * The unlink icon appears only when all five flags equal "false".
 */
package com.sylatec.adapters.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.activities.ActivitiesListItemBean;

import java.util.ArrayList;

public class ActivitiesListAdapter extends BaseAdapter {
	
	/**
	 * Used to inflate rows and to read the orientation resource.
	 */
	private final Activity context;
	private ArrayList<ActivitiesListItemBean> data;
	public static int prev = 0;
	public static int chked = 0;
	public static int selected = 1;
	
	public Activity getContext() {
		return context;
	}

	public ActivitiesListAdapter(Activity context, ArrayList<ActivitiesListItemBean> data) {
		super();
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.activity_row_list, null);
			ViewHolder viewholder = new ViewHolder();
			viewholder.name = (TextView) convertView.findViewById(R.id.list_title);
			viewholder.contact_for = (TextView) convertView.findViewById(R.id.list_value);
			viewholder.prospect = (ImageView) convertView.findViewById(R.id.prospectlisticon);
			convertView.setTag(viewholder);
		}
		
		// Selection is set both ways because a recycled row keeps the state of the row it last
		// showed.
		if(!(context.getResources().getBoolean(R.bool.portrait_only))) {
			if(data.get(position).selected) {	
				((View)convertView.findViewById(R.id.rowlist)).setSelected(true);
			}
			else {
				((View)convertView.findViewById(R.id.rowlist)).setSelected(false);
			}
		}
		
		ViewHolder viewholder = (ViewHolder) convertView.getTag();		
	    final ActivitiesListItemBean item = data.get(position);
	     
	    // Set to 1 when the activity is linked to any record
	    int is_det = 0;
	     
	    // Flags are strings compared to "false"; any other value, such as "true", counts as
	    // linked, and each flag must be non-null for equals to be called.
	    if(item.getContact_association_exists().equals("false")) {
		 	convertView.findViewById(R.id.contactslisticon).setVisibility(View.GONE);
		   	 }
		   	 else {
		   		convertView.findViewById(R.id.contactslisticon).setVisibility(View.VISIBLE);
		   		is_det = 1;	
		   	 }
	   	 
	   	 	if(item.getCustomer_association_exists().equals("false")) {
	   	 		convertView.findViewById(R.id.customerslisticon).setVisibility(View.GONE);
	   	 	}
	   	 	else {
	   	 		convertView.findViewById(R.id.customerslisticon).setVisibility(View.VISIBLE);
	   	 		is_det = 1;
	   	 	}

	   	 	if(item.getOpportunity_association_exists().equals("false")) {
	   	 		convertView.findViewById(R.id.opportunitylisticon).setVisibility(View.GONE);
	   	 	}
	   	 	else {
	   	 		is_det = 1;
	   	 		convertView.findViewById(R.id.opportunitylisticon).setVisibility(View.VISIBLE);
	   	 	}	   	  
	   	 	if(item.getLead_association_exists().equals("false")) {
	   	 		convertView.findViewById(R.id.leadlisticon).setVisibility(View.GONE);
	   	 	}
	   	 	else {
	   	 		is_det = 1;
	   	 		convertView.findViewById(R.id.leadlisticon).setVisibility(View.VISIBLE);
	   	 	}
	   	 	
	   	 	
	   	 	if(item.getProspect_association_exists().equals("false")) {
	   	 		convertView.findViewById(R.id.prospectlisticon).setVisibility(View.GONE);
	   	 	}
	   	 	else {
	   	 		is_det = 1;
	   	 		convertView.findViewById(R.id.prospectlisticon).setVisibility(View.VISIBLE);
	   	 	}
	   	 	
	   	 	
	   	 	// Example: if all five flags are "false", is_det stays 0, every association icon is
	   	 	// hidden and only the unlink icon shows; if one flag is "true", that icon shows and
	   	 	// unlink is hidden.
	   	 	if(is_det == 1) {
	   	 		convertView.findViewById(R.id.unlinklisticon).setVisibility(View.GONE);
	   	 	}	   	 	
	   	 	else {	   	 		
	   	 		convertView.findViewById(R.id.unlinklisticon).setVisibility(View.VISIBLE);
	   	 	}
	   	 
	     viewholder.name.setText(item.getPurpose());	     
		 // The holder caches only these labels and one icon, while icon visibility is set through
		 // findViewById on each bind.
		 viewholder.contact_for.setText(item.getCategory());
		 return convertView;
	}
	
    /**
     * Holds the views looked up once per inflated row and attached as the row's tag.
     */
    static class ViewHolder {
	    TextView name;
	    TextView contact_for;
	    ImageView contacts;
	    ImageView prospect;
	}

}
