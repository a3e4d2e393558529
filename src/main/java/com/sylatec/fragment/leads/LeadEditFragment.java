/*
 * Edits one lead. It shows the lead's fields and lets the user change subject, comments and notes
 * directly. Type, priority, rating, source type and source ID are picked through separate list
 * fragments, which it opens in R.id.temp_container. The chosen values pass between this form and
 * those list fragments through static fields on the list classes, each display field paired with a
 * key or id field: the form shows the display fields and saves the key fields.
 * LeadEditFragment(LeadDetailBean) fills those statics from a lead, setListeners builds the form,
 * and Save hands the lead to LeadsDaoImpl.editLeads, whose outcome returns through the
 * DataListener callbacks.
 */
package com.sylatec.fragment.leads;

import android.content.Context;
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
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.fragment.LeadTypeSelectList;
import com.sylatec.fragment.RatingSelectListFragment;
import com.sylatec.fragment.SimplePriorityListFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadEditFragment  extends Fragment implements DataListener, OnBackPressedListener {

    /**
     * Working copy of the lead; setListeners reads it to fill the form, and the Save handler
     * writes the edits back into it before sending it.
     */
    private LeadDetailBean data = new LeadDetailBean();
    /**
     * Static flag raised after a successful save in the portrait-only layout; it is shared by all
     * instances and is not cleared anywhere in this class.
     */
    public static boolean isEdited=false;
    /**
     * Resets the working lead and all ten static selection fields, so the next form starts with
     * empty type, rating, priority and source values instead of the previous lead's choices.
     */
    public void clearFields() {
        data = new LeadDetailBean();
        LeadTypeSelectList.leadtype = "";
        LeadTypeSelectList.leadtypeTag = "";
        RatingSelectListFragment.rating = "";
        RatingSelectListFragment.ratingTag = "";
        SimplePriorityListFragment.simplePriority = "";
        SimplePriorityListFragment.simplePriorityTag = "";
        SourceIDSelectList.sourceid = "";
        SourceIDSelectList.sourcevalue = "";
        SourceTypeListFragment.sourceType = "";
        SourceTypeListFragment.sourceTypeTag = "";
    }


    // Loads the lead and maps its metadata keys to the display values used by the select lists
    public void LeadEditFragment(LeadDetailBean lead)
    {

        // The lead object itself is held, not copied, so the edits applied on Save also change the
        // caller's bean.
        data=lead;
        try {
            if(data.getType()!="") {
                // Scans the lead-type metadata for the entry whose key equals the lead's type and
                // stores that entry's display value; if several match, the last one wins, and if
                // none match, leadtype keeps whatever it held before (empty after clearFields).
                for (int i = 0; i < MetadataDaoImpl.detailData.getLeadType().size(); i++) {
                    if (data.getType().equals(((MetadataListItemBean) MetadataDaoImpl.detailData.getLeadType().get(i)).getKey())) {
                        LeadTypeSelectList.leadtype = ((MetadataListItemBean) MetadataDaoImpl.detailData.getLeadType().get(i)).getValue();
                    }
                }
            }
            // The key is stored whether or not a match was found, so saving keeps the lead's
            // original type unless the user picks another.
            LeadTypeSelectList.leadtypeTag=data.getType();
            if(data.getRating()!="") {
                for (int i = 0; i < MetadataDaoImpl.detailData.getLeadRatingType().size(); i++) {
                    if (data.getRating().equals(((MetadataListItemBean) MetadataDaoImpl.detailData.getLeadRatingType().get(i)).getKey())) {
                        RatingSelectListFragment.rating = ((MetadataListItemBean) MetadataDaoImpl.detailData.getLeadRatingType().get(i)).getValue();
                    }
                }
            }
            RatingSelectListFragment.ratingTag=data.getRating();
            if(data.getPriority()!="") {
                // Priority uses the same key-to-display lookup against the simple priority
                // metadata.
                for (int i = 0; i < MetadataDaoImpl.detailData.getSimplePriorityr().size(); i++) {
                    if (((MetadataListItemBean) MetadataDaoImpl.detailData.getSimplePriorityr().get(i)).getKey().equals(data.getPriority())) {
                        SimplePriorityListFragment.simplePriority = ((MetadataListItemBean) MetadataDaoImpl.detailData.getSimplePriorityr().get(i)).getValue();
                    }
                }
            }
            // Source type and source ID get no metadata lookup: the raw stored values serve as
            // both the shown text and the saved value.
            SourceTypeListFragment.sourceTypeTag=data.getSource_type_id();
            SourceTypeListFragment.sourceType=data.getSource_type_id();
            SourceIDSelectList.sourceid=data.getSource_ref();
            SourceIDSelectList.sourcevalue=data.getSource_ref();

        } catch (Exception e) {

            // Any failure in the lookups above, such as absent metadata, is reported in a dialog
            // with the exception message; statics assigned before the failure keep their new
            // values.
            DialogsUtility.showDialog(
                    getContext(),
                    "Error",
                    e.getMessage(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }
            );

        }
        // Set after the try block, so the priority key is kept even when a lookup above threw.
        SimplePriorityListFragment.simplePriorityTag=data.getPriority();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the DAO so save results stop arriving once the view is gone; the
        // back-press hook is cleared only when portrait_only is false, matching where onCreateView
        // set it.
        LeadsDaoImpl.getInstance().removeListner(this);
        if(!getResources().getBoolean(R.bool.portrait_only))
        {
            ((ContainerActivity) getActivity()).setOnBackPressedListener(null);
        }
    }

    @Override
    public void doBack() {
        // Pops the top back stack entry; used by Cancel, by the activity's back hook when
        // registered, and after a save.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Registers for DAO callbacks so editLeads results reach notifyDataEdited or notifyError.
        LeadsDaoImpl.getInstance().addListner(this);
        if(!getResources().getBoolean(R.bool.portrait_only))
        {
            ((ContainerActivity)getActivity()).setOnBackPressedListener(this);
        }
        View rootView = inflater.inflate(R.layout.edit_lead, container, false);
        return setListeners(rootView);
    }

    /**
     * Builds the view holder, fills each control from the working lead or from the static
     * selections, and wires the buttons; it runs on each view creation, so the statics current at
     * that moment are what the form shows.
     */
    View setListeners(final View convertView)
    {
        CustomerDetailHolder viewHolder = new CustomerDetailHolder();
        viewHolder.leadid=(TextView) convertView.findViewById(R.id.as_content1);
        viewHolder.name=(TextView) convertView.findViewById(R.id.as_content2);
        viewHolder.subject=(EditText)convertView.findViewById(R.id.as_content3);
        viewHolder.status=(TextView) convertView.findViewById(R.id.as_content4);
        viewHolder.owner=(TextView) convertView.findViewById(R.id.as_content5);
        viewHolder.type=(TextView) convertView.findViewById(R.id.as_content6);
        viewHolder.priority=(TextView) convertView.findViewById(R.id.as_content7);
        viewHolder.rating=(TextView) convertView.findViewById(R.id.as_content8);
        viewHolder.commment=(EditText)convertView.findViewById(R.id.as_content2_1);
        viewHolder.notes=(EditText)convertView.findViewById(R.id.as_content2_2);
        viewHolder.notes=(EditText)convertView.findViewById(R.id.as_content2_2);
        viewHolder.sourceType=(TextView)convertView.findViewById(R.id.as_content2_3);
        viewHolder.sourceID=(TextView)convertView.findViewById(R.id.as_content2_4);
        viewHolder.cancel=(Button) convertView.findViewById(R.id.cancel_action);
        viewHolder.save=(Button) convertView.findViewById(R.id.save_action);
        convertView.setTag(viewHolder);
        final CustomerDetailHolder holder = (CustomerDetailHolder) convertView.getTag();
        // Type, priority and rating show the display values, while Save reads the matching Tag
        // fields.
        holder.type.setText(LeadTypeSelectList.leadtype);
        holder.priority.setText(SimplePriorityListFragment.simplePriority);
        holder.rating.setText(RatingSelectListFragment.rating);
        holder.leadid.setText(data.getLeadId());
        holder.name.setText(data.getName());
        holder.subject.setText(data.getSubject());
        holder.status.setText(data.getStatus());
        holder.owner.setText(data.getOwner());
        holder.commment.setText(data.getComments());
        holder.notes.setText(data.getNotes());
        holder.sourceType.setText(SourceTypeListFragment.sourceType);
        holder.sourceID.setText(SourceIDSelectList.sourcevalue);
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler hides the soft keyboard first so it does not stay open over the
                // next screen.
                hideKeyboard(convertView);
                doBack();
            }
        });

        convertView.findViewById(R.id.sourceId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideKeyboard(convertView);
                // Each selector replaces temp_container with its list fragment and adds the
                // transaction to the back stack, so Back or a pop leaves the list; the choice
                // comes back through the static fields that setListeners reads.
                SourceIDSelectList fragment = new SourceIDSelectList();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.temp_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        convertView.findViewById(R.id.typeselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideKeyboard(convertView);
                LeadTypeSelectList fragment = new LeadTypeSelectList();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.temp_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        convertView.findViewById(R.id.priorityselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideKeyboard(convertView);
                SimplePriorityListFragment fragment = new SimplePriorityListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.temp_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        convertView.findViewById(R.id.ratingselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideKeyboard(convertView);
                RatingSelectListFragment fragment = new RatingSelectListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.temp_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        convertView.findViewById(R.id.sourceTypeSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideKeyboard(convertView);
                SourceTypeListFragment fragment = new SourceTypeListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.temp_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });


        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                // Copies the edited text and the selected keys into the working lead; the Tag and
                // id statics are saved, not the shown text, so an "N/A" placeholder never reaches
                // the lead.
                data.setName(holder.name.getText().toString());
                data.setSubject(holder.subject.getText().toString());
                data.setType(LeadTypeSelectList.leadtypeTag);
                data.setPriority(SimplePriorityListFragment.simplePriorityTag);
                data.setRating(RatingSelectListFragment.ratingTag);
                data.setComments(holder.commment.getText().toString());
                data.setNotes(holder.notes.getText().toString());
                data.setSource_type_id(SourceTypeListFragment.sourceTypeTag);
                data.setSource_ref(SourceIDSelectList.sourceid);
                // Sends the update; the result comes back through notifyDataEdited or notifyError.
                LeadsDaoImpl.getInstance().editLeads(data, getActivity());
            }
        });
        // Placeholders are applied after the listeners are wired and change only the shown text,
        // not the statics.
        if(holder.type.getText()=="")
        {
            holder.type.setText("N/A");
        }

        if(holder.sourceType.getText()=="")
        {
            holder.sourceType.setText("N/A");
        }
        if(holder.priority.getText()=="")
        {
            holder.priority.setText("N/A");
        }
        if(holder.rating.getText()=="")
        {
            holder.rating.setText("N/A");
        }

        return convertView;
    }
    @Override
    public void notifyDataSetUpdated() {

    }
    /**
     * Uses the given view's window token, so any view attached to the form's window works; flag 0
     * requests no special hide condition.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    public void notifyError() {
        JSONObject errorResponse = null;
        try
        {
            // Expects the DAO error object to hold an ErrorCode string and an ErrorMessage array,
            // and shows the code with the first message, e.g. code 400 and message "Bad" give
            // "Status 400: Bad"; a malformed object only prints a stack trace and shows no dialog.
            errorResponse=LeadsDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(
                    getContext(),
                    "Error",
                    "Status "+errorResponse.getString("ErrorCode")+
                            ": "+errorResponse.getJSONArray("ErrorMessage").getString(0),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }
            );
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
    }

    @Override
    public void notifyDataEdited() {
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        String detail = "Record Updated";
        String title = "Success";
        DialogsUtility.showDialog(getActivity(), title, detail, okListener);
        // When portrait_only is false, the edited subject is copied into the list item at index
        // selected - 1, treating selected as 1-based (selected 3 updates item 2); this fragment
        // unregisters before notifyDataListeners so its own broadcast does not call it back, then
        // closes.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
                ((LeadListItemBean) LeadsDaoImpl.getInstance().getDataList().get(LeadListAdapter.selected - 1)).setSubject(data.getSubject());
                LeadsDaoImpl.getInstance().removeListner(this);
                LeadsDaoImpl.getInstance().notifyDataListeners();
                doBack();
        }
        else
        {
            // In the portrait-only layout the flag is raised and the lead detail is cleared and
            // fetched again; notifyDetailDataSetUpdated closes the form when the fresh detail
            // arrives.
            isEdited = true;
            LeadsDaoImpl.getInstance().getDetailData().clearAll();
            LeadsDaoImpl.getInstance().getDetailData(data.getLeadId());
        }
    }
    /**
     * Add events need no response on an edit form.
     */
    @Override
    public void notifyDataAdded() {

    }

    /**
     * Holds references to the form's controls so the click handlers and placeholders can reach
     * them without further lookups.
     */
    static class CustomerDetailHolder
    {
        TextView name,subject,status,owner,type,priority,rating,leadid,sourceType,sourceID;
        EditText commment,notes;
        Button cancel,save;
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        // Only the portrait-only layout waits for the refreshed detail before leaving the form;
        // other layouts already left in notifyDataEdited.
        if(getResources().getBoolean(R.bool.portrait_only)) {
            doBack();
            isEdited=true;
        }

    }


}
