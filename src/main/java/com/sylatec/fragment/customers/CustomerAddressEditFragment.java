/*
 * Shows a form prefilled from an AddressInfoBean and sends the edited bean to
 * CustomersDaoImpl.editAddress. Callers must hand over the bean and party values through the
 * CustomerAddressEditFragment method before the view is created. The chosen country is shared
 * through static fields of CountryCodeListFragment: the picker replaces this fragment, and when
 * the view is rebuilt a non-empty countryCode overrides the bean's country. While its view exists
 * the fragment listens to CustomersDaoImpl. A successful edit shows a dialog and reloads the
 * detail data for party_code; in portrait-only mode the following detail update pops this fragment
 * off the back stack.
 */
package com.sylatec.fragment.customers;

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
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.fragment.CountryCodeListFragment;
import com.sylatec.fragment.PurposeListFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for editing an existing customer address.
 */
public class CustomerAddressEditFragment extends Fragment implements DataListener, OnBackPressedListener {
    private ListView addressListView;
    /**
     * The bean being edited. It is replaced by clearFields or the CustomerAddressEditFragment
     * method; the switch listeners and the save handler write into it.
     */
    private AddressInfoBean data = new AddressInfoBean();
    /**
     * Mirror the switch states as "true" or "false" strings and are set only by the switch
     * listeners.
     */
    String isprimary;
    String isprivate;
    /**
     * party and party_code are copied into the bean on save; party_code also keys the detail
     * reload in notifyDataEdited.
     */
    String name, party, party_code;

    /**
     * Resets the bean and the shared purpose and country selections. Because setListeners lets a
     * non-empty countryCode win over the bean, a country left from an earlier pick would otherwise
     * show up here. Calling this after the CustomerAddressEditFragment method would discard the
     * bean just passed in.
     */
    public void clearFields(){
        data = new AddressInfoBean();
        PurposeListFragment.purposeTag = new ArrayList<>();
        PurposeListFragment.purpose = new ArrayList<>();
        CountryCodeListFragment.countryCode = "";
        CountryCodeListFragment.countryCodeTag = "";
    }

    /**
     * Declared void, so this is an ordinary method and not a constructor. Call it after new and
     * before the view is created, because setListeners reads data immediately.
     */
    public void CustomerAddressEditFragment(AddressInfoBean addressInfoBean, String party, String party_code) {
        this.party = party;
        this.party_code = party_code;
        this.data = addressInfoBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the addListner call in onCreateView, so a fragment without a view gets no DAO
        // callbacks.
        CustomersDaoImpl.getInstance().removeListner(this);
        // On layouts that aren't portrait-only, ContainerActivity routes back presses here.
        // Clearing the listener keeps the activity from calling doBack after the view is gone.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity)getActivity()).setOnBackPressedListener(null);
        }
    }

    @Override
    public void doBack() {
        // Pops the top back stack entry. This runs from ContainerActivity's back handling and, in
        // portrait-only mode, after the detail reload.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registers for the results of editAddress and of the detail reload.
        CustomersDaoImpl.getInstance().addListner(this);
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity)getActivity()).setOnBackPressedListener(this);
        }

        // Reuses the add-address layout; setListeners changes the title and fills the fields.
        View rootView = inflater.inflate(R.layout.add_address, container, false);
        return setListeners(rootView);
    }

    View setListeners(View convertView) {
        final ContactDetailHolder viewHolder = new ContactDetailHolder();
        viewHolder.nameLabel = ((TextView) convertView.findViewById(R.id.as_title));
        viewHolder.nameLabel.setText("Edit Address");
        viewHolder.name_descText = ((EditText) convertView.findViewById(R.id.as_content1));
        viewHolder.purposeText = ((TextView) convertView.findViewById(R.id.as_content2));
        // Purpose is shown read-only and greyed out; saving doesn't read it back from the view.
        viewHolder.purposeText.setEnabled(false);
        viewHolder.purposeText.setTextColor(Color.parseColor("#9a9999"));
        viewHolder.countryCodeText = ((TextView) convertView.findViewById(R.id.as_content2_1));
        viewHolder.cityText = ((EditText) convertView.findViewById(R.id.as_content2_2));
        viewHolder.zipText = ((EditText) convertView.findViewById(R.id.as_content2_3));
        viewHolder.streetText = ((EditText) convertView.findViewById(R.id.as_content2_4));
        viewHolder.stateText = ((EditText) convertView.findViewById(R.id.as_content2_7));
        viewHolder.primarybt = ((Switch) convertView.findViewById(R.id.switch1));
        viewHolder.privatebt = ((Switch) convertView.findViewById(R.id.switch2));
        viewHolder.cancel = ((Button) convertView.findViewById(R.id.cancel_action));
        viewHolder.save = ((Button) convertView.findViewById(R.id.save_action));

        //for edit
        viewHolder.nameLabel.setText("Edit Address");
        viewHolder.name_descText.setText(data.getName());
        viewHolder.purposeText.setText(data.getPurpose());
        viewHolder.cityText.setText(data.getCity());
        viewHolder.zipText.setText(data.getZipcode());
        viewHolder.streetText.setText(data.getStreet());
        viewHolder.stateText.setText(data.getState());
        // Boolean.parseBoolean yields true only for "true", ignoring case, so null or any other
        // flag value shows unchecked. The primary switch is not clickable, so the primary flag
        // keeps its loaded value.
        viewHolder.primarybt.setChecked(Boolean.parseBoolean(data.getIs_primary()));
        viewHolder.primarybt.setClickable(false);
        viewHolder.privatebt.setChecked(Boolean.parseBoolean(data.getIs_private()));
        // An empty countryCode means the picker hasn't been used since the last reset, so both
        // static fields are seeded from the bean. Otherwise the user is back from
        // CountryCodeListFragment and that pick replaces the bean's country. For example, a bean
        // with country "US" and a picked "DE" shows "DE".
        if (CountryCodeListFragment.countryCode.equals("")) {
            CountryCodeListFragment.countryCodeTag = data.getCountry();
            CountryCodeListFragment.countryCode = data.getCountry();
        } else {
            data.setCountry(CountryCodeListFragment.countryCode);
        }
        viewHolder.countryCodeText.setText(data.getCountry());

        convertView.setTag(viewHolder);
        // hide the list icon
        convertView.findViewById(R.id.listicon1).setVisibility(View.GONE);


        // Reads back the same holder stored as the tag just above.
        final ContactDetailHolder finalViewHolder = (ContactDetailHolder) convertView.getTag();
        // Registered after setChecked, so filling in the initial state doesn't trigger these
        // listeners.
        finalViewHolder.primarybt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    data.setIs_primary("true");
                    isprimary = "true";
                } else {
                    data.setIs_primary("false");
                    isprimary = "false";
                }
            }
        });

        finalViewHolder.privatebt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    data.setIs_private("true");
                    isprivate = "true";
                } else {
                    data.setIs_private("false");
                    isprivate = "false";
                }
            }
        });

        finalViewHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving, so it doesn't stay open over the previous
                // screen.
                hideKeyboard(convertView);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();
            }
        });

        convertView.findViewById(R.id.countrycodeselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                // The picker replaces this fragment in temp_container and is put on the back
                // stack. Returning recreates this view, and setListeners then applies the picked
                // country.
                CountryCodeListFragment fragment = new CountryCodeListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(convertView);
                // Text fields are read at save time, while the switches have already written their
                // flags into the bean.
                data.setName(finalViewHolder.name_descText.getText().toString());
                data.setCity(finalViewHolder.cityText.getText().toString());
                data.setZipcode(finalViewHolder.zipText.getText().toString());
                data.setStreet(finalViewHolder.streetText.getText().toString());
                data.setState(finalViewHolder.stateText.getText().toString());
                data.setParty(party);
                data.setParty_code(party_code);
                // setListeners seeded countryCode from the bean, so this is the bean's country
                // unless another one was picked.
                data.setCountry(CountryCodeListFragment.countryCode);
                // The result arrives through notifyDataEdited or notifyError.
                CustomersDaoImpl.getInstance().editAddress(data, getActivity());
            }
        });

        if (finalViewHolder.purposeText.getText().equals("")) {
            finalViewHolder.purposeText.setText("N/A");
        }

        return convertView;
    }

    @Override
    public void notifyDataSetUpdated() {
    }

    /**
     * Hides the soft keyboard for the window that the given view is attached to.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Holds the form views so they are looked up only once, in setListeners.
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
        Button cancel;
        Button save;
    }

    /**
     * Confirms the edit, clears the cached detail data and refetches it for party_code. On layouts
     * that aren't portrait-only the fragment unregisters first, so the resulting detail update
     * never reaches it and it stays open. In portrait-only mode it stays registered, and
     * notifyDetailDataSetUpdated pops it.
     */
    @Override
    public void notifyDataEdited() {
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogsUtility.showDialog(getActivity(), "Success", "Record Updated", okListener);

        if (!getResources().getBoolean(R.bool.portrait_only)) {
            CustomersDaoImpl.getInstance().removeListner(this);
            CustomersDaoImpl.getInstance().getDetailData().clearAll();
            CustomersDaoImpl.getInstance().getDetailData(party_code);
        } else {
            CustomersDaoImpl.getInstance().getDetailData().clearAll();
            CustomersDaoImpl.getInstance().getDetailData(party_code);
        }

    }

    /**
     * Shows the ErrorCode and the first ErrorMessage entry. If either key is missing, the
     * JSONException is only logged and no dialog appears.
     */
    @Override
    public void notifyError() {
        try {
            JSONObject errorResponse = CustomersDaoImpl.getInstance().getErrorObject();

            DialogsUtility.showDialog(getContext(), "Error",
                    "Status " + errorResponse.getString("ErrorCode") + ": "
                            + errorResponse.getJSONArray("ErrorMessage").getString(0),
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

    }

    /**
     * Only portrait-only layouts close the editor here. The other layouts unregister before the
     * reload, so they never get this call.
     */
    @Override
    public void notifyDetailDataSetUpdated() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            doBack();
        }
    }
}
