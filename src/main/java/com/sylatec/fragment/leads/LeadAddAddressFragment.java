/*
 * Form screen that collects a new address for a party and submits it through the shared
 * LeadsDaoImpl singleton. The purpose and country fields are picked on separate list screens,
 * which hand their choices back through static fields on PurposeListFragment and
 * CountryCodeListFragment. setListeners reads those fields whenever the view is built, and
 * clearFields resets them. The save handler copies the inputs into one AddressInfoBean and shows a
 * progress dialog. The DAO then answers through the DataListener callbacks, which dismiss that
 * dialog and either report an error or reload detail data and leave the form.
 */
package com.sylatec.fragment.leads;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.fragment.CountryCodeListFragment;
import com.sylatec.fragment.PurposeListFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadAddAddressFragment extends Fragment implements
		DataListener, OnBackPressedListener {
	/**
	 * Bean that the save handler fills and submits; it is created only by the
	 * LeadAddAddressFragment method below.
	 */
	AddressInfoBean data;
	Boolean isAdded;
	/**
	 * Stored as the strings "true" or "false", not booleans, and passed to the bean as they are.
	 */
	String isprimary;
	String isprivate;
	private ProgressDialog progDialog;
	String purpose = "";
	/**
	 * Semicolon-joined purpose keys sent as the address purpose; purpose holds the matching
	 * display text.
	 */
	String purposeTag = "";
	String party;
	String party_code;

	/**
	 * Resets the shared selections before a new address is entered. The default purpose becomes
	 * every metadata purpose whose value is exactly "Business", and each match adds its key and
	 * value at the same index so the two lists stay parallel. The country selection is cleared to
	 * empty strings.
	 */
	public void clearFields() {

		PurposeListFragment.purposeTag = new ArrayList<String>();
		PurposeListFragment.purpose = new ArrayList<String>();
		for (int i = 0; i < MetadataDaoImpl.detailData.getAddressPurpose()
				.size(); i++) {
			if (((MetadataListItemBean) MetadataDaoImpl.detailData
					.getAddressPurpose().get(i)).getValue().equals("Business")) {
				PurposeListFragment.purposeTag.add(((MetadataListItemBean) MetadataDaoImpl.detailData
						.getAddressPurpose().get(i)).getKey());
				PurposeListFragment.purpose.add(((MetadataListItemBean) MetadataDaoImpl.detailData
						.getAddressPurpose().get(i)).getValue());
			}
		}
		CountryCodeListFragment.countryCode = "";
		CountryCodeListFragment.countryCodeTag = "";
	}

	/**
	 * Must be called before the form is used, because the save handler writes into data, which
	 * only this method creates. Both flags start as "false" so an untouched switch still sends a
	 * value.
	 */
	public void LeadAddAddressFragment(String party, String party_code) {
		this.party = party;
		this.party_code = party_code;
		data = new AddressInfoBean();
		isprimary = "false";
		isprivate = "false";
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
		// On portrait-only layouts this form sits on the back stack, so popping it returns to the
		// previous screen. Otherwise it unregisters first, because notifyDetailDataSetUpdated here
		// calls doBack again and staying registered could lead back into this branch.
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
		// Registers with the DAO on every view creation, including when returning from a list
		// screen, so the callbacks reach the current view.
		isAdded = Boolean.valueOf(false);
		LeadsDaoImpl.getInstance().addListner(this);
		View rootView = inflater.inflate(R.layout.add_address, container, false);

		return setListeners(rootView);
	}

	/**
	 * Binds the inflated layout, shows the current shared selections, and wires cancel, the two
	 * switches, the two pickers and save.
	 */
	View setListeners(final View convertView) {
		final ContactDetailHolder viewHolder = new ContactDetailHolder();
		viewHolder.name_descText = ((EditText) convertView
				.findViewById(R.id.as_content1));
		viewHolder.purposeText = ((TextView) convertView
				.findViewById(R.id.as_content2));
		viewHolder.countryCodeText = ((TextView) convertView
				.findViewById(R.id.as_content2_1));
		viewHolder.cityText = ((EditText) convertView
				.findViewById(R.id.as_content2_2));
		viewHolder.zipText = ((EditText) convertView
				.findViewById(R.id.as_content2_3));
		viewHolder.streetText = ((EditText) convertView
				.findViewById(R.id.as_content2_4));
		viewHolder.stateText = ((EditText) convertView
				.findViewById(R.id.as_content2_7));
		viewHolder.primarybt = ((Switch) convertView.findViewById(R.id.switch1));
		viewHolder.privatebt = ((Switch) convertView.findViewById(R.id.switch2));
		viewHolder.cancel = ((Button) convertView
				.findViewById(R.id.cancel_action));
		viewHolder.save = ((Button) convertView.findViewById(R.id.save_action));

		convertView.setTag(viewHolder);
		final ContactDetailHolder holder = (ContactDetailHolder) convertView
				.getTag();
		// Rebuilt from scratch each time so a changed selection never appends to old text. With
		// values v1, v2 and keys k1, k2, purpose becomes "v1; v2; " and purposeTag becomes "; k1;;
		// k2;". Both lists are read with the same index, so purposeTag must have at least as many
		// entries as purpose.
		purpose = "";
		purposeTag = "";
		for (int i = 0; i < PurposeListFragment.purpose.size(); i++) {
			purpose += PurposeListFragment.purpose.get(i) + "; ";
			purposeTag += "; " + PurposeListFragment.purposeTag.get(i) + ";";
		}
		holder.purposeText.setText(this.purpose);
		holder.countryCodeText.setText(CountryCodeListFragment.countryCode);
		final ContactDetailHolder finalViewHolder = holder;
		holder.cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LeadAddAddressFragment.this.hideKeyboard(convertView);
				LeadAddAddressFragment.this.doBack();
			}
		});
		holder.primarybt
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							LeadAddAddressFragment.this.isprimary = "true";
						else {
							LeadAddAddressFragment.this.isprimary = "false";
						}
					}
				});
		holder.privatebt
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							LeadAddAddressFragment.this.isprivate = "true";
						else
							LeadAddAddressFragment.this.isprivate = "false";
					}
				});
		// Opens the purpose list in temp_container on the back stack. Its choice reaches this form
		// only through the static fields read above, once this view is built again.
		convertView.findViewById(R.id.purposeSelect).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						LeadAddAddressFragment.this.hideKeyboard(convertView);
						PurposeListFragment fragment = new PurposeListFragment();
						FragmentManager fragmentManager = LeadAddAddressFragment.this
								.getActivity().getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						fragmentTransaction.replace(R.id.temp_container,
								fragment);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				});
		convertView.findViewById(R.id.countrycodeselect).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						LeadAddAddressFragment.this.hideKeyboard(convertView);
						CountryCodeListFragment fragment = new CountryCodeListFragment();
						FragmentManager fragmentManager = LeadAddAddressFragment.this
								.getActivity().getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						fragmentTransaction.replace(R.id.temp_container,
								fragment);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				});
		// Shows the progress dialog first; the DAO callbacks dismiss it. The country is taken from
		// countryCodeTag, the stored key rather than the displayed countryCode text.
		convertView.findViewById(R.id.save_action).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						LeadAddAddressFragment.this.hideKeyboard(convertView);
						LeadAddAddressFragment.this.progDialog = DialogsUtility
								.showProgressDialog(
										LeadAddAddressFragment.this
												.getActivity(), "Saving Record",
										"Please wait...");
						LeadAddAddressFragment.this.progDialog.show();
						LeadAddAddressFragment.this.data
								.setName(finalViewHolder.name_descText
										.getText().toString());
						LeadAddAddressFragment.this.data
								.setPurpose(LeadAddAddressFragment.this.purposeTag);
						LeadAddAddressFragment.this.data
								.setCity(finalViewHolder.cityText.getText()
										.toString());
						LeadAddAddressFragment.this.data
								.setZipcode(finalViewHolder.zipText.getText()
										.toString());
						LeadAddAddressFragment.this.data
								.setStreet(finalViewHolder.streetText.getText()
										.toString());
						LeadAddAddressFragment.this.data
								.setState(finalViewHolder.stateText.getText()
										.toString());
						LeadAddAddressFragment.this.data
								.setIs_primary(LeadAddAddressFragment.this.isprimary);
						LeadAddAddressFragment.this.data
								.setIs_private(LeadAddAddressFragment.this.isprivate);
						LeadAddAddressFragment.this.data
								.setParty(LeadAddAddressFragment.this.party);
						LeadAddAddressFragment.this.data
								.setParty_code(LeadAddAddressFragment.this.party_code);
						LeadAddAddressFragment.this.data
								.setCountry(CountryCodeListFragment.countryCodeTag);
						// The purpose key list is passed alongside the bean's joined purposeTag
						// string.
						LeadsDaoImpl.getInstance().addAddress(
								LeadAddAddressFragment.this.data,
								PurposeListFragment.purposeTag,
								LeadAddAddressFragment.this.getActivity());
					}
				});
		return convertView;
	}

	/**
	 * Only dismisses the progress dialog; no message is shown for an edit.
	 */
	public void notifyDataEdited() {
		if ((this.progDialog != null) && (this.progDialog.isShowing()))
			this.progDialog.dismiss();
	}

	/**
	 * Dismisses the progress dialog, shows a success dialog, then clears the cached detail data
	 * and requests it again for this party code. When the DAO later reports updated detail data,
	 * notifyDetailDataSetUpdated closes the form.
	 */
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
		LeadsDaoImpl.getInstance().getDetailData(this.data.getParty_code());
		isAdded = true;
	}

	public void notifyDataSetUpdated() {
		doBack();
	}

	/**
	 * "input_method" is the value of Context.INPUT_METHOD_SERVICE; flag 0 hides the keyboard with
	 * no extra conditions.
	 */
	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) view
				.getContext().getSystemService("input_method");

		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * View holder that keeps the looked-up widgets; it is also stored as the root view's tag.
	 */
	static class ContactDetailHolder {
		EditText name_descText;
		EditText cityText;
		EditText zipText;
		EditText streetText;
		TextView purposeText;
		TextView countryCodeText;
		Switch primarybt;
		Switch privatebt;
		EditText stateText;
		Button save;
		Button cancel;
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
					"Status " + errorResponse.getString("ErrorCode") + ": "
							+ errorResponse.getJSONArray("ErrorMessage")
									.getString(0),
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
	public void notifyDetailDataSetUpdated() {
		doBack();
	}

}
