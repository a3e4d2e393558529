/*
 * Presents a form for adding a contact-info entry to a prospect party: description, type, address,
 * extension and three on/off flags. The entry is sent through the ProspectsDaoImpl singleton.
 * ProspectAddContactInfoFragment(...) must be called first to store the party values, create the
 * ContactsInfoBean and set the flags to "false". onCreateView registers the fragment as a DAO
 * listener and builds the form. Switch listeners keep the flags as strings and the type comes from
 * LEAMTFragment's static fields. Save copies everything into the bean before calling
 * addContactInfo, and the callbacks dismiss the progress dialog, report the result, reload the
 * prospect detail and close the form.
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
import com.sylatec.beans.contacts.ContactsInfoBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.fragment.LEAMTFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ProspectAddContactInfoFragment extends Fragment implements DataListener, OnBackPressedListener {


    ContactsInfoBean data;
    String party;
    String party_code;
    Boolean isAdded;
    /**
     * The flags are kept as the strings "true" or "false", which is the form the bean setters
     * receive. Only the initializer and the switch listeners change them.
     */
    String isprimary;
    String isprivate;
    String ismobile;
    private ProgressDialog progDialog;


    /**
     * Resets LEAMTFragment's shared type value and tag to empty strings, so a new entry starts
     * with no type.
     */
    public void clearFields() {
        LEAMTFragment.type = "";
        LEAMTFragment.typeTag = "";
    }

    /**
     * Despite the class name, this is an ordinary void method and not a constructor. It must be
     * called before save, because the save handler writes into data and sends party and
     * party_code. The flags start as "false", matching switches that are never toggled.
     */
    public void ProspectAddContactInfoFragment(String party, String party_code) {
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
        // Matches the addListner call in onCreateView, so the DAO no longer calls back into this
        // fragment once its views are destroyed.
        ProspectsDaoImpl.getInstance().removeListner(this);

    }

    @Override
    public void doBack() {
        // Portrait-only resources pop the back stack. Otherwise the fragment unregisters before
        // the DAO notifies the detail listeners.
        if (getResources().getBoolean(R.bool.portrait_only)) {

            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        } else {
            ProspectsDaoImpl.getInstance().removeListner(this);
            ProspectsDaoImpl.getInstance().notifyDataDetailListners();
        }
    }


    @Override
    public void notifyError() {
        // The progress dialog is dismissed before the message is parsed, so it closes even if
        // parsing fails.
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
        JSONObject errorResponse;
        try {

            errorResponse = ProspectsDaoImpl.getInstance().getErrorObject();
            // {"ErrorCode":"404","ErrorMessage":["Not found"]} yields "Status 404: Not found". A
            // missing key or an empty array ends in the catch block, and no dialog is shown.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each new view resets isAdded and registers again for DAO callbacks.
        isAdded = false;
        ProspectsDaoImpl.getInstance().addListner(this);
        View rootView = inflater.inflate(
                R.layout.add_contactinfo, container, false);

        return setListeners(rootView);
    }

    View setListeners(final View convertView) {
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

        // The type row shows LEAMTFragment.type, while save sends LEAMTFragment.typeTag. Both are
        // read from static fields, so the form reflects whatever they hold when the view is built.
        holder.typeText.setText(LEAMTFragment.type);


        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                doBack();
            }
        });

        // Each switch rewrites its flag string on every change. A switch that is never touched
        // leaves the value set by ProspectAddContactInfoFragment(...).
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
        holder.mobilebt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ismobile = "true";
                } else {
                    ismobile = "false";
                }
            }
        });


        // Opens LEAMTFragment in temp_container and adds the transaction to the back stack, so
        // back returns to this form.
        convertView.findViewById(R.id.typeSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                LEAMTFragment fragment = new LEAMTFragment();
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container,
                                fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                // The progress dialog stays up until notifyError, notifyDataEdited or
                // notifyDataAdded dismisses it.
                progDialog = DialogsUtility.showProgressDialog(getActivity(),
                        "Saving Record", "Please wait...");
                progDialog.show();
                // Text is copied as typed, including empty strings. The flags and the type tag
                // come from fields, and party and party_code come from
                // ProspectAddContactInfoFragment(...).
                data.setDescription(holder.name_descText.getText().toString());
                data.setContact_address(holder.addressText.getText().toString());
                data.setExtension(holder.extensionText.getText().toString());
                data.setType(LEAMTFragment.typeTag);
                data.setIs_mobile(ismobile);
                data.setIs_primary(isprimary);
                data.setIs_private(isprivate);
                data.setParty(party);
                data.setParty_code(party_code);

                // No result is returned here. Success or error reaches this fragment through its
                // DataListener methods.
                ProspectsDaoImpl.getInstance().addContactInfo(data, getActivity());
            }
        });
        return convertView;
    }

    /**
     * View references looked up once, so the save handler can read the fields directly.
     */
    static class ContactDetailHolder {

        EditText name_descText;

        TextView typeText;

        EditText addressText;

        EditText extensionText;


        Switch primarybt;
        Switch privatebt;
        Switch mobilebt;

        Button cancel;
        Button save;
    }


    @Override
    public void notifyDataEdited() {
        // Only dismisses the progress dialog; nothing else changes on this add form.
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
    }

    @Override
    public void notifyDataAdded() {

        // Dismisses the progress dialog and shows a success dialog that only closes itself. The
        // form stays until an update callback runs doBack.
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        String title = "Success";
        String detail = "Record Added";

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogsUtility.showDialog(getActivity(), title, detail, okListener);


                                    /* Update the prospect detail data */

        ProspectsDaoImpl.getInstance().getDetailData().clearAll();
        // After the cache is cleared, the detail is requested again by party_code, the same code
        // sent with the new entry.
        ProspectsDaoImpl.getInstance().getDetailData(data.getParty_code());
        isAdded = true;
    }

    @Override
    public void notifyDataSetUpdated() {
        // Data-set and detail updates both close the form through doBack.
        doBack();
    }

    public void hideKeyboard(View view) {
        // Hides the soft keyboard using the window token of the given view, with no extra flags.
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        doBack();
    }


}
