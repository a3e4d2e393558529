/*
 * Presents a form for adding a contact to a prospect and sends it through the ProspectsDaoImpl
 * singleton. ProspectAddContactFragment(...) must be called first: it stores the party values and
 * creates the ContactDetailBean. onCreateView then registers the fragment as a DAO listener and
 * builds the form, filling the choice rows from static fields shared with the contact list
 * fragments. Save copies the typed names and the stored tags into the bean, calls addContact and
 * shows a progress dialog that the DataListener callbacks dismiss. After a successful add the
 * prospect detail is reloaded, and the update callbacks close the form through doBack.
 */
package com.sylatec.fragment.prospect;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.EditText;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.beans.contacts.ContactDetailBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.fragment.contacts.ContactForListFragment;
import com.sylatec.fragment.contacts.ContactGenderListFragment;
import com.sylatec.fragment.contacts.ContactMartialStatusListFragment;
import com.sylatec.fragment.contacts.JobFunctionListFragment;
import com.sylatec.fragment.contacts.JobTitleListFragment;
import com.sylatec.fragment.contacts.LanguageListFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataListener to receive DAO outcomes such as add success or error, and
 * OnBackPressedListener so that back follows the same path as the cancel button.
 */
public class ProspectAddContactFragment extends Fragment implements DataListener, OnBackPressedListener{


    /**
     * Bean sent on save. Only ProspectAddContactFragment(...) creates it, so that method has to
     * run before the save button is pressed.
     */
    ContactDetailBean data;
    String party;
    String party_code;
    String name;
    Boolean isAdded;


    /**
     * Progress dialog created by the save handler. Every callback checks it for null and for
     * showing before dismissing, because a callback can arrive when no save has been started.
     */
    private ProgressDialog progDialog;
    /**
     * Resets to empty strings every selection shared through the static list-fragment fields, both
     * the display values and the tags, so the next form does not show the previous contact's
     * choices.
     */
    public void clearFields()
    {
        ContactForListFragment.contactFor="";
        ContactGenderListFragment.gender="";
        ContactMartialStatusListFragment.maritalStatus="";

        //tag clear
        ContactForListFragment.contactForTag="";
        ContactGenderListFragment.genderTag="";
        ContactMartialStatusListFragment.maritalStatusTag="";

        LanguageListFragment.language="";
        LanguageListFragment.languageTag="";

        JobFunctionListFragment.jobfunc="";
        JobFunctionListFragment.jobfuncTag="";

        JobTitleListFragment.jobTitle="";
        JobTitleListFragment.jobTitleTag="";
    }

    /**
     * Despite sharing the class name, this is an ordinary void method and not a constructor, so it
     * runs only when called explicitly. It keeps party and party_code for the save handler and
     * creates a fresh bean. It presets contact-for both in the shared static field, which the form
     * displays, and in the bean.
     */
    public void ProspectAddContactFragment( String party, String party_code, String contact_for)
    {
        this.party=party;
        this.party_code= party_code;

        data= new ContactDetailBean();
        //by default contactFor
        ContactForListFragment.contactFor=contact_for;
        data.setContact_for_name(contact_for);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListner in onCreateView, so the DAO stops calling back into a fragment
        // whose views are gone.
        ProspectsDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void doBack()
    {
        // On resources flagged portrait-only, popping the back stack returns to the previous
        // screen. Otherwise the fragment removes itself as a listener before asking the DAO to
        // notify the detail listeners.
        if (getResources().getBoolean(R.bool.portrait_only)) {

            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        }
        else
        {
            ProspectsDaoImpl.getInstance().removeListner(this);
            ProspectsDaoImpl.getInstance().notifyDataDetailListners();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Every new view starts with isAdded false and registers again, since onDestroyView
        // removed the earlier registration.
        isAdded=false;
        ProspectsDaoImpl.getInstance().addListner(this);
        View rootView = inflater.inflate(
                R.layout.add_contact, container, false);

        return setListeners(rootView);
    }

    /**
     * Binds the views into a holder, fills the choice rows from the shared static fields and
     * attaches the click handlers. It returns the same view so that onCreateView can return it
     * directly.
     */
    View setListeners(final View convertView)
    {
        ContactDetailHolder viewHolder = new ContactDetailHolder();
        viewHolder.nameLabel = (TextView)convertView.findViewById(R.id.as_title);

        viewHolder.contactForLabel = (TextView)convertView.findViewById(R.id.as_lable1);
        viewHolder.contactFortext = (TextView)convertView.findViewById(R.id.as_content1);
        // The contact-for row gets its icon hidden, a fixed text color and no click handler, so it
        // only displays the value preset by ProspectAddContactFragment(...).
        convertView.findViewById(R.id.listicon1).setVisibility(View.GONE);
        viewHolder.contactFortext.setTextColor(Color.parseColor("#9a9999"));

        viewHolder.firstNameLabel = (TextView)convertView.findViewById(R.id.as_lable2);
        viewHolder.firstNameText = (EditText)convertView.findViewById(R.id.as_content2);
        viewHolder.middleNameLabel = (TextView)convertView.findViewById(R.id.as_lable3);
        viewHolder.middleNameText = (EditText)convertView.findViewById(R.id.as_content3);
        viewHolder.lastNameLabel = (TextView)convertView.findViewById(R.id.as_lable4);
        viewHolder.lastNameText = (EditText)convertView.findViewById(R.id.as_content4);
        viewHolder.genderLabel = (TextView)convertView.findViewById(R.id.as_lable5);
        viewHolder.genderText = (TextView)convertView.findViewById(R.id.as_content5);
        viewHolder.martialStatusLabel= (TextView)convertView.findViewById(R.id.as_lable6);
        viewHolder.martialStatusText = (TextView)convertView.findViewById(R.id.as_content6);

        viewHolder.languageText = (TextView)convertView.findViewById(R.id.as_content7);
        viewHolder.jobFuncText = (TextView)convertView.findViewById(R.id.as_content9);
        viewHolder.jobTitleText = (TextView)convertView.findViewById(R.id.as_content8);

        viewHolder.cancel = (Button)convertView.findViewById(R.id.cancel_action);
        viewHolder.save = (Button)convertView.findViewById(R.id.save_action);

        convertView.setTag(viewHolder);

        // Reading the tag back yields the holder just stored. It is kept final so that the
        // anonymous listeners below can reach its fields.
        final ContactDetailHolder holder = (ContactDetailHolder)convertView.getTag();

        // Contact-for, gender and marital status show their display values, while language, job
        // function and job title show their tag fields. Save sends only tags. These values are
        // read each time the view is built, so a rebuilt view shows the current static values.
        holder.contactFortext.setText(ContactForListFragment.contactFor);
        holder.genderText.setText(ContactGenderListFragment.gender);
        holder.martialStatusText.setText(ContactMartialStatusListFragment.maritalStatus);
        holder.languageText.setText(LanguageListFragment.languageTag);
        holder.jobFuncText.setText(JobFunctionListFragment.jobfuncTag);
        holder.jobTitleText.setText(JobTitleListFragment.jobTitleTag);

        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before leaving so it does not stay open over the next
                // screen.
                hideKeyboard(convertView);
                doBack();
            }
        });

        // Each picker row opens its list fragment in temp_container and adds the transaction to
        // the back stack, so back returns to this form.
        convertView.findViewById(R.id.languageSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                LanguageListFragment fragment = new LanguageListFragment();
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container,
                                fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.jobTitleselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                JobTitleListFragment fragment = new JobTitleListFragment();
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container,
                                fragment).addToBackStack(null).commit();
            }
        });
        convertView.findViewById(R.id.jobfuncSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                JobFunctionListFragment fragment = new JobFunctionListFragment();
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container,
                                fragment).addToBackStack(null).commit();
            }
        });
        convertView.findViewById(R.id.genderforselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                ContactGenderListFragment fragment = new ContactGenderListFragment();
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container,
                                fragment).addToBackStack(null).commit();
            }
        });
        convertView.findViewById(R.id.maritalstatusselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                ContactMartialStatusListFragment fragment = new ContactMartialStatusListFragment();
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
                // The dialog is shown before the request is sent and is dismissed by notifyError,
                // notifyDataEdited or notifyDataAdded.
                progDialog = DialogsUtility.showProgressDialog(getActivity(),
                        "Saving Record", "Please wait...");
                progDialog.show();

                // party_code goes into both rec_id and contact_for_id, and party goes into
                // rec_version. notifyDataAdded later reloads the detail by rec_id, that is by
                // party_code. Names are taken as typed, including empty strings.
                data.setRec_id(party_code);
                data.setRec_version(party);
                data.setContact_for_id(party_code);

                data.setFirst_name(holder.firstNameText.getText().toString());
                data.setMiddle_name(holder.middleNameText.getText().toString());
                data.setLast_name(holder.lastNameText.getText().toString());
                data.setGender(ContactGenderListFragment.genderTag);
                data.setLanguage(LanguageListFragment.languageTag);

                data.setJob_function(JobFunctionListFragment.jobfuncTag);
                data.setJob_title(JobTitleListFragment.jobTitleTag);

                data.setMarital_status(ContactMartialStatusListFragment.maritalStatusTag);


                // addContact returns nothing here. Outcomes are handled by this fragment's
                // DataListener methods.
                ProspectsDaoImpl.getInstance().addContact(data, getActivity());
                // The three parts are joined without separators, so "Ann", "" and "Lee" give
                // "AnnLee".
                name = holder.firstNameText.getText().toString()+holder.middleNameText.getText().toString()+holder.lastNameText.getText().toString();
            }
        });
        return convertView;
    }
    /**
     * Holds the view references looked up once in setListeners, so the handlers can read the
     * fields without further lookups.
     */
    static class ContactDetailHolder {

        TextView nameLabel;


        TextView contactForLabel;
        TextView contactFortext;

        TextView firstNameLabel;
        EditText firstNameText;

        TextView middleNameLabel;
        EditText middleNameText;

        TextView lastNameLabel;
        EditText lastNameText;

        TextView genderLabel;
        TextView genderText;

        TextView martialStatusLabel;
        TextView martialStatusText;

        TextView languageText;

        TextView jobTitleText;
        TextView jobFuncText;


        Button cancel;
        Button save;
    }

    @Override
    public void notifyError() {
        // The progress dialog is dismissed first, so it closes even when the error message cannot
        // be built.
        if(progDialog!=null && progDialog.isShowing())
            progDialog.dismiss();
        JSONObject errorResponse;
        try {

            errorResponse = ProspectsDaoImpl.getInstance().getErrorObject();
            // Builds "Status <ErrorCode>: <first ErrorMessage>". For example,
            // {"ErrorCode":"500","ErrorMessage":["Invalid name"]} gives "Status 500: Invalid
            // name". A missing key or an empty array throws JSONException, which is only printed,
            // so no dialog appears.
            DialogsUtility.showDialog(getContext(), "Error", "Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDataEdited() {
        // Only dismisses the progress dialog; an edit outcome needs no other action on this add
        // form.
        if(progDialog!=null && progDialog.isShowing())
            progDialog.dismiss();
    }

    @Override
    public void notifyDataAdded() {

        // On success the progress dialog closes and a dialog that only dismisses itself is shown.
        // The form stays open until an update callback calls doBack.
        if(progDialog!=null && progDialog.isShowing())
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
        // The cached detail data is cleared first, then reloaded for rec_id, which holds
        // party_code, so the prospect detail is fetched again after the new contact.
        ProspectsDaoImpl.getInstance().getDetailData(data.getRec_id());
        // Marks the add as done, set after the reload has been requested.
        isAdded=true;
    }

    @Override
    public void notifyDataSetUpdated() {
        // Both update callbacks leave the form through doBack, which either pops the back stack or
        // notifies the detail listeners.
        doBack();
    }


    public void hideKeyboard(View view)
    {
        // Uses the window token of the given view, so any view attached to the form's window
        // works. Flag 0 asks for no special hide behavior.
        InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        doBack();
    }


}
