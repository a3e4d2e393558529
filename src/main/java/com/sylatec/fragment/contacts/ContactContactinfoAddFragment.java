/*
 * A screen for adding one contact-info record (description, type, address, extension and three
 * yes/no switches) to a party, built as a support Fragment that listens to the shared
 * ContactsDaoImpl singleton. The fragment registers itself as a DataListener when its view is
 * built and unregisters when the view is destroyed. Save copies the form into a ContactsInfoBean,
 * shows a progress dialog and hands the bean to the DAO; the DAO's callbacks into this fragment
 * then dismiss that dialog and show a success or error dialog. The type value is shared through
 * static fields on LEAMTFragment, which the type picker and the save step both read.
 */
package com.sylatec.fragment.contacts;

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
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.fragment.LEAMTFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactContactinfoAddFragment extends Fragment implements DataListener,OnBackPressedListener {
    private ProgressDialog progDialog;
    /**
     * Party identifiers copied into every saved bean; they are set only by the
     * ContactContactinfoAddFragment method, so they stay null unless that method runs first.
     */
    String party, party_code;
    /**
     * Switch states kept as the strings "true"/"false" rather than booleans, because the bean
     * setters receive them in that form.
     */
    String isprivate, isprimary, ismobile;
    ContactsInfoBean data;
    Boolean isAdded;

    /**
     * Empties the static type display text and type tag on LEAMTFragment, so the next form starts
     * with no type shown and an empty type saved.
     */
    public void clearFields() {
        LEAMTFragment.type = "";
        LEAMTFragment.typeTag = "";
    }

    // Sets the party the new contact info belongs to and resets the flags.
    public void ContactContactinfoAddFragment(String party, String party_code) {
        // This is an ordinary void method, not a constructor, so the caller has to invoke it
        // explicitly after creating the fragment; the save handler writes into data, which is only
        // created here.
        this.party = party;
        this.party_code = party_code;
        data = new ContactsInfoBean();
        isprimary = "false";
        isprivate = "false";
        ismobile = "false";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in step with the addListner call in onCreateView, so DAO notifications stop
        // reaching a fragment whose views are gone.
        ContactsDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void doBack() {
        // With the portrait_only resource set, the fragment leaves by popping the back stack.
        // Otherwise it removes itself as a listener and asks the DAO to notify the detail
        // listeners, leaving the screen change to them.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        } else {
            ContactsDaoImpl.getInstance().removeListner(this);
            ContactsDaoImpl.getInstance().notifyDataDetailListners();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        isAdded = false;
        // Registers before any save can start, so the add result and any error reach this
        // fragment's callbacks.
        ContactsDaoImpl.getInstance().addListner(this);
        final View rootView = inflater.inflate(R.layout.add_contactinfo, container, false);

        return setListeners(rootView);

    }

    View setListeners(View convertView) {

        // The holder is stored as the root view's tag and read straight back, so viewHolder1 and
        // finalViewHolder are the same object the fields were just assigned on.
        ContactDetailHolder viewHolder = new ContactDetailHolder();

        viewHolder.name_descText = (EditText) convertView.findViewById(R.id.as_content1);
        viewHolder.typeText = (TextView) convertView.findViewById(R.id.as_content2);
        viewHolder.addressText = (EditText) convertView.findViewById(R.id.as_content3);
        viewHolder.extensionText = (EditText) convertView.findViewById(R.id.as_content4);

        viewHolder.primarybt = (Switch) convertView.findViewById(R.id.switch5);
        viewHolder.privatebt = (Switch) convertView.findViewById(R.id.switch6);
        viewHolder.mobilebt=(Switch) convertView.findViewById(R.id.switch7);

        viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
        viewHolder.save = (Button) convertView.findViewById(R.id.save_action);
        convertView.setTag(viewHolder);
        ContactDetailHolder viewHolder1 = (ContactDetailHolder) convertView.getTag();
        // Shows whatever type text LEAMTFragment.type holds at the moment the view is built; it is
        // empty after clearFields.
        viewHolder1.typeText.setText(LEAMTFragment.type);
        final ContactDetailHolder finalViewHolder = viewHolder1;
        viewHolder1.cancel.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactContactinfoAddFragment.this.hideKeyboard(convertView);
                        doBack();
                    }
                });
        // Each switch listener only rewrites its string flag; nothing reaches the bean until Save
        // is pressed.
        viewHolder1.primarybt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    isprimary="true";
                }
                else {
                    isprimary="false";
                }
            }
        });
        viewHolder1.privatebt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    isprivate="true";
                }
                else {
                    isprivate="false";
                }
            }
        });
        viewHolder1.mobilebt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    ismobile="true";
                }
                else {
                    ismobile="false";
                }
            }
        });


        convertView.findViewById(R.id.typeSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);

                LEAMTFragment fragment = new LEAMTFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // The picker replaces the temp_container contents and is added to the back stack,
                // so pressing back returns to the previous fragment there.
                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);

                // The dialog is kept in progDialog so that whichever DAO callback arrives can
                // dismiss it.
                progDialog = DialogsUtility.showProgressDialog(getActivity(), "Saving Record",
                        "Please wait...");
                progDialog.show();

                data.setDescription(finalViewHolder.name_descText.getText().toString());
                data.setContact_address(finalViewHolder.addressText.getText().toString());
                data.setExtension(finalViewHolder.extensionText.getText().toString());
                // The saved type is LEAMTFragment.typeTag, while the text view shows
                // LEAMTFragment.type; the two are read separately and can differ.
                data.setType(LEAMTFragment.typeTag);
                data.setIs_mobile(ismobile);
                data.setIs_primary(isprimary);
                data.setIs_private(isprivate);
                data.setParty(party);
                data.setParty_code(party_code);

                ContactsDaoImpl.getInstance().addContactInfo(data, getActivity());
            }
        });
        return convertView;
    }

    @Override
    public void notifyDataEdited() {
        // Each callback checks progDialog for null and isShowing, because a callback can arrive
        // when no save has started or after the dialog has already closed.
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
    }

    @Override
    public void notifyError() {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        JSONObject errorResponse;
        try {
            // Expects a JSON object with a string field ErrorCode and an array ErrorMessage whose
            // first entry is shown. For example, ErrorCode "400" with ErrorMessage ["Invalid"]
            // gives "Status 400: Invalid".
            errorResponse = ContactsDaoImpl.getInstance().getErrorObject();
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            String detail = "Status " + errorResponse.getString("ErrorCode") + ": "
                    + errorResponse.getJSONArray("ErrorMessage").getString(0);
            String title = "Error";
            DialogsUtility.showDialog(getContext(), title, detail, okListener);
        } catch (JSONException e) {
            // If either field is missing, the JSONException is only printed, and the user sees no
            // error dialog.
            e.printStackTrace();
        }


    }

    @Override
    public void notifyDataAdded() {

        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        String detail = "Record Added";
        String title = "Success";
        DialogsUtility.showDialog(getActivity(), title, detail, okListener);

        // After a successful add, the cached detail data is cleared and reloaded for the saved
        // bean's party code, so the detail list includes the new record.
        ContactsDaoImpl.getInstance().getDetailData().clearAll();
        ContactsDaoImpl.getInstance().getDetailData(data.getParty_code());
        isAdded = true;
    }

    @Override
    public void notifyDataSetUpdated() {
        // Both data-set notifications leave this screen through doBack, so a refresh triggered by
        // the add also closes the form.
        doBack();

    }

    public void hideKeyboard(View view) {
        // The soft keyboard is hidden using the given view's window token, so any view attached to
        // this window will do; callers pass the root view.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    public void notifyDetailDataSetUpdated() {
        doBack();
    }

    /**
     * Holds the form's widgets so they are looked up once with findViewById and then reused by the
     * click and switch listeners.
     */
    static class ContactDetailHolder {
        EditText name_descText;
        TextView typeText;
        EditText addressText;
        EditText extensionText;
        Switch primarybt;
        Switch privatebt;
        Switch mobilebt;
        Button cancel, save;

    }

}
