/*
 * Form for editing one existing prospect address, pre-filled from a bean handed in through
 * ProspectEditAddressFragment(...), with the country chosen in CountryCodeListFragment and the
 * result sent through ProspectsDaoImpl.editAddress. The selected country code lives in static
 * fields of CountryCodeListFragment shared with the picker, so it survives the trip to the picker
 * and back while this form's view is rebuilt. While its view exists the fragment is a DAO listener
 * and, outside portrait-only layouts, the ContainerActivity back handler. After a successful edit
 * the cached prospect detail is cleared and requested again by party code, and in portrait-only
 * layouts the next detail refresh closes the form.
 */
package com.sylatec.fragment.prospect;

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
import android.widget.Switch;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.beans.AddressInfoBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.fragment.CountryCodeListFragment;
import com.sylatec.fragment.PurposeListFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProspectEditAddressFragment extends Fragment implements DataListener, OnBackPressedListener {
    /**
     * The bean being edited; text fields are copied into it only on Save, while the two switches
     * write into it as soon as they change.
     */
    private AddressInfoBean data = new AddressInfoBean();
    /**
     * Mirror the switch states as "true"/"false" strings and stay null until a switch changes.
     */
    String isprimary, isprivate;
    String party, party_code;
    /**
     * Resets the bean and the static purpose and country selections shared with the picker
     * fragments; calling it after ProspectEditAddressFragment(...) discards the bean that call
     * set.
     */
    public void clearFields(){
        data = new AddressInfoBean();

        PurposeListFragment.purposeTag = new ArrayList<String>();
        PurposeListFragment.purpose = new ArrayList<String>();
        CountryCodeListFragment.countryCode = "";
        CountryCodeListFragment.countryCodeTag = "";
    }
    /**
     * Must run before the view is created, because setListeners reads data, party and party_code.
     */
    public void ProspectEditAddressFragment(AddressInfoBean bean, String party, String party_code) {
        this.party = party;
        this.party_code = party_code;
        data = bean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ProspectsDaoImpl.getInstance().removeListner(this);
        // Undoes the back-handler registration made in onCreateView; the cast requires the host to
        // be ContainerActivity.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity) getActivity()).setOnBackPressedListener(null);
        }
    }

    @Override
    public void notifyDataSetUpdated() {


    }

    @Override
    public void doBack() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Pops this form off the back stack, returning to the screen that opened it.
        fm.popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ProspectsDaoImpl.getInstance().addListner(this);
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity) getActivity()).setOnBackPressedListener(this);

        }

        View rootView = inflater.inflate(R.layout.add_address, container, false);
        return setListeners(rootView);
    }

    View setListeners(final View convertView) {

        final ContactDetailHolder viewHolder;
        viewHolder = new ContactDetailHolder();
        viewHolder.nameLabel = (TextView)convertView.findViewById(R.id.as_title);
        viewHolder.nameLabel.setText("Edit Address");
        viewHolder.name_descText = (EditText)convertView.findViewById(R.id.as_content1);

        viewHolder.purposeText = (TextView)convertView.findViewById(R.id.as_content2);
        // Purpose is shown disabled and greyed, so this form does not change it.
        viewHolder.purposeText.setEnabled(false);
        viewHolder.purposeText.setTextColor(Color.parseColor("#9a9999"));


        viewHolder.countryCodeText = (TextView)convertView.findViewById(R.id.as_content2_1);
        viewHolder.cityText = (EditText)convertView.findViewById(R.id.as_content2_2);
        viewHolder.zipText = (EditText)convertView.findViewById(R.id.as_content2_3);
        viewHolder.streetText = (EditText)convertView.findViewById(R.id.as_content2_4);
        viewHolder.stateText = (EditText)convertView.findViewById(R.id.as_content2_7);
        viewHolder.primarybt = (Switch)convertView.findViewById(R.id.switch1);
        viewHolder.privatebt = (Switch)convertView.findViewById(R.id.switch2);
        viewHolder.cancel = (Button)convertView.findViewById(R.id.cancel_action);
        viewHolder.save =(Button)convertView.findViewById(R.id.save_action);


        viewHolder.nameLabel.setText("Edit Address");
        viewHolder.name_descText.setText(data.getName());
        viewHolder.purposeText.setText(data.getPurpose());
        viewHolder.cityText.setText(data.getCity());
        viewHolder.zipText.setText(data.getZipcode());
        viewHolder.streetText.setText(data.getStreet());
        viewHolder.stateText.setText(data.getState());
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a null or other
        // value leaves the switch off. These states are set before the listeners below are
        // attached, so they don't trigger them.
        viewHolder.primarybt.setChecked(Boolean.parseBoolean(data.getIs_primary()));
        // The primary switch shows its state but cannot be toggled by tapping.
        viewHolder.primarybt.setClickable(false);
        viewHolder.privatebt.setChecked(Boolean.parseBoolean(data.getIs_private()));


        // An empty shared code means nothing was picked since the last clearFields, so the bean's
        // country seeds it; otherwise the pick wins. Example: bean country "US" with an empty code
        // sets the code to "US"; after the user picks "DE" and Back rebuilds this view, "DE"
        // replaces the bean's country and is displayed.
        if (CountryCodeListFragment.countryCode.equals("")) {
            CountryCodeListFragment.countryCodeTag = data.getCountry();
            CountryCodeListFragment.countryCode = data
                    .getCountry();
        } else {
            data.setCountry(CountryCodeListFragment.countryCode);
        }
        viewHolder.countryCodeText.setText(data.getCountry());


        convertView.setTag(viewHolder);

        // The tag holds the holder just stored, so tagHolder and viewHolder are the same object.
        final ContactDetailHolder tagHolder = (ContactDetailHolder) convertView.getTag();


        viewHolder.primarybt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    data.setIs_primary("true");
                    isprimary = "true";
                } else {
                    data.setIs_primary("false");
                    isprimary = "false";

                }
            }

        });

        viewHolder.privatebt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    data.setIs_private("true");
                    isprivate = "true";
                } else {
                    data.setIs_private("false");
                    isprivate = "false";

                }
            }

        });
        viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();


            }
        });


        // The picker replaces this form in temp_container on the back stack; returning rebuilds
        // this view, which reads the new code in the check above.
        convertView.findViewById(R.id.countrycodeselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                CountryCodeListFragment f = new CountryCodeListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, f)
                        .addToBackStack(null)
                        .commit();
            }
        });
        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);

                // Typed values reach the bean only here, and the country comes from the shared
                // code rather than from the displayed text.
                data.setName(viewHolder.name_descText.getText().toString());
                data.setCity(viewHolder.cityText.getText().toString());
                data.setZipcode(viewHolder.zipText.getText().toString());
                data.setStreet(viewHolder.streetText.getText().toString());
                data.setState(viewHolder.stateText.getText().toString());
                data.setParty(party);
                data.setParty_code(party_code);
                data.setCountry(CountryCodeListFragment.countryCode);
                // Sends the edited bean with the host activity; this fragment stays a registered
                // DAO listener while its view exists.
                ProspectsDaoImpl.getInstance().editAddress(data, getActivity());
            }
        });
        convertView.findViewById(R.id.listicon1).setVisibility(View.GONE);
        // An empty purpose is displayed as "N/A".
        if (tagHolder.purposeText.getText().equals("")) {
            tagHolder.purposeText.setText("N/A");

        }
        return convertView;
    }

    /* ViewHolder for the address form views */
    static class ContactDetailHolder {
        TextView nameLabel;
        EditText name_descText;
        TextView purposeText;

        EditText cityText,streetText,zipText,stateText;
        Button cancel,save;
        TextView countryCodeText;
        Switch privatebt, primarybt;
    }

    public void hideKeyboard(View view)
    {
        // Hides the soft keyboard for the window that holds the given view; flag 0 asks for no
        // special behavior.
        InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    public void notifyDataEdited() {
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        DialogsUtility.showDialog(getActivity(), "Success", "Record Updated", okListener);
        // Outside portrait-only layouts the listener is removed first, so the reload below no
        // longer reaches this form; in portrait-only layouts it stays registered, and the detail
        // refresh can close the form.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            ProspectsDaoImpl.getInstance().removeListner(this);
            ProspectsDaoImpl.getInstance().getDetailData().clearAll();
            // Clears the cached detail and requests it again for this prospect's party code, so
            // fresh detail replaces the old copy.
            ProspectsDaoImpl.getInstance().getDetailData(party_code);
        }else{
            ProspectsDaoImpl.getInstance().getDetailData().clearAll();
            ProspectsDaoImpl.getInstance().getDetailData(party_code);
        }
    }

    @Override
    public void notifyError() {
        try {
            JSONObject errorResponse = ProspectsDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(getContext(), "Error", "Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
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

    @Override
    public void notifyDetailDataSetUpdated() {
        // The form closes on a detail refresh only in portrait-only layouts; in other layouts it
        // stays open.
        if(getResources().getBoolean(R.bool.portrait_only)) {
            doBack();
        }
    }
}
