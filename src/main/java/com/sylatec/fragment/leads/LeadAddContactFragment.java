/*
 * Form screen that adds a contact to a party through the shared LeadsDaoImpl singleton, following
 * the same flow as the address form. Gender, marital status, language, job function and job title
 * are chosen on separate list screens. Those screens return their choices through static display
 * and tag fields, and setListeners reads those fields each time the view is built. The "contact
 * for" value is fixed when the form is set up and shown read-only. Saving fills one
 * ContactDetailBean, shows a progress dialog and calls addContact. The DataListener callbacks then
 * dismiss the dialog and either show the error or reload the party's detail data and leave.
 */
package com.sylatec.fragment.leads;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.beans.contacts.ContactDetailBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.fragment.contacts.ContactForListFragment;
import com.sylatec.fragment.contacts.ContactGenderListFragment;
import com.sylatec.fragment.contacts.ContactMartialStatusListFragment;
import com.sylatec.fragment.contacts.JobFunctionListFragment;
import com.sylatec.fragment.contacts.JobTitleListFragment;
import com.sylatec.fragment.contacts.LanguageListFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadAddContactFragment extends Fragment implements
		DataListener, OnBackPressedListener {
	/**
	 * Bean that the save handler fills; only the LeadAddContactFragment method below creates it.
	 */
	ContactDetailBean data;
	Boolean isAdded;
	/**
	 * Set from the three name inputs after each save request.
	 */
	String name;
	private ProgressDialog progDialog;
	
	String party;
	String party_code;

	/**
	 * Clears every shared selection, both display text and tag, so a new contact starts empty.
	 * This includes the contact-for value, so it should run before the setup method that assigns
	 * contact_for.
	 */
	public void clearFields() {
		ContactForListFragment.contactFor = "";
		ContactGenderListFragment.gender = "";
		ContactMartialStatusListFragment.maritalStatus = "";
		ContactForListFragment.contactForTag = "";
		ContactGenderListFragment.genderTag = "";
		ContactMartialStatusListFragment.maritalStatusTag = "";
		LanguageListFragment.language = "";
		LanguageListFragment.languageTag = "";
		JobFunctionListFragment.jobfunc = "";
		JobFunctionListFragment.jobfuncTag = "";
		JobTitleListFragment.jobTitle = "";
		JobTitleListFragment.jobTitleTag = "";
	}

	/**
	 * Must be called before the form is used, because the save handler writes into data, which
	 * only this method creates. It also writes contact_for into the shared ContactForListFragment
	 * field, which setListeners then displays.
	 */
	public void LeadAddContactFragment(String party, String party_code,
			String contact_for) {
		this.party = party;
		this.party_code = party_code;
		data = new ContactDetailBean();
		ContactForListFragment.contactFor = contact_for;
		data.setContact_for_name(contact_for);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LeadsDaoImpl.getInstance().removeListner(this);
	}

	@Override
	public void doBack() {
		// Portrait-only layouts pop this form off the back stack. Otherwise it unregisters and
		// then notifies detail listeners, since this fragment's own notifyDetailDataSetUpdated
		// calls doBack again.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStack();
		} else {
			LeadsDaoImpl.getInstance().removeListner(this);
			LeadsDaoImpl.getInstance().notifyDataDetailListners();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers again on every view creation, including after returning from a picker, so
		// callbacks reach the live view.
		isAdded = Boolean.valueOf(false);
		LeadsDaoImpl.getInstance().addListner(this);
		View rootView = inflater.inflate(R.layout.add_contact, container, false);

		return setListeners(rootView);
	}

	/**
	 * Binds the layout, shows the shared selections, and wires cancel, the five pickers and save.
	 */
	View setListeners(final View convertView) {
		final ContactDetailHolder viewHolder = new ContactDetailHolder();

		viewHolder.nameLabel = ((TextView) convertView.findViewById(R.id.as_title));
		viewHolder.contactForLabel = ((TextView) convertView
				.findViewById(R.id.as_lable1));
		viewHolder.contactFortext = ((TextView) convertView
				.findViewById(R.id.as_content1));
		// The contact-for field gets a hidden list icon, a grey colour and no click handler,
		// marking it as fixed rather than selectable.
		convertView.findViewById(R.id.listicon1).setVisibility(View.GONE);
		viewHolder.contactFortext.setTextColor(Color.parseColor("#9a9999"));
		viewHolder.firstNameLabel = ((TextView) convertView
				.findViewById(R.id.as_lable2));
		viewHolder.firstNameText = ((EditText) convertView
				.findViewById(R.id.as_content2));
		viewHolder.middleNameLabel = ((TextView) convertView
				.findViewById(R.id.as_lable3));
		viewHolder.middleNameText = ((EditText) convertView
				.findViewById(R.id.as_content3));
		viewHolder.lastNameLabel = ((TextView) convertView
				.findViewById(R.id.as_lable4));
		viewHolder.lastNameText = ((EditText) convertView
				.findViewById(R.id.as_content4));
		viewHolder.genderLabel = ((TextView) convertView.findViewById(R.id.as_lable5));
		viewHolder.genderText = ((TextView) convertView.findViewById(R.id.as_content5));

		viewHolder.martialStatusLabel = ((TextView) convertView
				.findViewById(R.id.as_lable6));
		viewHolder.martialStatusText = ((TextView) convertView
				.findViewById(R.id.as_content6));
		viewHolder.languageText = ((TextView) convertView
				.findViewById(R.id.as_content7));
		viewHolder.jobFuncText = ((TextView) convertView.findViewById(R.id.as_content9));
		viewHolder.jobTitleText = ((TextView) convertView.findViewById(R.id.as_content8));

		viewHolder.cancel = ((Button) convertView.findViewById(R.id.cancel_action));
		viewHolder.save = ((Button) convertView.findViewById(R.id.save_action));

		convertView.setTag(viewHolder);
		final ContactDetailHolder holder = (ContactDetailHolder) convertView
				.getTag();
		// Gender and marital status show their display text, while language, job function and job
		// title show their tag fields.
		holder.contactFortext.setText(ContactForListFragment.contactFor);
		holder.genderText.setText(ContactGenderListFragment.gender);
		holder.martialStatusText.setText(ContactMartialStatusListFragment.maritalStatus);
		holder.languageText.setText(LanguageListFragment.languageTag);
		holder.jobFuncText.setText(JobFunctionListFragment.jobfuncTag);
		holder.jobTitleText.setText(JobTitleListFragment.jobTitleTag);
		final ContactDetailHolder finalViewHolder = holder;
		holder.cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LeadAddContactFragment.this.hideKeyboard(convertView);
				LeadAddContactFragment.this.doBack();
			}
		});
		// Each picker below replaces temp_container and adds to the back stack, so back returns to
		// this form. The picked value comes back only through the list fragment's static fields,
		// which are read when this view is rebuilt.
		convertView.findViewById(R.id.languageSelect).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						LeadAddContactFragment.this.hideKeyboard(convertView);
						LanguageListFragment fragment = new LanguageListFragment();
						FragmentManager fragmentManager = LeadAddContactFragment.this
								.getActivity().getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						fragmentTransaction.replace(R.id.temp_container,
								fragment);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				});
		convertView.findViewById(R.id.jobTitleselect).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						LeadAddContactFragment.this.hideKeyboard(convertView);
						JobTitleListFragment fragment = new JobTitleListFragment();
						FragmentManager fragmentManager = LeadAddContactFragment.this
								.getActivity().getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						fragmentTransaction.replace(R.id.temp_container,
								fragment);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				});
		convertView.findViewById(R.id.jobfuncSelect).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						LeadAddContactFragment.this.hideKeyboard(convertView);
						JobFunctionListFragment fragment = new JobFunctionListFragment();
						FragmentManager fragmentManager = LeadAddContactFragment.this
								.getActivity().getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						fragmentTransaction.replace(R.id.temp_container,
								fragment);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				});
		convertView.findViewById(R.id.genderforselect).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						LeadAddContactFragment.this.hideKeyboard(convertView);
						ContactGenderListFragment fragment = new ContactGenderListFragment();
						FragmentManager fragmentManager = LeadAddContactFragment.this
								.getActivity().getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						fragmentTransaction.replace(R.id.temp_container,
								fragment);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				});
		convertView.findViewById(R.id.maritalstatusselect).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						LeadAddContactFragment.this.hideKeyboard(convertView);
						ContactMartialStatusListFragment fragment = new ContactMartialStatusListFragment();
						FragmentManager fragmentManager = LeadAddContactFragment.this
								.getActivity().getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						fragmentTransaction.replace(R.id.temp_container,
								fragment);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				});
		convertView.findViewById(R.id.save_action).setOnClickListener(
				new View.OnClickListener() {
					// The progress dialog stays up until one of the DAO callbacks dismisses it.
					public void onClick(View v) {
						LeadAddContactFragment.this.hideKeyboard(convertView);
						LeadAddContactFragment.this.progDialog = DialogsUtility
								.showProgressDialog(LeadAddContactFragment.this
										.getActivity(), "Saving Record", "Please wait...");
						LeadAddContactFragment.this.progDialog.show();
						// Both rec_id and contact_for_id take party_code, and rec_version takes
						// party. notifyDataAdded later reloads detail data by this rec_id.
						LeadAddContactFragment.this.data.setRec_id(party_code);
						LeadAddContactFragment.this.data.setRec_version(party);
						LeadAddContactFragment.this.data.setContact_for_id(party_code);
						LeadAddContactFragment.this.data
								.setFirst_name(finalViewHolder.firstNameText.getText()
										.toString());
						LeadAddContactFragment.this.data
								.setMiddle_name(finalViewHolder.middleNameText.getText()
										.toString());
						LeadAddContactFragment.this.data
								.setLast_name(finalViewHolder.lastNameText.getText().toString());
						// Every list-based field is sent as its tag, not its display text.
						LeadAddContactFragment.this.data
								.setGender(ContactGenderListFragment.genderTag);
						LeadAddContactFragment.this.data
								.setLanguage(LanguageListFragment.languageTag);
						LeadAddContactFragment.this.data.setJob_function(JobFunctionListFragment.jobfuncTag);
						LeadAddContactFragment.this.data.setJob_title(JobTitleListFragment.jobTitleTag);
						LeadAddContactFragment.this.data.setMarital_status(ContactMartialStatusListFragment.maritalStatusTag);
						LeadsDaoImpl.getInstance().addContact(LeadAddContactFragment.this.data,LeadAddContactFragment.this.getActivity());
						
						// Filled after addContact is called, so it is set even if the request
						// fails. The three parts are joined with nothing between them, so "Ann",
						// "", "Lee" gives "AnnLee".
						LeadAddContactFragment.this.name = (finalViewHolder.firstNameText.getText().toString() 
								+ finalViewHolder.middleNameText.getText().toString() + finalViewHolder.lastNameText.getText().toString());
					}
				});
		return convertView;
	}

	@Override
	public void notifyError() {
		if ((this.progDialog != null) && (this.progDialog.isShowing())) {
			this.progDialog.dismiss();
		}
		try {
			JSONObject errorResponse = LeadsDaoImpl.getInstance()
					.getErrorObject();
			DialogsUtility.showDialog(getContext(), "Error",
					"Status " + errorResponse.getString("ErrorCode") + ": " +
							errorResponse.getJSONArray("ErrorMessage").getString(0),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifyDataEdited() {
		if ((this.progDialog != null) && (this.progDialog.isShowing()))
			this.progDialog.dismiss();
	}

	@Override
	public void notifyDataAdded() {
		if ((this.progDialog != null) && (this.progDialog.isShowing())) {
			this.progDialog.dismiss();
		}
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		};
		String detail = "Record Added";
		String title = "Success";
		DialogsUtility.showDialog(getActivity(), title, detail, okListener);

		LeadsDaoImpl.getInstance().getDetailData().clearAll();
		LeadsDaoImpl.getInstance().getDetailData(this.data.getRec_id());
		isAdded = true;
	}

	public void notifyDataSetUpdated() {
		doBack();
	}

	/**
	 * "input_method" is Context.INPUT_METHOD_SERVICE; the view's window token identifies the
	 * window whose keyboard is hidden.
	 */
	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) view
				.getContext().getSystemService("input_method");

		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * View holder kept as the root view's tag; several label fields are assigned but only the text
	 * and button fields are used afterward.
	 */
	static class ContactDetailHolder {
		TextView contactForLabel;
		TextView nameLabel;
		TextView firstNameLabel;
		TextView middleNameLabel;
		TextView lastNameLabel;
		TextView contactFortext;
		TextView genderLabel;
		TextView genderText;

		TextView martialStatusLabel;
		TextView martialStatusText;
		EditText firstNameText;
		EditText middleNameText;
		EditText lastNameText;
		TextView languageText;
		TextView jobFuncText;
		TextView jobTitleText;
		Button save;
		Button cancel;
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		doBack();
	}

}
