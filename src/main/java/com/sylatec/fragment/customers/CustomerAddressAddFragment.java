/*
 * Shows a form for adding an address to a party and sends it through the CustomersDaoImpl
 * singleton. Purpose and country are chosen in PurposeListFragment and CountryCodeListFragment,
 * which open in temp_container on the back stack. Their choices come back through static fields of
 * those classes, which setListeners reads each time this view is built. clearFields seeds those
 * statics with the metadata purposes valued Business and an empty country. Save fills an
 * AddressInfoBean and calls addAddress, and the DAO answers through the notify methods.
 */
package com.sylatec.fragment.customers;

import android.app.Activity;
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
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.fragment.CountryCodeListFragment;
import com.sylatec.fragment.PurposeListFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddressAddFragment extends Fragment implements DataListener, OnBackPressedListener {

    /**
     * purpose and purposeTag hold the joined display text and keys built in setListeners;
     * isprimary and isprivate hold the switch states as the text "true" or "false".
     */
    String party, party_code, purpose = "", purposeTag= "", name, isprimary, isprivate;
    /**
     * Created by the same-named method below; it is null until that method runs, and save writes
     * into it.
     */
    AddressInfoBean data;
    private ProgressDialog progDialog;
    /**
     * False on each view build and true once the DAO reports the address added.
     */
    Boolean isAdded;

    /**
     * Replaces the purpose lists shared through PurposeListFragment with only the metadata entries
     * whose value is Business, adding key and value together so their indexes match. It then
     * clears the shared country code and tag.
     */
    public void clearFields(){

        PurposeListFragment.purposeTag = new ArrayList<>();
        PurposeListFragment.purpose = new ArrayList<>();

        try {
            for (int i = 0; i < MetadataDaoImpl.detailData.getAddressPurpose().size(); i++) {
                if (MetadataDaoImpl.detailData.getAddressPurpose().get(i).getValue().equals("Business")) {
                    PurposeListFragment.purposeTag.add(MetadataDaoImpl.detailData.getAddressPurpose().get(i).getKey());
                    PurposeListFragment.purpose.add(MetadataDaoImpl.detailData.getAddressPurpose().get(i).getValue());
                }
            }

        } catch (Exception e) {
            // Any exception while reading the metadata closes the progress dialog and is shown in
            // an error dialog with its message; entries added before the failure stay in the
            // lists.
            if (progDialog!=null && progDialog.isShowing()) {
                progDialog.dismiss();
            }

            DialogsUtility.showDialog(getContext(), "Error", e.getMessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
        CountryCodeListFragment.countryCode = "";
        CountryCodeListFragment.countryCodeTag = "";

    }

    /**
     * Declared as a void method, not a constructor, so it must be called after creation and before
     * save; it creates the bean and starts both flags at "false".
     */
    public void CustomerAddressAddFragment(String party, String party_code){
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
        CustomersDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void doBack(){
        // With portrait_only set the form is popped off the back stack; otherwise it unregisters
        // itself before the DAO notifies its detail listeners.
        if(getResources().getBoolean(R.bool.portrait_only)){
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        } else {
            CustomersDaoImpl.getInstance().removeListner(this);
            CustomersDaoImpl.getInstance().notifyDataDetailListners();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isAdded = false;
        // Registration on every view build pairs with the removal in onDestroyView and doBack.
        CustomersDaoImpl.getInstance().addListner(this);
        View rootView = inflater.inflate(R.layout.add_address, container, false);
        return setListeners(rootView);
    }

    View setListeners(final View convertView) {

        final ContactDetailHolder viewHolder = new ContactDetailHolder();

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

        final ContactDetailHolder holder = (ContactDetailHolder) convertView.getTag();
        // setListeners runs on every view build, but these fields outlive the view, so they are
        // emptied before joining; without this a rebuilt view would append to the old text.
        purpose = "";
        purposeTag = "";
        // With purposes Business and Home and keys K1 and K2, purpose becomes "Business; Home; "
        // and purposeTag "K1;K2;". purposeTag is indexed by positions in purpose, so the two
        // static lists must have the same length.
        for (int i=0; i<PurposeListFragment.purpose.size(); i++) {
            purpose += PurposeListFragment.purpose.get(i) + "; ";
            purposeTag += PurposeListFragment.purposeTag.get(i) + ";";
        }
        holder.purposeText.setText(purpose);
        // Displays countryCode, while save sends countryCodeTag.
        holder.countryCodeText.setText(CountryCodeListFragment.countryCode);

        holder.cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                doBack();
            }

        });

        // Switch changes are captured here as text, because save reads the flags, not the
        // switches.
        holder.primarybt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isprimary = "true";
                } else {
                    isprimary = "false";
                }
            }
        });

        holder.privatebt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isprivate = "true";
                } else {
                    isprivate = "false";
                }
            }
        });

        convertView.findViewById(R.id.purposeSelect).setOnClickListener(new View.OnClickListener() {
            // Replaces temp_container with the purpose list and adds the change to the back stack;
            // the choice is read from PurposeListFragment's statics the next time setListeners
            // runs.
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                PurposeListFragment childFragment = new PurposeListFragment();
                FragmentManager fragmentManagerJ = getActivity().getSupportFragmentManager();
                FragmentTransaction transactionJ = fragmentManagerJ.beginTransaction();
                transactionJ.replace(R.id.temp_container, childFragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.countrycodeselect).setOnClickListener(new View.OnClickListener() {
            // Same flow as the purpose picker, for CountryCodeListFragment.
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                CountryCodeListFragment childFragment = new CountryCodeListFragment();
                FragmentManager fragmentManagerJ = getActivity().getSupportFragmentManager();
                FragmentTransaction transactionJ = fragmentManagerJ.beginTransaction();
                transactionJ.replace(R.id.temp_container, childFragment).addToBackStack(null).commit();

            }
        });
        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                // The progress dialog opens before the request; notifyError, notifyDataEdited and
                // notifyDataAdded close it.
                progDialog = DialogsUtility.showProgressDialog(getActivity(), "Saving Record", "Please wait...");
                progDialog.show();
                data.setName(holder.name_descText.getText().toString());
                // The purpose is sent as the joined key string, such as "K1;K2;".
                data.setPurpose(purposeTag);
                data.setState(holder.stateText.getText().toString());
                data.setCity(holder.cityText.getText().toString());
                data.setZipcode(holder.zipText.getText().toString());
                data.setStreet(holder.streetText.getText().toString());
                data.setIs_primary(isprimary);
                data.setIs_private(isprivate);
                data.setParty(party);
                data.setParty_code(party_code);
                // The country sent is the tag chosen in CountryCodeListFragment; it is empty after
                // clearFields if none was picked.
                data.setCountry(CountryCodeListFragment.countryCodeTag);
                // The purpose key list is also passed separately to addAddress; the reply comes
                // back through the notify methods below.
                CustomersDaoImpl.getInstance().addAddress(data, PurposeListFragment.purposeTag, getActivity());

            }

        });

        return convertView;

    }

    @Override
    public void notifyError() {
        // Closes the progress dialog, then shows "Status", the ErrorCode and the first
        // ErrorMessage entry; a missing key only prints the JSONException, and no dialog appears.
        if (progDialog!=null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        try {
            JSONObject errorResponse = CustomersDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(getContext(), "Error", "Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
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

        // Only closes the progress dialog.
        if (progDialog!=null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

    }

    @Override
    public void notifyDataAdded() {

        if (progDialog!=null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

        DialogInterface.OnClickListener alertDialog = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        String title = "Success";
        String detail = "Record Added";
        DialogsUtility.showDialog(getActivity(), title, detail, alertDialog);

        // Clears the cached detail data and requests it again for the party code just saved, so
        // details reload including the new address.
        CustomersDaoImpl.getInstance().getDetailData().clearAll();
        CustomersDaoImpl.getInstance().getDetailData(data.getParty_code());
        isAdded = true;
    }

    @Override
    public void notifyDataSetUpdated() {
        // Both update callbacks leave the form through doBack.
        doBack();
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        doBack();
    }

    public void hideKeyboard(View view) {
        // Hides the soft keyboard for the window that the given view belongs to.
        InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Caches the form's view references; it is stored as the root view's tag and read back once in
     * setListeners.
     */
    static class ContactDetailHolder {

        EditText name_descText;
        TextView purposeText;
        TextView countryCodeText;
        EditText cityText;
        EditText zipText;
        EditText streetText;
        EditText stateText;
        Switch primarybt;
        Switch privatebt;
        Button cancel, save;

    }

}
