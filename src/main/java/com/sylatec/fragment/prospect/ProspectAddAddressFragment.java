/*
 * Collects a new address for a party (name, street, city, zip, state, purpose, country, and
 * primary and private switches) and sends it through ProspectsDaoImpl.addAddress. Purpose and
 * country are picked in PurposeListFragment and CountryCodeListFragment, which replace this form
 * in temp_container and leave their choice in static fields; setListeners reads those fields each
 * time the view is recreated. Callers must call the ProspectAddAddressFragment method before save
 * is pressed, since it creates the AddressInfoBean that save fills, and clearFields resets the
 * shared selections. After a successful add the party's detail data is refetched, and the update
 * callbacks close the form through doBack.
 */
package com.sylatec.fragment.prospect;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.sylatec.dao.DataListener;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.fragment.CountryCodeListFragment;
import com.sylatec.fragment.PurposeListFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProspectAddAddressFragment extends Fragment implements DataListener, OnBackPressedListener {

    /**
     * Set by the ProspectAddAddressFragment method and copied into the bean on save.
     */
    String party;
    String party_code;
    AddressInfoBean data;
    String name;
    /**
     * Held as the strings "true" or "false"; both start at "false" and then follow the two
     * switches.
     */
    String isprimary;
    String isprivate;
    /**
     * Rebuilt in setListeners from the picker's lists: purpose is the display text, purposeTag the
     * joined keys sent on save.
     */
    String purpose = "";
    String purposeTag = "";
    /**
     * False on each onCreateView and true after a successful add.
     */
    Boolean isAdded;
    /**
     * Null until the first save, which is why every callback checks it before dismissing.
     */
    private ProgressDialog progDialog;

    /**
     * Holds the form's views so the click handlers can read them after setListeners returns.
     */
    static class ContactDetailHolder {
        EditText name_descText;
        TextView countryCodeText;
        TextView purposeText;
        EditText cityText;
        EditText zipText;
        EditText streetText;
        EditText stateText;
        Switch primarybt;
        Switch privatebt;
        Button cancel;
        Button save;
    }

    /**
     * Replaces the picker's shared lists with new ones and clears the chosen country, so a fresh
     * form starts with only the default purpose and no country.
     */
    public void clearFields() {
        PurposeListFragment.purposeTag = new ArrayList<>();
        PurposeListFragment.purpose = new ArrayList<>();
        try {
            // Each metadata address purpose whose value is exactly "Business" is preselected. Its
            // key goes to purposeTag and its value to purpose at the same index, which keeps the
            // two lists the same length, as setListeners needs.
            for (int i = 0; i < MetadataDaoImpl.detailData.getAddressPurpose().size(); i++) {
                if (MetadataDaoImpl.detailData.getAddressPurpose().get(i).getValue().equals("Business")) {
                    PurposeListFragment.purposeTag.add(MetadataDaoImpl.detailData.getAddressPurpose().get(i).getKey());
                    PurposeListFragment.purpose.add(MetadataDaoImpl.detailData.getAddressPurpose().get(i).getValue());
                }
            }
        } catch (Exception e) {
            if (progDialog != null && progDialog.isShowing()) {
                progDialog.dismiss();
            }
            DialogsUtility.showDialog(getContext(), "Error",
                    e.getMessage(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

        }
        CountryCodeListFragment.countryCode = "";
        CountryCodeListFragment.countryCodeTag = "";
    }

    // Sets the party the new address is added to and resets the form state.
    public void ProspectAddAddressFragment(String party, String party_code) {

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
        ProspectsDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void doBack() {
        // Portrait-only layouts simply pop this form off the back stack.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        } else {
            // The form removes itself before notifying, so it is not a listener when
            // notifyDataDetailListners runs; its own notifyDetailDataSetUpdated would call doBack
            // again.
            ProspectsDaoImpl.getInstance().removeListner(this);
            ProspectsDaoImpl.getInstance().notifyDataDetailListners();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Registers on every view creation and is removed in onDestroyView, so the form gets
        // callbacks only while its view exists, including after it returns from a picker.
        isAdded = false;
        ProspectsDaoImpl.getInstance().addListner(this);
        final View rootView = inflater.inflate(R.layout.add_address, container, false);
        return setListeners(rootView);
    }

    View setListeners(final View convertView) {
        ContactDetailHolder viewHolder;
        viewHolder = new ContactDetailHolder();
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

        // Setting the tag and reading it back yields the same holder object.
        convertView.setTag(viewHolder);
        ContactDetailHolder holder = (ContactDetailHolder) convertView.getTag();
        purpose = "";
        purposeTag = "";
        // Indexes purposeTag by purpose's size, so the lists must match in length. For example,
        // purposes ["Business","Billing"] with tags ["a","b"] give the text "Business; Billing; "
        // and the tag string "a;b;".
        for (int i = 0; i < PurposeListFragment.purpose.size(); i++) {
            purpose += PurposeListFragment.purpose.get(i) + "; ";
            purposeTag += PurposeListFragment.purposeTag.get(i) + ";";
        }
        holder.purposeText.setText(purpose);
        // Shows the chosen country's display name; save sends countryCodeTag instead.
        holder.countryCodeText.setText(CountryCodeListFragment.countryCode);

        final ContactDetailHolder finalViewHolder = holder;


        holder.cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                doBack();
            }
        });

        // Each switch only updates its string field; the value is read when save is pressed.
        holder.primarybt.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    isprimary = "true";
                } else {
                    isprimary = "false";
                }
            }
        });

        holder.privatebt.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    isprivate = "true";
                } else {
                    isprivate = "false";
                }
            }
        });

        // Opens the purpose picker in place of this form, which destroys this view; returning
        // rebuilds it through onCreateView with the new selection.
        convertView.findViewById(R.id.purposeSelect).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideKeyboard(convertView);

                PurposeListFragment fragment = new PurposeListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();


            }
        });

        convertView.findViewById(R.id.countrycodeselect).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideKeyboard(convertView);

                CountryCodeListFragment fragment = new CountryCodeListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();


            }
        });

        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideKeyboard(convertView);
                // Kept in the field so that notifyDataAdded, notifyDataEdited or notifyError can
                // dismiss it.
                progDialog = DialogsUtility.showProgressDialog(getActivity(),
                        "Saving Record", "Please wait...");
                progDialog.show();
                data.setName(finalViewHolder.name_descText.getText().toString());
                data.setPurpose(purposeTag);
                data.setState(finalViewHolder.stateText.getText().toString());
                data.setCity(finalViewHolder.cityText.getText().toString());
                data.setZipcode(finalViewHolder.zipText.getText().toString());
                data.setStreet(finalViewHolder.streetText.getText().toString());
                data.setIs_primary(isprimary);
                data.setIs_private(isprivate);
                data.setParty(party);
                data.setParty_code(party_code);
                // Sends the country's tag, not the display name shown in countryCodeText.
                data.setCountry(CountryCodeListFragment.countryCodeTag);
                // Passes the purpose key list as well as the joined purposeTag string already set
                // on the bean.
                ProspectsDaoImpl.getInstance().addAddress(data, PurposeListFragment.purposeTag, getActivity());

            }
        });

        return convertView;
    }


    @Override
    public void notifyDataAdded() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        // OK only closes the success dialog; the refetch below does not wait for it.
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        String detail = "Record Added";
        String title = "Success";
        DialogsUtility.showDialog(getActivity(), title,
                detail, okListener);
        // Clears and refetches the detail data for the saved party code. If ProspectsDaoImpl
        // reports this through notifyDetailDataSetUpdated, the form closes via doBack.
        ProspectsDaoImpl.getInstance().getDetailData().clearAll();
        ProspectsDaoImpl.getInstance().getDetailData(data.getParty_code());
        isAdded = true;

    }

    @Override
    public void notifyDataSetUpdated() {
        // Both update callbacks close the form in the same way through doBack.
        doBack();
    }

    @Override
    public void notifyDataEdited() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // Uses the window token of the given view; flag 0 hides the keyboard whether it was opened
        // explicitly or implicitly.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyError() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        try {
            // Same format as elsewhere: "Status <ErrorCode>: <first ErrorMessage>". A missing key
            // is only printed, so after the progress dialog is dismissed no error dialog appears.
            JSONObject errorResponse = ProspectsDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(getContext(), "Error",
                    "Status " + errorResponse.getString("ErrorCode") + ": "
                            + errorResponse.getJSONArray("ErrorMessage")
                            .getString(0),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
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
