/*
 * Builds a form for adding an address to a party and submits it through the shared
 * OpportunitiesDaoImpl singleton, then reacts to the DataListener callbacks that singleton fires.
 * The setup method OpportunitiesAddAddressFragment(party, party_code) must run before a save,
 * because it creates the bean and party fields that the save handler writes into. Purpose and
 * country choices are not held here. They live in static fields of PurposeListFragment and
 * CountryCodeListFragment, which the pick buttons open in temp_container, and they are read back
 * when this view is built and again at save. The fragment registers as a listener in onCreateView
 * and unregisters when its view is destroyed or when doBack runs with portrait_only false.
 */
package com.sylatec.fragment.opportunities;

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
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.fragment.CountryCodeListFragment;
import com.sylatec.fragment.PurposeListFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OpportunitiesAddAddressFragment extends Fragment implements DataListener, OnBackPressedListener {
    /**
     * Bean sent to the DAO on save; it stays null until the setup method runs, and the same
     * instance is refilled on every save.
     */
    AddressInfoBean data;
    /**
     * isprimary and isprivate hold the strings "true" or "false" mirrored from the two switches,
     * not booleans.
     */
    String party, party_code, isprimary, isprivate;
    Boolean isAdded;
    /**
     * Rebuilt from the static purpose lists in setListeners: purpose is the label shown in the
     * form and purposeTag the keys that get saved.
     */
    String purpose="", purposeTag="";
    /**
     * Created at each save and dismissed by whichever DAO callback arrives first; null before the
     * first save.
     */
    private ProgressDialog progDialog;

    // Preselects the "Business" address purpose and clears the chosen country code
    public void clearFields(){
        // Replacing both lists drops any earlier selection; if no purpose value equals "Business"
        // exactly, both stay empty and the form shows no purpose.
        PurposeListFragment.purposeTag = new ArrayList<>();
        PurposeListFragment.purpose = new ArrayList<>();
        try {
            // Key and value are appended at the same index so setListeners can pair them by
            // position; every matching entry is added, so a duplicate "Business" appears twice.
            for(int i = 0; i < MetadataDaoImpl.detailData.getAddressPurpose().size(); i++) {
                if(MetadataDaoImpl.detailData.getAddressPurpose().get(i).getValue().equals("Business")) {
                    PurposeListFragment.purposeTag.add(MetadataDaoImpl.detailData.getAddressPurpose().get(i).getKey());
                    PurposeListFragment.purpose.add(MetadataDaoImpl.detailData.getAddressPurpose().get(i).getValue());
                }
            }
        }catch(Exception e){
            // Any exception in the loop, for example detailData being null, closes a pending
            // progress dialog and shows the exception message; the country reset below still runs.
            if (progDialog != null && progDialog.isShowing()) {
                progDialog.dismiss();
            }
            DialogsUtility.showDialog(getContext(), "Error", e.getMessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
        // Empties both the displayed code and the saved tag, so a new form starts with no country.
        CountryCodeListFragment.countryCode = "";
        CountryCodeListFragment.countryCodeTag = "";


    }

    // Regular method (not a constructor) that sets up the party the new address belongs to
    public void OpportunitiesAddAddressFragment(String party, String party_code){
        this.party = party;
        this.party_code = party_code;
        data = new AddressInfoBean();
        // A save without touching the switches therefore sends "false" for both flags.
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
        // Without this, the singleton would keep calling back into a fragment whose views are
        // gone.
        OpportunitiesDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void doBack() {
        // On portrait-only layouts, going back pops this form off the back stack; otherwise the
        // fragment stops listening and asks the DAO to notify detail listeners, leaving the
        // enclosing screen to refresh.
        if (getResources().getBoolean(R.bool.portrait_only)){
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        }else{
            OpportunitiesDaoImpl.getInstance().removeListner(this);
            OpportunitiesDaoImpl.getInstance().notifyDataDetailListners();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        isAdded = false;
        // Registration happens each time the view is created and pairs with the removal in
        // onDestroyView.
        OpportunitiesDaoImpl.getInstance().addListner(this);
        View rootView = inflater.inflate(R.layout.add_address, container, false);
        return setListeners(rootView);
    }

    View setListeners(final View convertView){
        // The holder is stored as the view's tag and read straight back, so viewHolder,
        // viewHolder1 and finalViewHolder are the same object.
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
        convertView.setTag(viewHolder);

        final ContactDetailHolder viewHolder1 = (ContactDetailHolder) convertView.getTag();
        // Reset before concatenating so a rebuilt view does not append the same purposes twice.
        purpose = "";
        purposeTag = "";
        // purposeTag is read with the same index, so both static lists must have equal length. For
        // values ["Business","Home"] with keys ["1","2"], purpose becomes "Business; Home; " and
        // purposeTag becomes "1;2;".
        for(int i = 0; i < PurposeListFragment.purpose.size(); i++) {
            purpose += PurposeListFragment.purpose.get(i) +"; ";
            purposeTag += PurposeListFragment.purposeTag.get(i) + ";";
        }
        viewHolder1.purposeText.setText(purpose);
        viewHolder1.countryCodeText.setText(CountryCodeListFragment.countryCode);

        final ContactDetailHolder finalViewHolder = viewHolder1;
        viewHolder1.cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboard(convertView);
                doBack();
            }
        });

        // Checked-change listeners fire only on a change, so each flag keeps its setup value until
        // the user toggles it.
        viewHolder1.primarybt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isprimary = "true";
                }
                else{
                    isprimary = "false";
                }
            }
        });

        viewHolder1.privatebt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isprivate = "true";
                }
                else{
                    isprivate = "false";
                }
            }
        });

        // The picker replaces temp_container and joins the back stack; when it is popped and this
        // view is rebuilt, setListeners shows the new static choice.
        convertView.findViewById(R.id.purposeSelect).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboard(convertView);
                PurposeListFragment fragment = new PurposeListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.countrycodeselect).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboard(convertView);
                CountryCodeListFragment fragment = new CountryCodeListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboard(convertView);
                // The dialog stays up until notifyDataAdded, notifyDataEdited or notifyError
                // dismisses it.
                progDialog = DialogsUtility.showProgressDialog(getActivity(), "Saving Record", "Please wait...");
                progDialog.show();
                data.setName(finalViewHolder.name_descText.getText().toString());
                // Stores the semicolon-joined key string, while the static key list itself is
                // passed separately to addAddress.
                data.setPurpose(purposeTag);
                data.setState(finalViewHolder.stateText.getText().toString());
                data.setCity(finalViewHolder.cityText.getText().toString());
                data.setZipcode(finalViewHolder.zipText.getText().toString());
                data.setStreet(finalViewHolder.streetText.getText().toString());
                data.setIs_primary(isprimary);
                data.setIs_private(isprivate);
                data.setParty(party);
                data.setParty_code(party_code);
                // Saves the country tag, not the code shown in the form.
                data.setCountry(CountryCodeListFragment.countryCodeTag);
                // The outcome comes back through the DataListener methods below.
                OpportunitiesDaoImpl.getInstance().addAddress(data, PurposeListFragment.purposeTag, getActivity());
            }
        });

        return convertView;
    }

    static class ContactDetailHolder {
        EditText name_descText;
        TextView purposeText, countryCodeText;
        EditText streetText, cityText, zipText, stateText;
        Switch primarybt, privatebt;
        Button cancel, save;
    }

    @Override
    public void notifyDataEdited() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
    }

    @Override
    public void notifyError() {
        if(progDialog != null && progDialog.isShowing()){
            progDialog.dismiss();
        }
        try {
            // The error object must have an "ErrorCode" string and a non-empty "ErrorMessage"
            // array; for "400" and ["Bad"] the dialog reads "Status 400: Bad". A missing key
            // throws JSONException, which is only logged, so no dialog appears.
            JSONObject errorResponse = OpportunitiesDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(getContext(), "Error", "Status " + errorResponse
                            .getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0),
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
    public void notifyDataAdded() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        DialogsUtility.showDialog(getActivity(), "Success", "Record Added", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Clears the cached detail data, then requests it again for the saved party's code.
        OpportunitiesDaoImpl.getInstance().getDetailData().clearAll();
        OpportunitiesDaoImpl.getInstance().getDetailData(data.getParty_code());
        isAdded = true;
    }

    @Override
    public void notifyDataSetUpdated() {
        // Both update notifications close the form through doBack.
        doBack();
    }

    public void hideKeyboard(View view) {
        // Uses the given view's window token, so any view in this form's window will do.
        InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        doBack();
    }
}
