/*
 * Binds a list of activity detail records into rows, formats their start and end dates, and wires
 * each row's edit button to open an edit fragment. getView inflates a row once and caches its
 * views in ActivityDetailViewHolder through the row tag. On every call it refills each field from
 * the bean at the given position, so recycled rows never keep old values. Dates arrive in a
 * wrapped epoch form and pass through convertEpochtoDate for local display, while null or empty
 * dates show a fixed placeholder. The edit flow consults the user role store before it replaces
 * the temp_container fragment.
 */
package com.sylatec.adapters.activities;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.activities.ActivitiesDetailBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.activities.ActivitiesEditFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActivitiesDetailListAdapter extends BaseAdapter {
	/**
	 * Must be a FragmentActivity, because the edit click casts it to reach the support fragment
	 * manager.
	 */
	private Activity context;
	private ArrayList<ActivitiesDetailBean> data;
	
	public ActivitiesDetailListAdapter(Activity context, ArrayList<ActivitiesDetailBean> data) {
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
		// The position itself serves as the row id.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Only a new row pays for inflation and view lookups; a recycled row reuses the holder
		// stored in its tag.
		if(convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.row_activty_detail_item, null);
			ActivityDetailViewHolder holder = new ActivityDetailViewHolder();
			holder.purpose = (TextView) convertView.findViewById(R.id.activity_purpose);
			holder.activity_number = (TextView) convertView.findViewById(R.id.activity_number);
			holder.priority = (TextView) convertView.findViewById(R.id.activity_priority);
			holder.start_date = (TextView) convertView.findViewById(R.id.activity_start_date);
			holder.end_date = (TextView) convertView.findViewById(R.id.activity_end_date);
			holder.category = (TextView) convertView.findViewById(R.id.activity_category);
			holder.type = (TextView) convertView.findViewById(R.id.activity_type);
			holder.resposibility = (TextView) convertView.findViewById(R.id.activity_responsible);
			holder.plan = (TextView) convertView.findViewById(R.id.activity_plan);
			holder.percent_completed = (TextView) convertView.findViewById(R.id.activity_completed);
			holder.notes = (TextView) convertView.findViewById(R.id.activity_notes);
			holder.location = (TextView) convertView.findViewById(R.id.location);
			holder.editButton = (ImageView) convertView.findViewById(R.id.edit_button);
			convertView.setTag(holder);
		}			
				
		ActivityDetailViewHolder holder = (ActivityDetailViewHolder) convertView.getTag();
		holder.purpose.setText(data.get(position).getPurpose());
		holder.activity_number.setText(data.get(position).getActivity_number());
		holder.priority.setText(data.get(position).getTask_priority());
				
		// Dates arrive as "/Date(<epoch millis>)/"
		if(!(data.get(position).getStart_datetime() == null || data.get(position).getStart_datetime().isEmpty())) {
			// substring(6, length - 2) strips the six-character prefix "/Date(" and the
			// two-character suffix ")/", so "/Date(1500000000000)/" yields 1500000000000; any
			// other shape makes parseLong throw NumberFormatException.
			holder.start_date.setText(convertEpochtoDate(Long.parseLong(data.get(position).getStart_datetime().substring(6, data.get(position).getStart_datetime().length() - 2))));
		}
		else {
			holder.start_date.setText("Not Available");
		}
		
		if(!(data.get(position).getEnd_datetime() == null || data.get(position).getEnd_datetime().isEmpty())) {
			holder.end_date.setText(convertEpochtoDate(Long.parseLong(data.get(position).getEnd_datetime().substring(6, data.get(position).getEnd_datetime().length() - 2))));
		}
		else {
			holder.end_date.setText("Not Available");
		}
		
		holder.category.setText(data.get(position).getCategory());
		holder.type.setText(data.get(position).getType());
		holder.resposibility.setText(data.get(position).getResponsible_worker_name());
		holder.plan.setText(data.get(position).getPlan_id());
		holder.percent_completed.setText(data.get(position).getPercentage_completed());
		holder.notes.setText(data.get(position).getNotes());
		holder.location.setText(data.get(position).getLocation());		
		// A new listener is set on every bind, so a recycled row edits the bean at its current
		// position, captured through the final parameter.
		holder.editButton.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View view) {
				// The permission check runs only when role detail data is loaded; when none is
				// loaded, the edit screen opens directly.
				if(UserRolesDaoImpl.getInstance().getDetailData() != null) {
					if(!UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole, "Activity", "", "Edit",context)) {
						UserRolesDaoImpl.getInstance().showPermissionDenied("Info",
						"You are not allowed to perform this operation!", context);
						return;
					}
				}
				ActivitiesEditFragment fragment = new ActivitiesEditFragment();
				// The fragment is filled from the bean before it is attached, and addToBackStack
				// lets Back return to this list.
				fragment.clearFields();
				fragment.ActivitiesEditSetData(data.get(position));
				FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
			}
		});			
		
		return convertView;
	}
	
	/**
	 * Joins the device's locale date format with a 12-hour hh:mm a time in the default time zone,
	 * giving the date string followed by a time such as "03:05 PM".
	 */
	public String convertEpochtoDate(Long epoch) {
		
		Date date = new Date(epoch);
	    DateFormat timeformatter = new SimpleDateFormat("hh:mm a");
	    Calendar cal = Calendar.getInstance();
	    timeformatter.setTimeZone(cal.getTimeZone());
	    String formattedTime = timeformatter.format(date);
	    java.text.DateFormat dateformatter = android.text.format.DateFormat.getDateFormat(context);
	    String formattedDate = dateformatter.format(date);
		return formattedDate + " " + formattedTime;
	}
	
	/**
	 * Caches a row's views so getView avoids repeated findViewById calls.
	 */
	static class ActivityDetailViewHolder {
		TextView purpose;
		TextView activity_number;
		TextView priority;
		TextView location;
		TextView start_date;
		TextView end_date;
		TextView category;
		TextView type;
		TextView resposibility;
		TextView plan;
		TextView percent_completed;
		TextView notes;
		ImageView editButton;
	}
}
