/*
 * Shows a form for adding a new address to a contact party, sends it to ContactsDaoImpl, and
 * reacts to the DAO's callbacks as a DataListener. The chosen purposes and country live in static
 * fields of PurposeListFragment and CountryCodeListFragment. The pickers replace temp_container
 * with back-stack entries, so when the user returns, onCreateView rebuilds this view and reads
 * those statics again. The ContactAddressAddFragment method has to run before the view is built,
 * since it sets the party and creates the bean the save handler fills. Saving shows a progress
 * dialog that notifyDataAdded or notifyError dismisses.
 */
package com.sylatec.fragment.contacts;

import android.app.ProgressDialog;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.beans.AddressInfoBean;
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.fragment.CountryCodeListFragment;
import com.sylatec.fragment.PurposeListFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAddressAddFragment extends Fragment implements DataListener, OnBackPressedListener{

	/**
	 * Holds the form's widgets so that the click and switch listeners can read them when the form
	 * is saved.
	 */
	static class ContactDetailHolder{
		EditText name_descText;
		EditText cityText;
		EditText zipText;
		EditText streetText;
		EditText stateText;
		Switch primarybt;
		Switch privatebt;
		Button save;
		Button cancel;
		TextView purposeText;
		TextView countryCodeText;
	}

	/**
	 * Bean that the save handler fills. It is created by the ContactAddressAddFragment method, and
	 * that one instance is reused for every save made from this form.
	 */
	AddressInfoBean data; 
	String party;
	String party_code;
	/**
	 * Display text and key string for the chosen purposes, both rebuilt from PurposeListFragment's
	 * lists on every setListeners call.
	 */
	String purpose = "";
	String purposeTag = "";
	String name;
	private ProgressDialog progDialog;
	/**
	 * The strings "true" or "false" sent as is_primary and is_private; they start as "false" and
	 * the switch listeners update them.
	 */
	String isprimary;
	String isprivate;
	Boolean isAdded;
	
	/**
	 * Resets the shared selections to their defaults: the purpose lists get new lists holding only
	 * Business, and both country fields become empty.
	 */
	public void clearFields(){
		
		PurposeListFragment.purposeTag = new ArrayList<String>();
		PurposeListFragment.purpose = new ArrayList<String>();
		// Keeps every metadata purpose whose value is exactly "Business", adding its key and value
		// at matching positions so the two lists stay the same length.
		for(int i =0; i< MetadataDaoImpl.detailData.getAddressPurpose().size(); i++) {
	        if(MetadataDaoImpl.detailData.getAddressPurpose().get(i).getValue().equals("Business")) {
	            PurposeListFragment.purposeTag.add(MetadataDaoImpl.detailData.getAddressPurpose().get(i).getKey());
	            PurposeListFragment.purpose.add(MetadataDaoImpl.detailData.getAddressPurpose().get(i).getValue());
	        }
	    }
		CountryCodeListFragment.countryCode="";
		CountryCodeListFragment.countryCodeTag="";
	}

	/**
	 * An ordinary void method, not a constructor, so a caller has to invoke it. It stores the
	 * party identifiers, starts both flags at "false" and appends the Business purposes to the
	 * shared lists without replacing the lists first.
	 */
	public void ContactAddressAddFragment(String party,String party_code) {
		this.party = party;
		this.party_code = party_code;
		data = new AddressInfoBean();
		isprimary ="false";
		isprivate = "false";
		for(int i =0; i< MetadataDaoImpl.detailData.getAddressPurpose().size(); i++) {
			if(MetadataDaoImpl.detailData.getAddressPurpose().get(i).getValue().equals("Business")) {
				PurposeListFragment.purposeTag.add(MetadataDaoImpl.detailData.getAddressPurpose().get(i).getKey());
				PurposeListFragment.purpose.add(MetadataDaoImpl.detailData.getAddressPurpose().get(i).getValue());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters so that DAO callbacks stop calling doBack or showing dialogs for a view that
		// no longer exists.
		ContactsDaoImpl.getInstance().removeListner(this);
	}

	@Override
	public void doBack() {
		// In portrait-only layouts this form sits on the back stack and is popped. Otherwise it
		// unregisters first and then tells the detail listeners to refresh, so that this fragment
		// does not receive that refresh itself.
		if(getResources().getBoolean(R.bool.portrait_only)) {
			FragmentManager fm = getActivity().getSupportFragmentManager();  
			fm.popBackStack();
		}
		else{
			ContactsDaoImpl.getInstance().removeListner(this);
			ContactsDaoImpl.getInstance().notifyDataDetailListners();
		}
	}


	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered on every view creation, including the rebuild after returning from a picker.
		// onDestroyView removes the registration.
		isAdded = false;
		ContactsDaoImpl.getInstance().addListner(this);

		View rootView = inflater.inflate(R.layout.add_address, container, false);
		return setListeners(rootView);
	}

	View setListeners(final View convertView) {
		ContactDetailHolder viewHolder = new ContactDetailHolder();
		viewHolder.name_descText = (EditText) convertView.findViewById(R.id.as_content1);
		viewHolder.purposeText = (TextView) convertView.findViewById(R.id.as_content2);
		viewHolder.countryCodeText = (TextView) convertView.findViewById(R.id.as_content2_1);
		viewHolder.cityText = (EditText) convertView.findViewById(R.id.as_content2_2);
		viewHolder.zipText = (EditText) convertView.findViewById(R.id.as_content2_3);
		viewHolder.streetText = (EditText) convertView.findViewById(R.id.as_content2_4);
		viewHolder.stateText = (EditText) convertView.findViewById(R.id.as_content2_7);
		viewHolder.primarybt = (Switch) convertView.findViewById(R.id.switch1);
		viewHolder.privatebt = (Switch) convertView.findViewById(R.id.switch2);
		viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
		viewHolder.save = (Button) convertView.findViewById(R.id.save_action);


		// The holder is stored as the view's tag and read back at once; holder and finalViewHolder
		// refer to the same object.
		convertView.setTag(viewHolder);

		final ContactDetailHolder holder = (ContactDetailHolder) convertView.getTag();

		purpose = "";
		purposeTag = "";
		// Reads the purpose list by index in the tag list as well, so the tag list must be at
		// least as long. For example, purposes Business and Home with keys K1 and K2 give
		// "Business; Home; " and "K1;K2;".
		for(int i=0 ; i<PurposeListFragment.purpose.size(); i++){
			purpose+= PurposeListFragment.purpose.get(i)+"; ";
			purposeTag += PurposeListFragment.purposeTag.get(i)+";";
		}


		holder.purposeText.setText(purpose);
		// Shows the country the picker left in the shared static, which is empty after
		// clearFields.
		holder.countryCodeText.setText(CountryCodeListFragment.countryCode);
		final ContactDetailHolder finalViewHolder = holder;

		holder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(convertView);
				doBack();
			}
		});

		// Each switch only records its state in its flag string; the bean receives the flag when
		// the form is saved.
		holder.primarybt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked){isprimary="true";}
				else {isprimary="false";}
			}
		});

		holder.privatebt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked){isprivate="true";}
				else {isprivate="false";}
			}
		});
		// Opening a picker replaces this fragment, which destroys its view. Coming back with the
		// back stack runs onCreateView again, so the new selections appear.
		convertView.findViewById(R.id.purposeSelect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(convertView);
				PurposeListFragment fragment = new PurposeListFragment();
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.temp_container, fragment)
						.addToBackStack(null).commit();
			}
		});

		convertView.findViewById(R.id.countrycodeselect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(convertView);
				CountryCodeListFragment fragment = new CountryCodeListFragment();
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.temp_container, fragment)
						.addToBackStack(null).commit();
			}
		});

		convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(convertView);
				// Shown before the request starts; notifyDataAdded or notifyError dismisses it.
				progDialog = DialogsUtility.showProgressDialog(getActivity(), "Saving Record", "Please wait...");
				progDialog.show();
				data.setName(finalViewHolder.name_descText.getText().toString());
				// The bean receives the semicolon-joined keys, for example "K1;K2;", not the
				// display text. The list form of the keys is passed to addAddress separately.
				data.setPurpose(purposeTag);
				data.setCity(finalViewHolder.cityText.getText().toString());
				data.setZipcode(finalViewHolder.zipText.getText().toString());
				data.setStreet(finalViewHolder.streetText.getText().toString());
				data.setState(finalViewHolder.stateText.getText().toString());
				data.setIs_primary(isprimary);
				data.setIs_private(isprivate);
				data.setParty(party);
				data.setParty_code(party_code);
				// Sends the country tag, not the displayed countryCode.
				data.setCountry(CountryCodeListFragment.countryCodeTag);
				ContactsDaoImpl.getInstance().addAddress(data,PurposeListFragment.purposeTag, getActivity());
			}});


		return convertView;
	}

	@Override
	public void notifyDataSetUpdated() {
		// A list refresh or a detail refresh both leave the form through doBack.
		doBack();
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		doBack();
	}

	@Override
	public void notifyError() {
		// Checks for null because notifyError can be called before any save has created the
		// dialog.
		if (this.progDialog != null && this.progDialog.isShowing()) {
			this.progDialog.dismiss();
		}
		try{
			JSONObject errorResponse = ContactsDaoImpl.getInstance().getErrorObject();

			// Builds the message from the DAO's error object; for example,
			// {"ErrorCode":"404","ErrorMessage":["Not found"]} gives "Status 404: Not found".
			DialogsUtility.showDialog(
					getContext(),
					"Error",
					"Status "+errorResponse.getString("ErrorCode") +
							": "+errorResponse.getJSONArray("ErrorMessage").getString(0),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					});
		} catch (JSONException e) {
			// If a key is missing, getString or getJSONArray throws, and then only the stack trace
			// is printed and no dialog appears.
			e.printStackTrace();
		}
	}

	@Override
	public void notifyDataEdited() {
		if (this.progDialog != null && this.progDialog.isShowing()) {
			this.progDialog.dismiss();
		}
	}

	@Override
	public void notifyDataAdded() {
		if (this.progDialog != null && this.progDialog.isShowing()) {
			this.progDialog.dismiss();
		}
		DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		};
		String detail = "Record Added";

		DialogsUtility.showDialog(getActivity(), "Success", detail,dialogClick);
		// Clears the cached detail and requests it again for the party. notifyDetailDataSetUpdated
		// reacts to a detail refresh by calling doBack.
		ContactsDaoImpl.getInstance().getDetailData().clearAll();
		ContactsDaoImpl.getInstance().getDetailData(data.getParty_code());
		isAdded = true;
	}

	//This function is used to hide the keyboard
	public void hideKeyboard(View view) {
		// Hides the soft keyboard of the window that holds the given view; flag 0 sets no extra
		// conditions.
		InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
