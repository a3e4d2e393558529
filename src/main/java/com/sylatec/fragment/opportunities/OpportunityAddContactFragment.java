/*
 * Shows a form for adding a contact to a parent record and sends it to
 * OpportunitiesDaoImpl.addContact. The picker rows read and write static fields on the list
 * fragments. The name fields come from EditTexts. Callers must call clearFields and then the
 * OpportunityAddContactFragment(...) method before the view is built, because that method creates
 * the bean that save fills. The fragment registers with the DAO when its view is created. The DAO
 * then reports back through the DataListener callbacks, which dismiss the progress dialog, show a
 * result and eventually run doBack.
 */
package com.sylatec.fragment.opportunities;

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
import com.sylatec.dao.DataListener;
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.fragment.contacts.ContactForListFragment;
import com.sylatec.fragment.contacts.ContactGenderListFragment;
import com.sylatec.fragment.contacts.ContactMartialStatusListFragment;
import com.sylatec.fragment.contacts.JobFunctionListFragment;
import com.sylatec.fragment.contacts.JobTitleListFragment;
import com.sylatec.fragment.contacts.LanguageListFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class OpportunityAddContactFragment extends Fragment implements DataListener, OnBackPressedListener {

	private ProgressDialog progDialog;
	/**
	 * Created only by the OpportunityAddContactFragment(...) method and filled on each save tap.
	 * Its rec_id is reused in notifyDataAdded to reload the detail data.
	 */
	ContactDetailBean data;
	/**
	 * Written on save into both rec_id and contact_for_id, for example the opportunity id passed
	 * from the recent contacts list.
	 */
	String party_code;
	/**
	 * Written on save into rec_version; the recent contacts caller passes "Opportunity".
	 */
	String party;
	/**
	 * First, middle and last name joined with no separator on save, so "Ann", "" and "Lee" give
	 * "AnnLee".
	 */
	String name;
	/**
	 * Blanks every shared picker selection, both display text and tag, so a new form does not show
	 * choices left from an earlier one; setListeners reads these statics when it builds the view.
	 */
	public void clearFields()
	{
		ContactForListFragment.contactFor="";
		ContactGenderListFragment.gender="";
		ContactMartialStatusListFragment.maritalStatus="";
		ContactForListFragment.contactForTag="";
		ContactGenderListFragment.genderTag="";
		ContactMartialStatusListFragment.maritalStatusTag="";
		LanguageListFragment.language="";
		LanguageListFragment.languageTag="";
		JobFunctionListFragment.jobfunc="";
		JobFunctionListFragment.jobfuncTag="";
		JobTitleListFragment.jobTitle="";
		JobTitleListFragment.jobTitleTag="";
	}
	/**
	 * Has a void return type, so it is an ordinary method, not a constructor, and must be called
	 * after construction. It must follow clearFields, which would otherwise blank the contactFor
	 * value set here.
	 */
	public void OpportunityAddContactFragment(String party,String party_code,String contact_for)
	{
		this.party=party;
		this.party_code=party_code;
		data= new ContactDetailBean();
		// Stored in the static as well as the bean so setListeners shows it in the contact-for
		// row.
		ContactForListFragment.contactFor=contact_for;
		data.setContact_for_name(contact_for);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters so the DAO stops calling back into a fragment whose view is gone.
		OpportunitiesDaoImpl.getInstance().removeListner(this);
	}
	/**
	 * Reset to false on each view creation and set to true once the DAO reports the contact added.
	 */
	Boolean isAdded;
	/**
	 * On portrait_only layouts it leaves the form by popping the back stack. Otherwise it
	 * unregisters first, then has the DAO notify its detail listeners, so this fragment no longer
	 * receives that notification.
	 */
	@Override
	public void doBack() {
		if(getResources()
				.getBoolean(R.bool.portrait_only)){
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStack();
		}
		else{
			OpportunitiesDaoImpl.getInstance().removeListner(
					this);
			OpportunitiesDaoImpl.getInstance()
					.notifyDataDetailListners();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isAdded=false;
		// Registered on every view creation, so it receives notifyDataAdded and notifyError for
		// the save below.
		OpportunitiesDaoImpl.getInstance().addListner(this);

		View rootView = inflater.inflate(R.layout.add_contact, container,
				false);
		return setListeners(rootView);
	}

	/**
	 * Binds the form's views into a holder, shows the current static picker values and wires the
	 * buttons. Each picker replaces temp_container with a list fragment on the back stack. When
	 * that is popped, onCreateView runs again and this method re-reads the statics the picker
	 * changed.
	 */
	View setListeners(final View convertView) {
		ContactDetailHolder viewHolder = new ContactDetailHolder();
		viewHolder.nameLabel = (TextView) convertView
				.findViewById(R.id.as_title);
		viewHolder.contactForLabel = (TextView) convertView
				.findViewById(R.id.as_lable1);
		viewHolder.contactFortext = (TextView) convertView
				.findViewById(R.id.as_content1);
		// The contact-for row is shown greyed with its icon hidden and gets no click handler, as
		// its value is fixed by the OpportunityAddContactFragment(...) method.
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

		final ContactDetailHolder finalViewHolder = (ContactDetailHolder) convertView
				.getTag();

		// Gender and marital status show their display strings, while language, job function and
		// job title show their tag values; save sends the tag values for all five.
		finalViewHolder.contactFortext.setText(ContactForListFragment.contactFor);
		finalViewHolder.genderText.setText(ContactGenderListFragment.gender);
		finalViewHolder.martialStatusText.setText(ContactMartialStatusListFragment.maritalStatus);
		finalViewHolder.languageText.setText(LanguageListFragment.languageTag);
		finalViewHolder.jobFuncText.setText(JobFunctionListFragment.jobfuncTag);
		finalViewHolder.jobTitleText.setText(JobTitleListFragment.jobTitleTag);

		
		
		finalViewHolder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(convertView);
				doBack();
			}
		});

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
		
		// Fills the same bean on every tap, so tapping again resubmits the current field values.
		convertView.findViewById(R.id.save_action).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyboard(convertView);
						progDialog = DialogsUtility.showProgressDialog(
								getActivity(), "Saving Record",
								"Please wait...");
						progDialog.show();
						// rec_id and contact_for_id both get party_code, and rec_version gets the
						// party label.
						data.setRec_id(party_code);
						data.setRec_version(party);
						data.setContact_for_id(party_code);
						data.setFirst_name(finalViewHolder.firstNameText.getText().toString());
						data.setMiddle_name(finalViewHolder.middleNameText.getText().toString());
						data.setLast_name(finalViewHolder.lastNameText.getText().toString());
						data.setGender(ContactGenderListFragment.genderTag);
						data.setLanguage(LanguageListFragment.languageTag);
						data.setJob_function(JobFunctionListFragment.jobfuncTag);
						data.setJob_title(JobTitleListFragment.jobTitleTag);
						data.setMarital_status(ContactMartialStatusListFragment.maritalStatusTag);
						// The result arrives asynchronously through notifyDataAdded or
						// notifyError, which dismiss the dialog opened above.
						OpportunitiesDaoImpl.getInstance().addContact(data,
								getActivity());
						name=finalViewHolder.firstNameText.getText().toString() + finalViewHolder.middleNameText.getText().toString() + finalViewHolder.lastNameText.getText().toString();
					}
				});

		return convertView;
	}

	@Override
	public void notifyError() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}

		try {
			JSONObject errorResponse = OpportunitiesDaoImpl
					.getInstance().getErrorObject();

			DialogsUtility
					.showDialog(
							getContext(),
							"Error",
							"Status "
									+ errorResponse.getString("ErrorCode")
									+ ": "
									+ errorResponse
											.getJSONArray("ErrorMessage")
											.getString(0),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int i) {
									dialogInterface.dismiss();
								}
							});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifyDataEdited() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
	}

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
		String detail = "Record Added";
		String title = "Success";
		DialogsUtility.showDialog(getActivity(), title, detail, okListener);
		OpportunitiesDaoImpl.getInstance().getDetailData().clearAll();
		OpportunitiesDaoImpl.getInstance().getDetailData(data.getRec_id());
		isAdded=true;
	}

	@Override
	public void notifyDataSetUpdated() {
		doBack();

	}

	/**
	 * Caches the form's views so the click handlers can read the EditTexts at save time.
	 */
	static class ContactDetailHolder {
		TextView nameLabel;
		TextView contactForLabel, contactFortext;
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
		TextView languageText;
		TextView jobFuncText;
		TextView jobTitleText;
		Button save;
		Button cancel;
	}

	/**
	 * Hides the soft keyboard for the window that holds the given view; each button calls it
	 * before navigating or saving.
	 */
	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) view
				.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		doBack();
	}
}
