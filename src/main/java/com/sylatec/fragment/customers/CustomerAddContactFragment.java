/*
 * Form for creating a new contact for a customer. The initializer sets the owning party, party
 * code and contact-for value. Choices for language, job title, job function, gender and marital
 * status live in static fields of their list fragments. Save copies the typed names and those
 * static tags into a ContactDetailBean and passes it to CustomersDaoImpl.addContact. The fragment
 * registers as a DAO listener when its view is created and unregisters when it is destroyed. A
 * successful add shows a confirmation and re-requests the customer's detail data, and detail or
 * set updates close the form through doBack.
 */
package com.sylatec.fragment.customers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.fragment.contacts.ContactForListFragment;
import com.sylatec.fragment.contacts.ContactGenderListFragment;
import com.sylatec.fragment.contacts.ContactMartialStatusListFragment;
import com.sylatec.fragment.contacts.JobFunctionListFragment;
import com.sylatec.fragment.contacts.JobTitleListFragment;
import com.sylatec.fragment.contacts.LanguageListFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddContactFragment extends Fragment implements
		DataListener, OnBackPressedListener {
	/**
	 * Stored in the bean's rec_version on save.
	 */
	String party;
	/**
	 * Used on save as both rec_id and contact_for_id, so it is also the id the detail data is
	 * re-requested by after an add.
	 */
	String party_code;
	/**
	 * Created by the initializer and dereferenced by Save, so the initializer must run before Save
	 * is pressed.
	 */
	ContactDetailBean data;
	/**
	 * False each time the view is created, true once an add succeeds.
	 */
	Boolean isAdded;
	private ProgressDialog progDialog;
	/**
	 * First, middle and last name joined without separators on save, e.g. 'Ann', '' and 'Lee' give
	 * 'AnnLee'.
	 */
	String name;

	public CustomerAddContactFragment() {

	}

	/**
	 * Empties both the displayed value and the tag of every picker. This also blanks contactFor,
	 * so calling it after the initializer leaves the contact-for label empty, while the bean keeps
	 * its contact-for name.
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

	// Initializer method (not a constructor): sets the owning party and the
	// contact being created.
	public void CustomerAddContactFragment(String party, String party_code,
			String contact_for) {
		// The passed contact-for value goes both to the static field shown in the read-only
		// contact-for label and to the new bean's contact-for name.
		this.party = party;
		this.party_code = party_code;
		this.data = new ContactDetailBean();
		ContactForListFragment.contactFor = contact_for;
		data.setContact_for_name(contact_for);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Undoes the registration made in onCreateView.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		CustomersDaoImpl.getInstance().removeListner(this);
	}

	/**
	 * Portrait-only layouts pop one back-stack entry to leave the form. Otherwise the fragment
	 * unregisters and asks the DAO to notify its detail listeners instead of navigating.
	 * Unregistering first means this fragment, whose notifyDetailDataSetUpdated calls doBack, is
	 * no longer a registered listener at that point.
	 */
	@Override
	public void doBack() {
		if (getResources().getBoolean(R.bool.portrait_only)) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStack();
		} else {
			CustomersDaoImpl.getInstance().removeListner(this);
			CustomersDaoImpl.getInstance().notifyDataDetailListners();
		}
	}

	/**
	 * Runs again each time a picker fragment is popped off the back stack. Each run re-registers
	 * the listener, resets isAdded and reloads the picker fields from their static values.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isAdded = false;
		CustomersDaoImpl.getInstance().addListner(this);
		View rootView = inflater.inflate(R.layout.add_contact, container, false);

		return setListeners(rootView);
	}

	/**
	 * Binds the form's views into a holder, fills the picker fields from the static selections and
	 * wires the buttons, then returns the same view it was given.
	 */
	View setListeners(final View convertView) {
		ContactDetailHolder viewHolder = new ContactDetailHolder();
		viewHolder.nameLabel = (TextView) convertView
				.findViewById(R.id.as_title);
		viewHolder.contactForLabel = (TextView) convertView
				.findViewById(R.id.as_lable1);

		viewHolder.contactFortext = (TextView) convertView
				.findViewById(R.id.as_content1);
		// The contact-for row gets no icon, grey text and no click handler, because its value
		// comes from the initializer rather than a picker.
		convertView.findViewById(R.id.listicon1).setVisibility(View.GONE);
		viewHolder.contactFortext.setTextColor(Color.parseColor("#9a9999"));
		viewHolder.firstNameLabel = (TextView) convertView
				.findViewById(R.id.as_lable2);

		viewHolder.firstNameText = (EditText) convertView
				.findViewById(R.id.as_content2);
		viewHolder.middleNameLabel = (TextView) convertView
				.findViewById(R.id.as_lable3);
		viewHolder.middleNameText = (EditText) convertView
				.findViewById(R.id.as_content3);
		viewHolder.lastNameLabel = (TextView) convertView
				.findViewById(R.id.as_lable4);
		viewHolder.lastNameText = (EditText) convertView
				.findViewById(R.id.as_content4);
		viewHolder.genderLabel = (TextView) convertView
				.findViewById(R.id.as_lable5);
		viewHolder.genderText = (TextView) convertView
				.findViewById(R.id.as_content5);
		viewHolder.martialStatusLabel = (TextView) convertView
				.findViewById(R.id.as_lable6);
		viewHolder.martialStatusText = (TextView) convertView
				.findViewById(R.id.as_content6);
		viewHolder.languageText = (TextView) convertView
				.findViewById(R.id.as_content7);
		viewHolder.jobFuncText = (TextView) convertView
				.findViewById(R.id.as_content9);
		viewHolder.jobTitleText = (TextView) convertView
				.findViewById(R.id.as_content8);
		viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
		viewHolder.save = (Button) convertView.findViewById(R.id.save_action);

		convertView.setTag(viewHolder);

		final ContactDetailHolder finalViewHolder = viewHolder;

		viewHolder = (ContactDetailHolder) convertView.getTag();

		// Language, job function and job title show their tags, while contact-for, gender and
		// marital status show display values. Save reads the tag field of every picker.
		viewHolder.contactFortext.setText(ContactForListFragment.contactFor);
		viewHolder.genderText.setText(ContactGenderListFragment.gender);
		viewHolder.martialStatusText
				.setText(ContactMartialStatusListFragment.maritalStatus);
		viewHolder.languageText.setText(LanguageListFragment.languageTag);
		viewHolder.jobFuncText.setText(JobFunctionListFragment.jobfuncTag);
		viewHolder.jobTitleText.setText(JobTitleListFragment.jobTitleTag);

		viewHolder.cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(convertView);
				doBack();
			}
		});
		// Each picker replaces this form in temp_container and goes on the back stack. Back
		// therefore returns here, and the rebuilt view shows whatever the static field then holds.
		convertView.findViewById(R.id.languageSelect).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideKeyboard(convertView);
						LanguageListFragment fragment = new LanguageListFragment();
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						fragmentManager.beginTransaction()
								.replace(R.id.temp_container, fragment)
								.addToBackStack(null).commit();
					}
				});

		convertView.findViewById(R.id.jobTitleselect).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideKeyboard(convertView);
						JobTitleListFragment fragment = new JobTitleListFragment();
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						fragmentManager.beginTransaction()
								.replace(R.id.temp_container, fragment)
								.addToBackStack(null).commit();
					}
				});

		convertView.findViewById(R.id.jobfuncSelect).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideKeyboard(convertView);
						JobFunctionListFragment fragment = new JobFunctionListFragment();
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						fragmentManager.beginTransaction()
								.replace(R.id.temp_container, fragment)
								.addToBackStack(null).commit();
					}
				});

		convertView.findViewById(R.id.genderforselect).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideKeyboard(convertView);
						ContactGenderListFragment fragment = new ContactGenderListFragment();
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						fragmentManager.beginTransaction()
								.replace(R.id.temp_container, fragment)
								.addToBackStack(null).commit();
					}
				});

		convertView.findViewById(R.id.maritalstatusselect).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideKeyboard(convertView);
						ContactMartialStatusListFragment fragment = new ContactMartialStatusListFragment();
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						fragmentManager.beginTransaction()
								.replace(R.id.temp_container, fragment)
								.addToBackStack(null).commit();
					}
				});

		// Shows a progress dialog, fills the bean and starts addContact. The dialog stays up until
		// notifyDataAdded, notifyDataEdited or notifyError dismisses it.
		convertView.findViewById(R.id.save_action).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						hideKeyboard(convertView);
						progDialog = DialogsUtility.showProgressDialog(
								getActivity(), "Saving Record",
								"Please wait...");
						progDialog.show();
						// rec_id and contact_for_id both take party_code, while rec_version takes
						// party.
						data.setRec_id(party_code);
						data.setRec_version(party);
						data.setContact_for_id(party_code);
						data.setFirst_name(finalViewHolder.firstNameText
								.getText().toString());
						data.setMiddle_name(finalViewHolder.middleNameText
								.getText().toString());
						data.setLast_name(finalViewHolder.lastNameText
								.getText().toString());
						data.setLanguage(LanguageListFragment.languageTag);
						data.setJob_function(JobFunctionListFragment.jobfuncTag);
						data.setJob_title(JobTitleListFragment.jobTitleTag);
						data.setGender(ContactGenderListFragment.genderTag);
						data.setMarital_status(ContactMartialStatusListFragment.maritalStatusTag);
						CustomersDaoImpl.getInstance().addContact(data,
								getActivity());
						name = finalViewHolder.firstNameText.getText()
								.toString()
								+ finalViewHolder.middleNameText.getText()
										.toString()
								+ finalViewHolder.lastNameText.getText()
										.toString();
					}
				});
		return convertView;
	}

	/**
	 * Only hides the progress dialog.
	 */
	@Override
	public void notifyDataEdited() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
	}

	/**
	 * Shows the same 'Status <ErrorCode>: <first ErrorMessage>' dialog as the activities list,
	 * built from the DAO's error object. A JSONException is only logged.
	 */
	@Override
	public void notifyError() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		try {
			JSONObject errorResponse = CustomersDaoImpl.getInstance()
					.getErrorObject();
			DialogsUtility.showDialog(getContext(), "Error",
					"Status " + errorResponse.getString("ErrorCode") + ": "
							+ errorResponse.getJSONArray("ErrorMessage")
									.getString(0), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							dialogInterface.dismiss();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * After dismissing the progress dialog and showing the confirmation, clears the cached
	 * customer detail and re-requests it by rec_id, which Save set to party_code.
	 */
	@Override
	public void notifyDataAdded() {

		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		};
		String title = "Success", detail = "Record Added";
		DialogsUtility.showDialog(getActivity(), title, detail, okListener);
		CustomersDaoImpl.getInstance().getDetailData().clearAll();
		CustomersDaoImpl.getInstance().getDetailData(data.getRec_id());
		isAdded = true;
	}

	@Override
	public void notifyDataSetUpdated() {
		doBack();
	}

	/**
	 * Hides the soft keyboard through the window token of the view passed in, with no extra flags.
	 */
	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) view
				.getContext().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Holds the form's views; one instance is made per view build and stored as the root view's
	 * tag.
	 */
	static class ContactDetailHolder {
		TextView nameLabel, contactForLabel, firstNameLabel, middleNameLabel,
				lastNameLabel, genderLabel, martialStatusLabel;
		TextView contactFortext,jobFuncText,jobTitleText,
				genderText, martialStatusText,languageText;
		EditText firstNameText, middleNameText, lastNameText;
		Button cancel, save;
	}

	/**
	 * A detail refresh closes the form through doBack, as notifyDataSetUpdated does.
	 */
	@Override
	public void notifyDetailDataSetUpdated() {
		doBack();
	}

}
