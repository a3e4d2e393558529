/*
 * Collects one contact entry for a party and sends it to LeadsDaoImpl: a description, a type, an
 * address, an extension and the primary, private and mobile switches. It then reacts to the DAO's
 * DataListener callbacks. The fragment is registered with the DAO only between onCreateView and
 * onDestroyView. The contact type comes from static fields on LEAMTFragment: the label shows
 * LEAMTFragment.type and the saved value is LEAMTFragment.typeTag.
 * LeadAddContactInfoFragment(party, party_code) must be called before Save is pressed, because it
 * creates the bean that the save handler fills.
 */
package com.sylatec.fragment.leads;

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
import com.sylatec.beans.contacts.ContactsInfoBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.fragment.LEAMTFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadAddContactInfoFragment extends Fragment implements DataListener, OnBackPressedListener {
    
    /**
     * Caches the form's views as setListeners finds them; it is stored as the root view's tag and
     * read straight back.
     */
    static class ContactDetailHolder {
        TextView typeText;
        EditText extensionText;
        EditText addressText;
        EditText name_descText;

        Switch primarybt;
        Switch mobilebt;
        Switch privatebt;
        Button cancel;
        Button save;
    }

    /**
     * Resets the shared type selection on LEAMTFragment to empty strings, so the next form shows
     * no type and saves an empty type tag.
     */
    public void clearFields(){
        LEAMTFragment.type = "";
        LEAMTFragment.typeTag = "";
    }
    /**
     * Party and party code copied onto the bean on save; they stay null until
     * LeadAddContactInfoFragment(String, String) is called.
     */
    String party;
    String party_code;
    /**
     * Declared with a void return type, so this is an ordinary method and not a constructor, and
     * it runs only when called explicitly. It creates the bean and sets the three switch flags to
     * "false"; the save handler reads all of these, so it must be called before Save is pressed.
     */
    public void LeadAddContactInfoFragment(String party, String party_code) {
        this.party = party;
        this.party_code = party_code;
        data  = new ContactsInfoBean();
        isprimary = "false";
        isprivate = "false";
        ismobile = "false";
    }
    /**
     * Switch states are kept as the strings "true" or "false" and passed to the bean as they are;
     * the switch listeners in setListeners keep them in step with the switches.
     */
    String isprimary;
    String isprivate;
    String ismobile;
    public LeadAddContactInfoFragment(){
    }

    /**
     * Bean filled on save and kept afterwards, so that notifyDataAdded can read its party code.
     */
    ContactsInfoBean data;
    /**
     * Set false each time the view is built and true after a successful add.
     */
    Boolean isAdded;
    /**
     * Progress dialog shown during save; the edit, add and error callbacks each dismiss it if it
     * is still showing.
     */
    private ProgressDialog progDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListner in onCreateView, so the fragment is registered only while its view
        // exists.
        LeadsDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void doBack() {
            if (getResources().getBoolean(R.bool.portrait_only)) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();

        }else {
                LeadsDaoImpl.getInstance().removeListner(this);
                LeadsDaoImpl.getInstance().notifyDataDetailListners();
            }
        }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each build of the view resets isAdded and registers with the DAO again, matching the
        // removal in onDestroyView.
        isAdded = false;
        LeadsDaoImpl.getInstance().addListner(this);
        View rootView = inflater.inflate(R.layout.add_contactinfo, container, false);
        return(setListeners(rootView));
    }
    /**
     * Binds the form's views, fills the type label and wires cancel, the three switches, the type
     * picker and save. It returns the same root view it was given, so onCreateView can return it
     * directly.
     */
    View setListeners(View convertView){
        ContactDetailHolder viewHolder = new ContactDetailHolder();
        viewHolder.name_descText = (EditText) convertView.findViewById(R.id.as_content1);
        viewHolder.typeText = (TextView) convertView.findViewById(R.id.as_content2);
        viewHolder.addressText = (EditText) convertView.findViewById(R.id.as_content3);
        viewHolder.extensionText = (EditText) convertView.findViewById(R.id.as_content4);
        viewHolder.primarybt = (Switch) convertView.findViewById(R.id.switch5);
        viewHolder.privatebt = (Switch) convertView.findViewById(R.id.switch6);
        viewHolder.mobilebt = (Switch) convertView.findViewById(R.id.switch7);

        viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
        viewHolder.save = (Button) convertView.findViewById(R.id.save_action);

        convertView.setTag(viewHolder);

        final ContactDetailHolder holder = (ContactDetailHolder) convertView.getTag();
        // The label is read from the shared static each time the view is built, so a type picked
        // in LEAMTFragment shows once this view is rebuilt.
        holder.typeText.setText(LEAMTFragment.type);
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                doBack();
            }
        });
        holder.primarybt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true){
                    isprimary = "true";
                }
                else{
                    isprimary = "false";
                }
            }
        });
        holder.privatebt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true){
                    isprivate = "true";
                }
                else{
                    isprivate = "false";
                }
            }
        });

        holder.mobilebt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true){
                    ismobile = "true";
                }
                else{
                    ismobile = "false";
                }
            }
        });

        // Opens the type picker in temp_container and adds the transaction to the back stack so
        // that Back returns here; this form reads the choice back from LEAMTFragment's static
        // fields.
        convertView.findViewById(R.id.typeSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                LEAMTFragment fragment = new LEAMTFragment();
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
                // The progress dialog stays up until one of the DAO callbacks dismisses it.
                progDialog = DialogsUtility.showProgressDialog(getActivity(), "Saving Record", "Please wait...");
                progDialog.show();
                data.setDescription(holder.name_descText.getText().toString());
                data.setContact_address(holder.addressText.getText().toString());
                data.setExtension(holder.extensionText.getText().toString());
                // The saved type is the tag, while the label shows LEAMTFragment.type; both hold
                // whatever clearFields or the picker last left there.
                data.setType(LEAMTFragment.typeTag);
                data.setIs_mobile(ismobile);
                data.setIs_primary(isprimary);
                data.setIs_private(isprivate);
                data.setParty(party);
                data.setParty_code(party_code);
                // The outcome is handled in the DataListener callbacks below; this handler does
                // nothing after the call.
                LeadsDaoImpl.getInstance().addContactInfo(data, getActivity());

            }
        });

        return convertView;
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

        // Clears the DAO's cached detail data and requests it again for the saved party code, so
        // the detail data includes the new contact.
        LeadsDaoImpl.getInstance().getDetailData().clearAll();
        LeadsDaoImpl.getInstance().getDetailData(data.getParty_code());
        isAdded = true;
    }



    @Override
    public void notifyError() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        try {
            JSONObject errorResponse = LeadsDaoImpl.getInstance().getErrorObject();
            // Builds "Status <ErrorCode>: <first ErrorMessage>". For example,
            // {"ErrorCode":"400","ErrorMessage":["Bad input"]} shows "Status 400: Bad input".
            DialogsUtility.showDialog(getContext(), "Error","Status " + errorResponse.getString("ErrorCode") + ": " +errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }catch (JSONException e){
            // A missing key or an empty ErrorMessage array throws JSONException and lands here;
            // the exception is only printed, so no error dialog appears.
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDataSetUpdated() {
        // Both update callbacks leave the form through doBack.
        doBack();
    }

    public void hideKeyboard(View view){
        // Hides the soft keyboard for the window the given view belongs to; flag 0 asks for no
        // special hiding behaviour.
        InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        doBack();
    }
}
