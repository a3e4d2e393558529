/*
 * Shows a single add-contact form inside a list view. The count is fixed at one and there is no
 * backing item. The form is inflated from the add_contact layout, and its labels, three editable
 * name fields, three other value fields and two buttons are cached in a holder kept in the view
 * tag. The cancel button's listener reads six fields at click time and writes their text to the
 * verbose log. No data list is held; the only state is the activity used to inflate the form.
 */
package com.sylatec.adapters.contacts;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylatec.R;

public class ContactAddAdapter extends BaseAdapter {
	private final Activity context;
	public ContactAddAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A fixed count of one gives the list exactly one row, the form, and getView never reads
		// position.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// No item backs the form, so getItem returns null for any position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ContactDetailHolder viewHolder = null;
		if (view == null) {
			LayoutInflater layoutInflater = context.getLayoutInflater();
			view = layoutInflater.inflate(R.layout.add_contact,null);
			viewHolder = new ContactDetailHolder();
			viewHolder.nameLabel = (TextView) view.findViewById(R.id.as_title);
			viewHolder.contactForLabel= (TextView) view.findViewById(R.id.as_lable1);
			viewHolder.contactFortext = (TextView) view.findViewById(R.id.as_content1);
			viewHolder.firstNameLabel = (TextView) view.findViewById(R.id.as_lable2);
			// Each cast assumes the layout's view type; a view that is not an EditText would throw
			// ClassCastException here.
			viewHolder.firstNameText = (EditText) view.findViewById(R.id.as_content2);
			viewHolder.middleNameLabel = (TextView) view.findViewById(R.id.as_lable3);
			viewHolder.middleNameText = (EditText) view.findViewById(R.id.as_content3);
			viewHolder.lastNameLabel = (TextView) view.findViewById(R.id.as_lable4);
			viewHolder.lastNameText = (EditText) view.findViewById(R.id.as_content4);			
			viewHolder.genderLabel = (TextView) view.findViewById(R.id.as_lable5);
			viewHolder.genderText = (TextView) view.findViewById(R.id.as_content5);
			viewHolder.martialStatusLabel = (TextView) view.findViewById(R.id.as_lable6);
			viewHolder.martialStatusText= (TextView) view.findViewById(R.id.as_content6);
			viewHolder.cancel=(Button) view.findViewById(R.id.cancel_action);
			viewHolder.save=(Button) view.findViewById(R.id.save_action);
			view.setTag(viewHolder);
		}

		viewHolder = (ContactDetailHolder) view.getTag();
		// The anonymous listener can only capture an effectively final local, and viewHolder is
		// assigned twice, so a final copy is taken.
		final ContactDetailHolder finalViewHolder=viewHolder;
		// Setting the listener on each bind replaces any earlier one, leaving one active handler
		// on the single form.
		viewHolder.cancel.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// get value from fields   
				Log.v("Contact For : ", finalViewHolder.contactFortext.getText().toString());
				// Text is read when the button is tapped, so the log shows what has been typed so
				// far, not what was there at bind time.
				Log.v("first Name : ", finalViewHolder.firstNameText.getText().toString());
				Log.v("Middle NAme : ", finalViewHolder.middleNameText.getText().toString());
				Log.v("Last name  : ", finalViewHolder.lastNameText.getText().toString());
				Log.v("Gender : ", finalViewHolder.genderText.getText().toString());
				Log.v("Martial status : ", finalViewHolder.martialStatusText.getText().toString());
			}});
		return view;
	}
	
	/**
	 * Caches the form's views; the three name fields are typed as EditText, while the others stay
	 * TextView.
	 */
	static class ContactDetailHolder{
		TextView nameLabel;
		TextView contactForLabel;
		TextView contactFortext;
		TextView firstNameLabel;
		EditText firstNameText;
		TextView middleNameLabel;
		EditText middleNameText;			
		TextView lastNameLabel;
		EditText lastNameText;
		TextView genderLabel;
		TextView genderText;
		TextView martialStatusLabel;
		TextView martialStatusText;								
		Button cancel;
		Button save;
	}

}
