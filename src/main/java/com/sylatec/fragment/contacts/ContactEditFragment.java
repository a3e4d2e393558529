/*
 * Edits one contact's details in a form and hands the result to the contacts data layer. The form
 * is filled from a ContactDetailBean given through ContactEditSetData, merged with public static
 * selections held by the gender, marital status, language, job title and job function list
 * fragments, which are opened in temp_container and popped back. Save copies the typed text into
 * the bean and calls editContact, and the DAO answers through the DataListener callbacks
 * notifyDataEdited or notifyError. The fragment registers as a DAO listener in onCreateView and
 * unregisters in onDestroyView, and in layouts not limited to portrait it also becomes the
 * activity's back handler.
 */
package com.sylatec.fragment.contacts;

import android.content.Context;
import android.content.DialogInterface;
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
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.adapters.contacts.ContactsListAdapter;
import com.sylatec.beans.contacts.ContactDetailBean;
import com.sylatec.beans.contacts.ContactListItemBean;
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactEditFragment extends Fragment implements DataListener,
		OnBackPressedListener {

	/**
	 * Bean being edited; replaced by clearFields or ContactEditSetData, read when the form is
	 * built and written by the save handler and by the picker reconciliation.
	 */
	private ContactDetailBean data = new ContactDetailBean();
	/**
	 * Set to true after a successful edit in portrait-only layouts; being public and static, it
	 * outlives this fragment instance.
	 */
	public static boolean isEdited = false;
	/**
	 * Full name built on save by joining the first, middle and last name fields with single
	 * spaces.
	 */
	String name;

	/*
	 * Resets the contact data and the shared selections of the picker lists
	 */
	public void clearFields() {
		this.data = new ContactDetailBean();
		// The picker values must be emptied because setListeners treats an empty value as "nothing
		// picked" and then seeds it from the bean; a leftover value from an earlier contact would
		// instead be copied into the new contact's bean.
		ContactGenderListFragment.gender = "";
		ContactMartialStatusListFragment.maritalStatus = "";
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
	 * Only takes effect if called before onCreateView, because the form reads data only while the
	 * view is built.
	 */
	public void ContactEditSetData(ContactDetailBean c) {
		this.data = c;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches addListner in onCreateView, so the DAO stops calling back into a fragment that
		// no longer has a view.
		ContactsDaoImpl.getInstance().removeListner(this);
		// Undoes the back handler set in onCreateView, under the same layout condition.
		if (!getResources().getBoolean(R.bool.portrait_only)) {
			((ContainerActivity) getActivity()).setOnBackPressedListener(null);
		}

	}

	@Override
	public void doBack() {
		// Pops the top back stack entry; used by the activity's back handling and after a finished
		// edit.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.popBackStack();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// Registered before anything else so the DAO callbacks for a later save reach this
		// fragment.
		ContactsDaoImpl.getInstance().addListner(this);
		if (!getResources().getBoolean(R.bool.portrait_only)) {
			((ContainerActivity) getActivity()).setOnBackPressedListener(this);
		}
		final View rootView = inflater.inflate(R.layout.edit_contact, container,
				false);
		return setListeners(rootView);
	}

	/**
	 * Finds every form view, fills it from the bean and the picker statics, attaches the click
	 * handlers, and returns the same view it was given.
	 */
	View setListeners(final View convertView) {
		ContactDetailHolder viewHolder = new ContactDetailHolder();
		viewHolder.nameLabel = (TextView) convertView
				.findViewById(R.id.as_title);
		viewHolder.contact_ID = (TextView) convertView
				.findViewById(R.id.as_lable1);
		viewHolder.contact_ID_text = (TextView) convertView
				.findViewById(R.id.as_content1);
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
		viewHolder.ownerText = (TextView) convertView
				.findViewById(R.id.as_content7);
		viewHolder.contactForText = (TextView) convertView
				.findViewById(R.id.as_content2_1);
		viewHolder.professionText = (EditText) convertView
				.findViewById(R.id.as_content2_2);
		viewHolder.deptText = (EditText) convertView
				.findViewById(R.id.as_content2_3);
		viewHolder.officeLocText = (EditText) convertView
				.findViewById(R.id.as_content2_4);
		viewHolder.languageText = (TextView) convertView
				.findViewById(R.id.as_content8);
		viewHolder.jobTitleText = (TextView) convertView
				.findViewById(R.id.as_content2_5);
		viewHolder.jobfuncText = (TextView) convertView
				.findViewById(R.id.as_content2_6);
		viewHolder.cancel = (Button) convertView
				.findViewById(R.id.cancel_action);
		viewHolder.save = (Button) convertView.findViewById(R.id.save_action);

		viewHolder.contact_ID_text.setText(data.getContact_id());
		viewHolder.firstNameText.setText(data.getFirst_name());
		viewHolder.middleNameText.setText(data.getMiddle_name());
		viewHolder.lastNameText.setText(data.getLast_name());

		// Reconciles the bean with the gender picker: if the picker's display value is empty, the
		// bean's gender key and name seed the picker statics; otherwise the picker pair is copied
		// into the bean. For example, a bean with "M" and "Male" and an empty picker leaves the
		// statics at "M" and "Male".
		if (ContactGenderListFragment.gender.equals("")) {
			ContactGenderListFragment.genderTag = data.getGender();
			ContactGenderListFragment.gender = data.getGender_name();
		} else {
			data.setGender_name(ContactGenderListFragment.gender);
			data.setGender(ContactGenderListFragment.genderTag);
		}
		// Marital status checks the display value and resolves it by matching the bean's key
		// against the metadata list; the loop does not stop early, so the last match wins, and
		// with no match the display value stays empty while the tag is still set from the bean.
		if (ContactMartialStatusListFragment.maritalStatus.equals("")) {
			for (int i = 0; i < MetadataDaoImpl.getInstance().getDetailData()
					.getMaritalStatus().size(); i++) {
				if (((MetadataListItemBean) MetadataDaoImpl.getInstance().getDetailData()
						.getMaritalStatus().get(i)).getKey()
						.equals(data.getMarital_status())) {
					ContactMartialStatusListFragment.maritalStatus = ((MetadataListItemBean) MetadataDaoImpl
							.getInstance().getDetailData().getMaritalStatus()
							.get(i)).getValue();
				}
			}
			ContactMartialStatusListFragment.maritalStatusTag = data.getMarital_status();
		} else {
			data.setMarital_status(ContactMartialStatusListFragment.maritalStatusTag);
			data.setMarital_status_name(ContactMartialStatusListFragment.maritalStatus);
		}
		// Language, job title and job function check the tag instead of the display value and seed
		// both statics with the same bean value.
		if (LanguageListFragment.languageTag.equals("")) {
			LanguageListFragment.language = data.getLanguage();
			LanguageListFragment.languageTag = data.getLanguage();
		} else {
			data.setLanguage(LanguageListFragment.languageTag);

		}
		if (JobTitleListFragment.jobTitleTag.equals("")) {
			JobTitleListFragment.jobTitle = data.getJob_title();
			JobTitleListFragment.jobTitleTag = data.getJob_title();
		} else {
			data.setJob_title(JobTitleListFragment.jobTitleTag);

		}
		if (JobFunctionListFragment.jobfuncTag.equals("")) {
			JobFunctionListFragment.jobfuncTag = data.getJob_function();
			JobFunctionListFragment.jobfunc = data.getJob_function();
		} else {
			data.setJob_function(JobFunctionListFragment.jobfuncTag);
		}

		// Gender and marital status views carry the key as view tag and the display name as text.
		viewHolder.genderText.setTag(ContactGenderListFragment.genderTag);
		viewHolder.genderText.setText(ContactGenderListFragment.gender);
		viewHolder.martialStatusText.setTag(ContactMartialStatusListFragment.maritalStatusTag);
		viewHolder.martialStatusText.setText(ContactMartialStatusListFragment.maritalStatus);
		viewHolder.ownerText.setText(data.getOwner_name());
		viewHolder.contactForText.setTag(data.getContact_for_id());
		viewHolder.contactForText.setText(data.getContact_for_name());
		viewHolder.professionText.setText(data.getProfession());
		viewHolder.deptText.setText(data.getDepartment());
		viewHolder.officeLocText.setText(data.getOffice_location());
		// These three fields show the tag value, not a separate display name.
		viewHolder.languageText.setText(LanguageListFragment.languageTag);
		viewHolder.jobfuncText.setText(JobFunctionListFragment.jobfuncTag);
		viewHolder.jobTitleText.setText(JobTitleListFragment.jobTitleTag);

		// The holder is stored on the root view; viewHolder1, read back just below, is the same
		// object.
		convertView.setTag(viewHolder);

		final ContactDetailHolder viewHolder1 = (ContactDetailHolder) convertView
				.getTag();
		viewHolder1.genderText.setText(ContactGenderListFragment.gender);
		viewHolder1.martialStatusText.setText(ContactMartialStatusListFragment.maritalStatus);
		final ContactDetailHolder finalViewHolder = viewHolder1;
		// Cancel discards typed text by popping back without saving; the picker statics keep their
		// values.
		viewHolder1.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(convertView);
				FragmentManager fm = getActivity()
						.getSupportFragmentManager();
				fm.popBackStack();

			}

		});

		// Each picker row opens its list fragment in temp_container and adds the transaction to
		// the back stack, so the picker's pop returns to this form.
		convertView.findViewById(R.id.genderforselect).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyboard(convertView);
						ContactGenderListFragment fragment = new ContactGenderListFragment();
							FragmentManager fragmentManager = getActivity()
									.getSupportFragmentManager();

							fragmentManager
									.beginTransaction()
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
							fragmentManager
									.beginTransaction()
									.replace(R.id.temp_container, fragment)
									.addToBackStack(null).commit();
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
							fragmentManager
									.beginTransaction()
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
							fragmentManager
									.beginTransaction()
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
							fragmentManager
									.beginTransaction()
									.replace(R.id.temp_container, fragment)
									.addToBackStack(null).commit();
					}

				});

		// Only the six EditText fields are read here; the picker values already reached the bean
		// during reconciliation.
		convertView.findViewById(R.id.save_action).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyboard(convertView);
						data.setFirst_name(finalViewHolder.firstNameText.getText()
								.toString());
						data.setMiddle_name(finalViewHolder.middleNameText
								.getText().toString());
						data.setLast_name(finalViewHolder.lastNameText.getText()
								.toString());
						data.setProfession(finalViewHolder.professionText
								.getText().toString());
						data.setDepartment(finalViewHolder.deptText.getText()
								.toString());
						data.setOffice_location(finalViewHolder.officeLocText
								.getText().toString());
						// The name is set on the bean only after editContact has been called;
						// notifyDataEdited later reads data.getName() for the list entry. Example:
						// "Ann", "" and "Lee" give "Ann  Lee", with two spaces.
						ContactsDaoImpl.getInstance().editContact(data,
								getActivity());
						name = finalViewHolder.firstNameText
								.getText().toString()
								+ " "
								+ finalViewHolder.middleNameText
										.getText().toString()
								+ " "
								+ finalViewHolder.lastNameText
										.getText().toString();
						data.setName(name);
					}

				});
		
		// "N/A" is only display text; the view tag keeps the bean's contact-for id.
		if(viewHolder1.contactForText.getText().length()==0){
			
			viewHolder1.contactForText.setText("N/A");
			
		}

		return convertView;
	}

	@Override
	public void notifyDataSetUpdated() {
	}

	/**
	 * Groups the form's views so the click handlers can read the edited text.
	 */
	static class ContactDetailHolder {
		TextView nameLabel, contact_ID, firstNameLabel, middleNameLabel,
				lastNameLabel, genderLabel, martialStatusLabel,
				contact_ID_text, genderText, martialStatusText, ownerText,
				contactForText, languageText, jobTitleText,jobfuncText;
		EditText firstNameText, middleNameText, lastNameText, professionText,
				deptText, officeLocText;
		Button cancel, save;

	}
	 /**
	  * Uses the given view's window token to close the soft keyboard.
	  */
	 public void hideKeyboard(View view)
	   {
	       InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	       inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	   }
	@Override
	public void notifyDataEdited() {
		// The success dialog's OK button only dismisses it.
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		};
		String detail = "Record Updated";
		String title = "Success";
		DialogsUtility.showDialog(getActivity(), title, detail, okListener);
		// With the list on screen, the selected list entry gets the new name;
		// ContactsListAdapter.selected is used one-based, so selected 3 updates index 2.
		// Unregistering before notifyDataListeners keeps this fragment out of the listeners
		// notified, then it pops back.
		if (!getResources().getBoolean(R.bool.portrait_only)) {
			((ContactListItemBean) ContactsDaoImpl.getInstance().getDataList()
					.get(ContactsListAdapter.selected - 1))
					.setName(data.getName());
			ContactsDaoImpl.getInstance().removeListner(this);
			ContactsDaoImpl.getInstance().notifyDataListeners();
			doBack();
		} else {
			// In portrait-only layouts the cached detail is cleared and the contact's details are
			// requested again; the pop back happens in notifyDetailDataSetUpdated.
			isEdited = true;
			ContactsDaoImpl.getInstance().getDetailData().clearAll();
			ContactsDaoImpl.getInstance().getDetailData(data.getContact_id());
		}

	}

	@Override
	public void notifyError() {
		// The message joins ErrorCode with the first entry of the ErrorMessage array, so code "E1"
		// and ["Bad name"] show "Status E1: Bad name"; a missing key throws JSONException, which
		// is printed and no dialog appears.
		try {
			JSONObject errorResponse = ContactsDaoImpl
					.getInstance().getErrorObject();
			
				DialogsUtility.showDialog(
					getContext(),
						"Error",
								"Status " + errorResponse.getString("ErrorCode")
										+ ": "
										+ errorResponse.getJSONArray("ErrorMessage").getString(0),
						new DialogInterface.OnClickListener() {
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

	@Override
	public void notifyDataAdded() {

	}

	@Override
	public void notifyDetailDataSetUpdated() {
		// Only portrait-only layouts pop back here; the other layouts already popped in
		// notifyDataEdited.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			doBack();
		}

	}

}
