/*
 * Builds a form for adding a contact entry to a party: description, type, address, extension, and
 * primary, private and mobile flags. It submits the entry through the OpportunitiesDaoImpl
 * singleton and handles the same DataListener callbacks as the address form. The setup method
 * OpportunitiesAddContactInfoFragment(party, party_code) must run before a save, because it
 * creates the bean. The type choice comes from static fields of LEAMTFragment, which the type
 * button opens in temp_container; its label is shown in the form and its tag is saved. The
 * fragment listens to the singleton from onCreateView until its view is destroyed or doBack
 * unregisters it.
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
import com.sylatec.beans.contacts.ContactsInfoBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.fragment.LEAMTFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class OpportunitiesAddContactInfoFragment extends Fragment implements DataListener, OnBackPressedListener {
    /**
     * Created by the setup method and refilled on every save; null until setup runs.
     */
    ContactsInfoBean data;
    /**
     * The three flags hold the strings "true" or "false" taken from the switches.
     */
    String party, party_code, isprimary, isprivate, ismobile;
    Boolean isAdded;

    private ProgressDialog progDialog;

    public void clearFields(){
        // Clears both the shown label and the saved tag, so the next form starts with no type.
        LEAMTFragment.type = "";
        LEAMTFragment.typeTag = "";
    }

    // Regular method (not a constructor) that sets up the party the new contact info belongs to
    public void OpportunitiesAddContactInfoFragment(String party, String party_code){
        this.party = party;
        this.party_code = party_code;
        data = new ContactsInfoBean();
        isprimary = "false";
        isprivate = "false";
        // All flags start as "false", so untouched switches are saved as "false".
        ismobile = "false";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the singleton from calling back once the views are gone.
        OpportunitiesDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void doBack() {
        // With portrait_only true the form is popped off the back stack; otherwise it unregisters
        // and asks the DAO to notify detail listeners so the enclosing screen refreshes.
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
        // Registered on every view creation; paired with the removal in onDestroyView and in
        // doBack.
        OpportunitiesDaoImpl.getInstance().addListner(this);
        View rootView = inflater.inflate(R.layout.add_contactinfo, container, false);
        return setListeners(rootView);
    }

    View setListeners(final View convertView){
        // The holder is set as the view's tag and read straight back, so all three holder
        // variables refer to one object.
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

        final ContactDetailHolder viewHolder1 = (ContactDetailHolder) convertView.getTag();
        // Shows whatever type LEAMTFragment last stored; after clearFields this is empty.
        viewHolder1.typeText.setText(LEAMTFragment.type);

        final ContactDetailHolder finalViewHolder = viewHolder1;
        viewHolder1.cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboard(convertView);
                doBack();
            }
        });

        // Each switch listener runs only on a change, so a flag keeps its initial "false" until
        // toggled.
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

        viewHolder1.mobilebt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ismobile = "true";
                }
                else{
                    ismobile = "false";
                }
            }
        });

        convertView.findViewById(R.id.typeSelect).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboard(convertView);
                LEAMTFragment fragment = new LEAMTFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboard(convertView);
                // Stays visible until a DAO callback dismisses it.
                progDialog = DialogsUtility.showProgressDialog(getActivity(), "Saving Record", "Please wait...");
                progDialog.show();
                data.setDescription(finalViewHolder.name_descText.getText().toString());
                data.setContact_address(finalViewHolder.addressText.getText().toString());
                data.setExtension(finalViewHolder.extensionText.getText().toString());
                // Saves the type tag, not the label shown in the form.
                data.setType(LEAMTFragment.typeTag);
                data.setIs_mobile(ismobile);
                data.setIs_primary(isprimary);
                data.setIs_private(isprivate);
                data.setParty(party);
                data.setParty_code(party_code);
                // The result is reported back through notifyDataAdded or notifyError.
                OpportunitiesDaoImpl.getInstance().addContactInfo(data, getActivity());
            }
        });

        return convertView;
    }

    static class ContactDetailHolder {
        EditText name_descText, addressText, extensionText;
        TextView typeText;
        Switch primarybt, privatebt, mobilebt;
        Button cancel, save;
    }

    @Override
    public void notifyDataEdited() {
        // An edit notification only closes the progress dialog and leaves the form open.
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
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
        // After a successful add, the cached detail data is cleared and requested again for the
        // saved party code.
        OpportunitiesDaoImpl.getInstance().getDetailData().clearAll();
        OpportunitiesDaoImpl.getInstance().getDetailData(data.getParty_code());
        isAdded = true;
    }

    @Override
    public void notifyError() {
        if(progDialog != null && progDialog.isShowing()){
            progDialog.dismiss();
        }
        try {
            // Expects an "ErrorCode" string and a non-empty "ErrorMessage" array; if either is
            // missing, the JSONException is only logged and no dialog is shown.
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
    public void notifyDataSetUpdated() {
        // Both update notifications leave the form through doBack.
        doBack();
    }

    public void hideKeyboard(View view) {
        // Hides the soft keyboard for the window that holds the given view.
        InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        doBack();
    }
}
