/*
 * Collects a new lead and sends it to LeadsDaoImpl, then handles the DAO's DataListener callbacks.
 * The lead holds a customer, subject, type, priority, rating, comments, notes, source type and
 * source reference. Choices made in the picker fragments are shared through their static fields:
 * each pair holds a display text shown in the form and a tag that is saved. clearFields must run
 * before Save, because it creates the bean that the save handler fills and empties every static
 * pair. After a successful add, the detail-update callback inserts the new lead at the top of the
 * DAO's list and replaces the back stack with a fresh LeadsBaseFragment.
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
import android.widget.EditText;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.adapters.leads.LeadListAdapter;
import com.sylatec.beans.leads.LeadDetailBean;
import com.sylatec.beans.leads.LeadListItemBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.fragment.CustomerNameSelectFragment;
import com.sylatec.fragment.LeadTypeSelectList;
import com.sylatec.fragment.RatingSelectListFragment;
import com.sylatec.fragment.SimplePriorityListFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadAddFragment extends Fragment implements DataListener, OnBackPressedListener {

    /**
     * Starts a new lead: it replaces the bean and empties the display and tag fields on all six
     * picker classes, so neither the labels nor the saved values carry over from an earlier lead.
     */
    public void clearFields(){
        data = new LeadDetailBean();
        LeadTypeSelectList.leadtype = "";
        LeadTypeSelectList.leadtypeTag = "";
        RatingSelectListFragment.rating = "";
        RatingSelectListFragment.ratingTag = "";
        SimplePriorityListFragment.simplePriority = "";
        SimplePriorityListFragment.simplePriorityTag = "";
        CustomerNameSelectFragment.customerid = "";
        CustomerNameSelectFragment.customername = "";
        SourceTypeListFragment.sourceType = "";
        SourceTypeListFragment.sourceTypeTag = "";
        SourceIDSelectList.sourceid = "";
        SourceIDSelectList.sourcevalue = "";
    }
    /**
     * Holds the form's views; it is stored as the root view's tag and read back in setListeners.
     */
    static class ContactDetailHolder {
        TextView nameLabel;

        TextView name;

        EditText subject;
        TextView type;
        TextView priority;
        TextView rating;
        EditText commment;
        EditText notes;
        TextView sourceType;
        TextView sourceID;

        Button cancel;
        Button save;
    }


    /**
     * Set false each time the view is built and true once the DAO reports the add;
     * notifyDetailDataSetUpdated uses it to choose between finishing the add and simply going
     * back.
     */
    Boolean isAdded;
    /**
     * Bean created by clearFields and filled on save.
     */
    LeadDetailBean data;
    private ProgressDialog progDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LeadsDaoImpl.getInstance().removeListner(this);
        // Outside the portrait-only layout the fragment is the host activity's back-press handler,
        // and clearing it here mirrors the registration in onCreateView. The cast requires the
        // host to be a ContainerActivity.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity) getActivity()).setOnBackPressedListener(null);
        }
    }

    @Override
    public void doBack() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();

        } else {
            LeadsDaoImpl.getInstance().removeListner(this);
            LeadsDaoImpl.getInstance().notifyDataDetailListners();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isAdded = false;
        LeadsDaoImpl.getInstance().addListner(this);
        // Registers for back presses only outside the portrait-only layout, the same check that
        // onDestroyView uses to unregister.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity) getActivity()).setOnBackPressedListener(this);
        }
        View rootView = inflater.inflate(R.layout.add_lead, container, false);
        return(setListeners(rootView));
    }

    /**
     * Binds the views, fills each picked value's label from the picker classes' static display
     * fields, and wires cancel, the six pickers and save. It returns the same root view it was
     * given.
     */
    View setListeners(View convertView){
        ContactDetailHolder viewHolder = new ContactDetailHolder();
        viewHolder.nameLabel = (TextView)convertView.findViewById(R.id.as_title);
        viewHolder.name = (TextView)convertView.findViewById(R.id.as_content1);
        viewHolder.subject = (EditText)convertView.findViewById(R.id.as_content2);
        viewHolder.type = (TextView)convertView.findViewById(R.id.as_content3);
        viewHolder.priority = (TextView)convertView.findViewById(R.id.as_content4);
        viewHolder.rating = (TextView)convertView.findViewById(R.id.as_content5);

        viewHolder.commment = (EditText) convertView.findViewById(R.id.as_content2_1);
        viewHolder.notes = (EditText) convertView.findViewById(R.id.as_content2_2);
        viewHolder.sourceType = (TextView) convertView.findViewById(R.id.as_content2_3);
        viewHolder.sourceID = (TextView) convertView.findViewById(R.id.as_content2_4);

        viewHolder.cancel = (Button)convertView.findViewById(R.id.cancel_action);
        viewHolder.save = (Button)convertView.findViewById(R.id.save_action);



        convertView.setTag(viewHolder);

        final ContactDetailHolder holder = (ContactDetailHolder) convertView.getTag();
        // Labels come from the static display fields each time the view is built, so a choice made
        // in a picker shows once this view is rebuilt.
        holder.type.setText(LeadTypeSelectList.leadtype);
        holder.sourceID.setText(SourceIDSelectList.sourcevalue);
        holder.priority.setText(SimplePriorityListFragment.simplePriority);
        holder.rating.setText(RatingSelectListFragment.rating);
        holder.sourceType.setText(SourceTypeListFragment.sourceType);
        holder.name.setText(CustomerNameSelectFragment.customername);
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                doBack();
            }
        });

        // Each picker below replaces temp_container and adds to the back stack, so Back from the
        // picker returns to this form; the form reads the choice back from that picker class's
        // static fields.
        convertView.findViewById(R.id.typeselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                LeadTypeSelectList fragment = new LeadTypeSelectList();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        convertView.findViewById(R.id.customerSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                CustomerNameSelectFragment fragment = new CustomerNameSelectFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        convertView.findViewById(R.id.sourceId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                SourceIDSelectList fragment = new SourceIDSelectList();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        convertView.findViewById(R.id.priorityselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                SimplePriorityListFragment fragment = new SimplePriorityListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        convertView.findViewById(R.id.ratingselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                RatingSelectListFragment fragment = new RatingSelectListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        convertView.findViewById(R.id.sourceTypeSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                SourceTypeListFragment fragment = new SourceTypeListFragment();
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
                // The progress dialog stays up until a DAO callback dismisses it.
                progDialog = DialogsUtility.showProgressDialog(getActivity(), "Saving Record", "Please wait...");
                progDialog.show();
                // The record id is the picked customer id. The name is the label's text, which
                // holds CustomerNameSelectFragment.customername as it was when the view was built.
                data.setRec_id(CustomerNameSelectFragment.customerid);
                data.setName(holder.name.getText().toString());
                data.setSubject(holder.subject.getText().toString());
                // Pickers contribute their tag fields, not the display texts shown in the labels.
                data.setType(LeadTypeSelectList.leadtypeTag);
                data.setPriority(SimplePriorityListFragment.simplePriorityTag);
                data.setRating(RatingSelectListFragment.ratingTag);

                data.setComments(holder.commment.getText().toString());
                data.setNotes(holder.notes.getText().toString());
                // Source type is saved as its tag, and the source reference as the picked source
                // id rather than the shown source value.
                data.setSource_type_id(SourceTypeListFragment.sourceTypeTag);
                data.setSource_ref(SourceIDSelectList.sourceid);

                // The outcome arrives through the DataListener callbacks below; the handler does
                // nothing after this call.
                LeadsDaoImpl.getInstance().addLeads(data, getActivity());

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
        // The success dialog's OK button only dismisses the dialog; moving away from the form
        // happens in notifyDetailDataSetUpdated.
        DialogsUtility.showDialog(getActivity(), title, detail, okListener);

        // Marks the add as done, so the next detail update finishes the add instead of just going
        // back.
        isAdded = true;
    }


    @Override
    public void notifyDataSetUpdated() {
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
        // After an add, turns the DAO's detail record into a list item, puts it first in the DAO's
        // list marked selected, and stops listening before changing the screen. Only rec id,
        // version, name, subject, owner and lead id are copied to the list item.
        if (isAdded) {
            LeadListItemBean tempitembean = new LeadListItemBean();
            LeadDetailBean cd;
            cd = LeadsDaoImpl.getInstance().getDetailData().getDetail();
            tempitembean.setRec_id(cd.getRec_id());
            tempitembean.setRec_version(cd.getRec_version());
            tempitembean.setName(cd.getName());
            tempitembean.setSubject(cd.getSubject());
            tempitembean.setOwner(cd.getOwner());
            tempitembean.setLeadId(cd.getLeadId());
            tempitembean.selected = true;
            LeadsDaoImpl.getInstance().getDataList().add(0, tempitembean);
            LeadsDaoImpl.getInstance().removeListner(this);
            // Increments LeadsListFragment.leadListIndex by one alongside the insertion at index
            // 0.
            LeadsListFragment.leadListIndex++;
            if (!getResources().getBoolean(R.bool.portrait_only)) {
                // Clears the selected flag of the item at LeadListAdapter.selected only when that
                // index is inside the list: with 6 items, index 2 is cleared and index 6 is
                // skipped. The list listeners are then notified so that the list shows the change.
                if (LeadsDaoImpl.getInstance().getDataList().size() > LeadListAdapter.selected)
                    LeadsDaoImpl.getInstance().getDataList().get(LeadListAdapter.selected).selected = false;
                LeadsDaoImpl.getInstance().notifyDataListeners();
            }
            LeadsBaseFragment fragment = new LeadsBaseFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, so the new
            // LeadsBaseFragment is pushed onto an empty stack and Back does not return to this
            // form or its pickers.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction()
                    .replace(R.id.temp_container, fragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            // Without a completed add, a detail update just leaves the form.
            doBack();
        }
    }


    @Override
    public void notifyError() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        try {
            JSONObject errorResponse = LeadsDaoImpl.getInstance().getErrorObject();
            // Builds "Status <ErrorCode>: <first ErrorMessage>". For example,
            // {"ErrorCode":"500","ErrorMessage":["Server error"]} shows "Status 500: Server
            // error".
            DialogsUtility.showDialog(getContext(), "Error","Status " + errorResponse.getString("ErrorCode") + ": " +errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

        }catch (JSONException e){
            // A missing key or an empty ErrorMessage array lands here; the exception is only
            // printed and no dialog appears.
            e.printStackTrace();
        }
    }
}
