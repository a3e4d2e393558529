/*
 * Edits one address of a lead. The view shows the current values in a shared address form, and
 * Save copies the edits back into the address object and sends it through the LeadsDaoImpl
 * singleton. The chosen country code is kept in static fields of CountryCodeListFragment, so a
 * pick made on that screen survives the form being rebuilt when the user comes back. The fragment
 * registers itself as the DAO's DataListener while its view exists. A successful edit shows a
 * dialog and reloads the lead's detail data by party code, and in portrait-only layouts the
 * fragment then leaves the screen once that reload reports back.
 */
package com.sylatec.fragment.leads;

import android.app.Activity;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.beans.AddressInfoBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.fragment.CountryCodeListFragment;
import com.sylatec.fragment.PurposeListFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the back-press handler of ContainerActivity, but only when the portrait_only
 * resource is false.
 */
public class LeadEditAddressFragment extends Fragment implements DataListener, OnBackPressedListener {

    /**
     * The address being edited. The LeadEditAddressFragment method replaces it with the caller's
     * object, the form is filled from it, and Save writes the edited fields back into it.
     */
    private AddressInfoBean data = new AddressInfoBean();
    private ListView addressListView;
    /**
     * Set only by the LeadEditAddressFragment method. Both are stamped onto the address on save,
     * and party_code also selects which detail record to reload.
     */
    String party;
    String party_code;

    /**
     * Resetting the static picker fields to empty makes the next form build seed the country from
     * the address instead of reusing an earlier pick.
     */
    public void clearFields(){
        data = new AddressInfoBean();
        PurposeListFragment.purposeTag= new ArrayList<String>();
        PurposeListFragment.purpose = new ArrayList<String>();
        CountryCodeListFragment.countryCode="";
        CountryCodeListFragment.countryCodeTag="";
    }
    /**
     * Despite the class name, this is an ordinary void method, not a constructor. It must be
     * called after creating the fragment and before its view is built, because setListeners reads
     * data, party and party_code.
     */
    public void LeadEditAddressFragment(AddressInfoBean address,String party,String party_code){
        this.party=party;
        this.party_code=party_code;
        data = address;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in onCreateView, including the back-press hook that exists
        // only in non-portrait-only layouts.
        LeadsDaoImpl.getInstance().removeListner(this);
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity)getActivity()).setOnBackPressedListener(null);
        }
    }

    @Override
    public void doBack() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Paired with removeListner in onDestroyView, so the fragment receives DAO callbacks only
        // while its view exists.
        LeadsDaoImpl.getInstance().addListner(this);
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity)getActivity()).setOnBackPressedListener(this);
        }

        View rootView = inflater.inflate(R.layout.add_address, container, false);
        rootView = setListeners(rootView);

        return rootView;
    }

    /**
     * Binds the views into a holder, fills them from data, reconciles the country with the
     * picker's static state, and wires the switch and button handlers. It returns the same view it
     * was given.
     */
    View setListeners(View convertView) {

        final ContactDetailHolder viewHolder = new ContactDetailHolder();
        viewHolder.nameLabel = (TextView) convertView.findViewById(R.id.as_title);
        viewHolder.nameLabel.setText("Edit Address");
        viewHolder.name_descText = (EditText) convertView.findViewById(R.id.as_content1);
        viewHolder.purposeText = (TextView) convertView.findViewById(R.id.as_content2);
        // Purpose is shown read-only and greyed out. This screen offers no way to change it.
        viewHolder.purposeText.setEnabled(false);
        viewHolder.purposeText.setTextColor(Color.parseColor("#9a9999"));
        viewHolder.countryCodeText = (TextView) convertView.findViewById(R.id.as_content2_1);
        viewHolder.cityText = (EditText) convertView.findViewById(R.id.as_content2_2);
        viewHolder.zipText = (EditText) convertView.findViewById(R.id.as_content2_3);
        viewHolder.streetText = (EditText) convertView.findViewById(R.id.as_content2_4);
        viewHolder.stateText = (EditText) convertView.findViewById(R.id.as_content2_7);
        viewHolder.primarybt = (Switch) convertView.findViewById(R.id.switch1);
        viewHolder.privatebt = (Switch) convertView.findViewById(R.id.switch2);
        viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
        viewHolder.save = (Button) convertView.findViewById(R.id.save_action);


        viewHolder.nameLabel.setText("Edit Address");
        viewHolder.name_descText.setText(data.getName());
        viewHolder.purposeText.setText(data.getPurpose());
        viewHolder.cityText.setText(data.getCity());
        viewHolder.zipText.setText(data.getZipcode());
        viewHolder.streetText.setText(data.getStreet());
        viewHolder.stateText.setText(data.getState());
        // Boolean.parseBoolean gives true only for "true" in any case. For example, "TRUE" checks
        // the switch, while "yes" or null leaves it off.
        viewHolder.primarybt.setChecked(Boolean.parseBoolean(data.getIs_primary()));
        // A tap does not toggle the primary flag, so the listener below only sees changes made in
        // code.
        viewHolder.primarybt.setClickable(false);
        viewHolder.privatebt.setChecked(Boolean.parseBoolean(data.getIs_private()));

        // An empty static code means no pick is pending, so the address's country seeds the
        // picker. For example, with an empty code and an address country of "US", both static
        // fields become "US". If the user picked "DE" on the list screen, "DE" overwrites the
        // address country instead.
        if( CountryCodeListFragment.countryCode.equals("")){
            CountryCodeListFragment.countryCodeTag=data.getCountry();
            CountryCodeListFragment.countryCode=data.getCountry();
        }else{
            data.setCountry(CountryCodeListFragment.countryCode);
        }
        viewHolder.countryCodeText.setText(data.getCountry());

        convertView.setTag(viewHolder);

        final ContactDetailHolder holder = (ContactDetailHolder) convertView.getTag();

        // Flags are stored in the bean as the strings "true" and "false", matching how they are
        // parsed above.
        holder.primarybt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LeadEditAddressFragment.this.data.setIs_primary("true");
                    isprimary="true";
                } else {
                    LeadEditAddressFragment.this.data.setIs_primary(Boolean.toString(false));
                    isprimary="false";
                }
            }
        });

        holder.privatebt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LeadEditAddressFragment.this.data.setIs_private("true");
                    isprivate="true";
                } else {
                    LeadEditAddressFragment.this.data.setIs_private(Boolean.toString(false));
                    isprivate="false";
                }
            }
        });

        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();
            }
        });


        // The picker replaces temp_container and is put on the back stack. Popping back rebuilds
        // this view, and the check above then applies the new static code.
        convertView.findViewById(R.id.countrycodeselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                Fragment fragment = new CountryCodeListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);

                // Text fields are read only here, on save. Until then, typed edits exist only in
                // the views.
                data.setName(viewHolder.name_descText.getText().toString());
                data.setCity(viewHolder.cityText.getText().toString());
                data.setZipcode(viewHolder.zipText.getText().toString());
                data.setStreet(viewHolder.streetText.getText().toString());
                data.setState(viewHolder.stateText.getText().toString());
                data.setParty(party);
                data.setParty_code(party_code);
                // The country always comes from the static picker field, which the form build has
                // already synced with the address.
                data.setCountry(CountryCodeListFragment.countryCode);

                // This fragment is the registered DataListener, so notifyDataEdited or notifyError
                // below handles the result.
                LeadsDaoImpl.getInstance().editAddress(data,getActivity());



            }
        });
        convertView.findViewById(R.id.listicon1).setVisibility(View.GONE);
        // An empty purpose is displayed as "N/A". Only the label changes; the bean keeps its
        // value.
        if ( holder.purposeText.getText().equals("")){
            holder.purposeText.setText("N/A");
        }


        return convertView;

    }

    /**
     * Holds the form's views so the click handlers can read them without looking them up again.
     */
    static class ContactDetailHolder {
        TextView nameLabel;
        EditText name_descText;
        TextView purposeText;
        TextView countryCodeText;
        EditText cityText;
        EditText zipText;
        EditText streetText;
        EditText stateText;
        Switch primarybt;
        Switch privatebt;
        Button cancel,save;
    }

    @Override
    public void notifyDataSetUpdated() {

    }


    String name,isprimary,isprivate;

    @Override
    public void notifyError() {
        try {
            JSONObject errorResponse = LeadsDaoImpl.getInstance().getErrorObject();

        // Builds the message from the error object's code and the first entry of its message
        // array. For example, ErrorCode 400 with ["Invalid zip"] shows "Status 400: Invalid zip".
        // A JSON lookup failure only prints the stack trace.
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
    public void notifyDataAdded() {

    }


    public void hideKeyboard(View view) {
        // Hides the soft keyboard for the window that holds the given view, with no extra flags.
        InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyDataEdited() {
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        // The success dialog is shown before the reload starts. Tapping OK only dismisses it.
        String detail = "Record Updated";
        String title = "Success";

        DialogsUtility.showDialog(getActivity(), title, detail, okListener);

        // In non-portrait-only layouts the fragment unregisters before reloading, since it stays
        // visible alongside the details. In both branches the cached detail data is cleared and
        // then fetched again for this party code.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            LeadsDaoImpl.getInstance().removeListner(this);
            LeadsDaoImpl.getInstance().getDetailData().clearAll();
            LeadsDaoImpl.getInstance().getDetailData(party_code);

        }else{
            LeadsDaoImpl.getInstance().getDetailData().clearAll();
            LeadsDaoImpl.getInstance().getDetailData(party_code);

        }


    }

    @Override
    public void notifyDetailDataSetUpdated() {
        // Only portrait-only layouts leave the edit screen once the reloaded details arrive,
        // because there the form occupies the whole screen.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            doBack();
        }
    }

}
