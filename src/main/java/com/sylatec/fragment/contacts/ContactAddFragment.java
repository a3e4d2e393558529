/*
 * Runs a form that creates a new contact and sends it to the contacts store. The list fragments it
 * opens for contact-for, gender, marital status, language, job function and job title write their
 * choices into their own static fields, and this fragment reads those fields back each time its
 * view is rebuilt. Save copies those fields and the three typed names into a ContactDetailBean and
 * hands it to ContactsDaoImpl.addContact. The fragment registers itself as a DataListener while
 * its view exists; after notifyDataAdded, the next notifyDetailDataSetUpdated inserts the new
 * contact at the top of the shared list and restarts the contacts screen. Back handling differs
 * depending on whether the portrait_only resource is set.
 */
package com.sylatec.fragment.contacts;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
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
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.adapters.contacts.ContactsListAdapter;
import com.sylatec.beans.contacts.ContactDetailBean;
import com.sylatec.beans.contacts.ContactListItemBean;
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives store callbacks through DataListener and, when portrait_only is false, the activity's
 * back press through OnBackPressedListener.
 */
public class ContactAddFragment extends Fragment implements DataListener, OnBackPressedListener {

    /**
     * Created on each save and dismissed by whichever callback or catch block ends that save; the
     * null and isShowing checks cover callbacks that arrive when no save is running.
     */
    private ProgressDialog progDialog;

    /**
     * Set on save by joining first, middle and last name with no separator, so "Ann", "" and "Lee"
     * give "AnnLee".
     */
    String name;

    /**
     * Assigned only in clearFields, so clearFields must run before save; otherwise the setter
     * calls in the save handler throw and the catch block shows that error.
     */
    ContactDetailBean data;
    /**
     * Reset to false in onCreateView and set to true by notifyDataAdded;
     * notifyDetailDataSetUpdated checks it to decide between inserting the new contact and simply
     * going back.
     */
    Boolean isAdded;

    /**
     * Empties the static selections kept by the picker fragments, both the display value and the
     * tag value, so a new form starts blank. It also starts a fresh bean for the next save.
     */
    public void clearFields() {

        ContactForPtoRList.contactname = "";
        ContactGenderListFragment.gender = "";
        ContactMartialStatusListFragment.maritalStatus = "";
        ContactForPtoRList.contactid = "";
        ContactGenderListFragment.genderTag = "";
        ContactMartialStatusListFragment.maritalStatusTag = "";

        LanguageListFragment.language = "";
        LanguageListFragment.languageTag = "";

        JobFunctionListFragment.jobfunc = "";
        JobFunctionListFragment.jobfuncTag = "";

        JobTitleListFragment.jobTitle = "";
        JobTitleListFragment.jobTitleTag = "";

        data = new ContactDetailBean();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Unregisters so the store no longer calls back into a fragment whose view is gone. The back
     * listener is cleared under the same portrait_only condition under which onCreateView set it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContactsDaoImpl.getInstance().removeListner(this);
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity) getActivity()).setOnBackPressedListener(null);
        }
    }

    /**
     * With portrait_only set, this pops the back stack. Otherwise the form stays in place, stops
     * listening, and then asks the store to notify its detail listeners; this fragment is removed
     * before that notification is sent.
     */
    @Override
    public void doBack() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        } else {
            ContactsDaoImpl.getInstance().removeListner(this);
            ContactsDaoImpl.getInstance().notifyDataDetailListners();
        }

    }

    /**
     * Runs again each time a picker is popped off the back stack. That rebuild is what makes the
     * new static selections appear in the form.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isAdded = false;
        ContactsDaoImpl.getInstance().addListner(this);
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity) getActivity()).setOnBackPressedListener(this);
        }
        View rootView = inflater.inflate(R.layout.add_contact, container,
                false);

        rootView = setListeners(rootView);

        return rootView;
    }

    /**
     * Looks up the form's views into a holder and fills each picker row from the static fields. It
     * then wires cancel, the six picker rows and save, and returns the same view it was given.
     */
    View setListeners(final View convertView) {
        final ContactDetailHolder viewHolder;

        viewHolder = new ContactDetailHolder();
        viewHolder.nameLabel = (TextView) convertView
                .findViewById(R.id.as_title);

        viewHolder.contactForLabel = (TextView) convertView
                .findViewById(R.id.as_lable1);
        viewHolder.contactFortext = (TextView) convertView
                .findViewById(R.id.as_content1);

        viewHolder.firstNameLabel = (TextView) convertView
                .findViewById(R.id.as_lable2);
        viewHolder.firstNameText = (EditText) convertView
                .findViewById(R.id.as_content2);

        viewHolder.middleNameLabel = (TextView) convertView
                .findViewById(R.id.as_lable3);

        viewHolder.middleNameText = (EditText) convertView
                .findViewById(R.id.as_content3);

        viewHolder.lastNameLabel = (TextView) convertView
                .findViewById(R.id.as_lable4);

        viewHolder.lastNameText = (EditText) convertView
                .findViewById(R.id.as_content4);

        viewHolder.genderLabel = (TextView) convertView
                .findViewById(R.id.as_lable5);

        viewHolder.genderText = (TextView) convertView
                .findViewById(R.id.as_content5);

        viewHolder.martialStatusLabel = (TextView) convertView
                .findViewById(R.id.as_lable6);
        viewHolder.martialStatusText = (TextView) convertView
                .findViewById(R.id.as_content6);

        viewHolder.languageText = (TextView) convertView
                .findViewById(R.id.as_content7);

        viewHolder.jobFuncText = (TextView) convertView.findViewById(R.id.as_content9);

        viewHolder.jobTitleText = (TextView) convertView
                .findViewById(R.id.as_content8);



        viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);

        viewHolder.save = (Button) convertView.findViewById(R.id.save_action);

        convertView.setTag(viewHolder);
        // The holder is read back from the tag it was just stored in, so holder and viewHolder are
        // the same object.
        ContactDetailHolder holder = (ContactDetailHolder) convertView.getTag();



        // These three rows show the display values (contactname, gender, maritalStatus).
        holder.contactFortext.setText(ContactForPtoRList.contactname);
        holder.genderText.setText(ContactGenderListFragment.gender);
        holder.martialStatusText.setText(ContactMartialStatusListFragment.maritalStatus);

        // These three rows show the tag values, unlike the three rows above.
        holder.languageText.setText(LanguageListFragment.languageTag);
        holder.jobFuncText.setText(JobFunctionListFragment.jobfuncTag);
        holder.jobTitleText.setText(JobTitleListFragment.jobTitleTag);


        ////// On click Listeners//////////

        final ContactDetailHolder finalViewHolder = holder;
        // Cancel uses the same back path as the activity's back press, so it behaves differently
        // depending on portrait_only.
        holder.cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
               doBack();


            }
        });


        // Each picker row replaces temp_container with its list fragment and adds the change to
        // the back stack. Pressing back then returns here, and onCreateView rebuilds the form with
        // the picked value.
        convertView.findViewById(R.id.contactforselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                Fragment fragment = new ContactForPtoRList();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.languageSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                Fragment fragment = new LanguageListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.jobTitleselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                Fragment fragment = new JobTitleListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.jobfuncSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                Fragment fragment = new JobFunctionListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.genderforselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                Fragment fragment = new ContactGenderListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.maritalstatusselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                Fragment fragment = new ContactMartialStatusListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });


        // Builds the bean from the current selections and typed text, then starts the add. The
        // result arrives later through notifyDataAdded, notifyError or the other DataListener
        // callbacks, not as a return value.
        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    hideKeyboard(convertView);

                    // The dialog is shown before addContact is called so that it is on screen even
                    // if a callback arrives straight away.
                    progDialog = DialogsUtility.showProgressDialog(getActivity(),"Saving Record", "Please wait...");
                    progDialog.show();

                     // Contact-for sends both id and name. Gender, marital status, language, job
                     // function and job title send only their tag values.
                     data.setContact_for_id(ContactForPtoRList.contactid);
                     data.setContact_for_name(ContactForPtoRList.contactname);
                     data.setFirst_name(finalViewHolder.firstNameText.getText().toString());
                     data.setMiddle_name(finalViewHolder.middleNameText.getText().toString());
                     data.setLast_name(finalViewHolder.lastNameText.getText().toString());
                     data.setLanguage(LanguageListFragment.languageTag);
                     data.setJob_function(JobFunctionListFragment.jobfuncTag);
                     data.setJob_title(JobTitleListFragment.jobTitleTag);
                     data.setGender(ContactGenderListFragment.genderTag);
                     data.setMarital_status(ContactMartialStatusListFragment.maritalStatusTag);

                    ContactsDaoImpl.getInstance().addContact(data, getActivity());

                    name = finalViewHolder.firstNameText.getText().toString()+ finalViewHolder.middleNameText.getText().toString() + finalViewHolder.lastNameText.getText().toString();

                } catch (Exception e) {
                    if (progDialog != null && progDialog.isShowing()) {
                        progDialog.dismiss();
                    }
                    DialogsUtility.showDialog(getContext(),"Error",e.getMessage(),new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {

                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        return convertView;
    }

    /**
     * During an add this only ends the progress dialog; no navigation follows.
     */
    @Override
    public void notifyDataEdited() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

    }

    /**
     * Expects the store's error object to hold an ErrorCode string and an ErrorMessage array, and
     * shows only the array's first entry. For example, "400" and ["Name required"] give "Status
     * 400: Name required". If either key is missing, the JSONException is printed and no dialog
     * appears, although the progress dialog has already been dismissed.
     */
    @Override
    public void notifyError() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

        try {

            JSONObject err = ContactsDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(getContext(),"Error","Status " + err.getString("ErrorCode") + ": " + err.getJSONArray("ErrorMessage").getString(0),new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int which) {

                            dialog.dismiss();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports success and sets isAdded, so the detail update that follows is treated as the new
     * record rather than as a reason to go back.
     */
    @Override
    public void notifyDataAdded() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

        DialogInterface.OnClickListener mylistener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        };
        String titlestring = "Success";
        String detailstring = "Record Added";
        DialogsUtility.showDialog(getActivity(),titlestring,detailstring,mylistener);

        isAdded = true;
    }

    /**
     * A list refresh from the store is handled the same way as cancel.
     */
    @Override
    public void notifyDataSetUpdated() {
        doBack();
    }

    /**
     * Uses the window token of the given view; every handler passes the form's root view before it
     * navigates or saves.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }


    /**
     * Holds the form's views so the click handlers can reach them without looking them up again;
     * it is stored as the root view's tag.
     */
    static class ContactDetailHolder {

        TextView nameLabel;
        TextView contactForLabel;
        TextView contactFortext;
        TextView firstNameLabel;
        EditText firstNameText;
        TextView lastNameLabel;
        EditText lastNameText;
        TextView middleNameLabel;
        EditText middleNameText;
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


    /**
     * After an add, this copies the store's current detail record into a list item marked as
     * selected and puts it at index 0 of the shared list. It then stops listening, updates the
     * list state and rebuilds the contacts screen; without a prior add, it only goes back.
     */
    @Override
    public void notifyDetailDataSetUpdated() {

        if(isAdded){
            ContactListItemBean tempitembean = new ContactListItemBean();

            ContactDetailBean cd = ContactsDaoImpl.getInstance().getDetailData().getContactDetail();

            tempitembean.setName(cd.getName());
            tempitembean.setRec_id(cd.getRec_id());
            tempitembean.setRec_version(cd.getRec_version());
            tempitembean.setContact_for_id(cd.getContact_for_id());
            tempitembean.setContact_for_name(cd.getContact_for_name());
            tempitembean.setContact_id(cd.getContact_id());
            tempitembean.setRecord_type(cd.getRecord_type());
            tempitembean.selected = true;

            // The listener is removed right after the insert, so a later detail notification
            // cannot add the same record again.
            ContactsDaoImpl.getInstance().getDataList().add(0,tempitembean);
            ContactsDaoImpl.getInstance().removeListner(this);


            // The insert at index 0 moves every existing entry down by one, so this index is moved
            // up by one to match; a value of 3 becomes 4.
            ContactsListFragment.contactListIndex +=1;

            if(!getResources().getBoolean(R.bool.portrait_only)) {
                // The size check keeps the adapter's stored selection from indexing past the end
                // of the list before its selected flag is cleared.
                if (ContactsDaoImpl.getInstance().getDataList().size() > ContactsListAdapter.selected)
                    ContactsDaoImpl.getInstance().getDataList().get(ContactsListAdapter.selected).selected = false;
                ContactsDaoImpl.getInstance().notifyDataListeners();
            }

            Fragment fragment = new ContactsBaseFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // Popping everything with POP_BACK_STACK_INCLUSIVE removes this form and any open
            // pickers. The fresh ContactsBaseFragment then becomes the only entry in
            // temp_container's back stack.
            fragmentManager
                    .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.temp_container, fragment)
                    .addToBackStack(null)
                    .commit();
        }else{
            // No add has completed yet, so the detail change came from elsewhere and the form just
            // goes back.
            doBack();
        }

    }
}
