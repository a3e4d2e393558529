/*
 * Shows an edit form for an opportunity's subject, estimated revenue, notes, prognosis and
 * probability, fills it from an OpportunitiesDetailBean, and saves through
 * OpportunitiesDaoImpl.editOpportunity. Prognosis and probability are chosen in separate list
 * fragments and passed through their static fields. The same-named setup method seeds those fields
 * from the bean, and save reads the tag fields back as ids. Listener and back-handler registration
 * is added in onCreateView and removed in onDestroyView. After a successful save, layouts that
 * aren't portrait-only patch the selected list item and return at once, while portrait-only
 * layouts reload the detail data and return when notifyDetailDataSetUpdated arrives.
 */
package com.sylatec.fragment.opportunities;

import android.app.Activity;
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
import com.sylatec.adapters.opportunities.OpportunitiesListAdapter;
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;
import com.sylatec.beans.opportunities.OpportunitiesListItemBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.fragment.ProbabilityListFragment;
import com.sylatec.fragment.PrognosisListFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class OpportunitiesEditFragment extends Fragment implements DataListener,OnBackPressedListener {

    /**
     * Set to true after a successful edit on portrait-only layouts; nothing in this class sets it
     * back to false.
     */
    public static boolean isEdited=false;
    static class ContactDetailHolder
    {
        TextView nameLabel,opportunityid,name,status,owner,prognosis,probability;
        EditText subject,estimatedrevenue,notes;
        Button cancel,save;
    }
    /**
     * The bean being edited; the setup method and clearFields replace it, and the save handler
     * writes into it.
     */
    private OpportunitiesDetailBean data = new OpportunitiesDetailBean();
    String name;

    /**
     * Resets the bean and the four shared statics, so the next form shows "N/A" for prognosis and
     * probability unless the setup method seeds them again.
     */
    public void clearFields(){
        data=new OpportunitiesDetailBean();
        PrognosisListFragment.prognosis="";
        PrognosisListFragment.prognosisTag="";
        ProbabilityListFragment.probability="";
        ProbabilityListFragment.probabilityTag="";
    }

    /**
     * Must be called before onCreateView. The probability id is turned into its display value by
     * scanning the metadata list for a matching key. Example: id "P50" matches key "P50" with
     * value "50%", so probability becomes "50%" and probabilityTag becomes "P50". If no key
     * matches, probability keeps its earlier value. With duplicate keys the last match wins,
     * because the loop doesn't stop. Prognosis display and tag are both set to the raw id.
     */
    public void OpportunitiesEditFragment(OpportunitiesDetailBean data){
        this.data=data;
        if (this.data.getProbabilityId()!="") {
            for (int i = 0; i < MetadataDaoImpl.detailData.getProbability().size(); i++) {
                if (this.data.getProbabilityId().equals(((MetadataListItemBean) MetadataDaoImpl.detailData.getProbability().get(i)).getKey())) {
                    ProbabilityListFragment.probability = ((MetadataListItemBean) MetadataDaoImpl.detailData.getProbability().get(i)).getValue();
                }
            }
        }
        PrognosisListFragment.prognosis=this.data.getPrognosisId();
        PrognosisListFragment.prognosisTag=this.data.getPrognosisId();
        ProbabilityListFragment.probabilityTag=this.data.getProbabilityId();

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OpportunitiesDaoImpl.getInstance().removeListner(this);

        // The back handler is cleared only on layouts where onCreateView set it.
        if(!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity) getActivity()).setOnBackPressedListener(null);
        }
    }

    @Override
    public void doBack() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)


    {
        // Runs again each time the view is rebuilt after a picker is popped; this is paired with
        // removeListner in onDestroyView.
        OpportunitiesDaoImpl.getInstance().addListner(this);
        if(!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity) getActivity()).setOnBackPressedListener(this);
        }

        View rootView = inflater.inflate(R.layout.edit_opportunity, container,false);
        return setListeners(rootView);
    }

    /**
     * Binds the widgets, fills them from the statics and data, wires the cancel, picker and save
     * handlers, and returns the same view.
     */
    View setListeners(final View convertView)
    {
        //Init holder
        ContactDetailHolder viewHolder = new ContactDetailHolder();
        // Retrieve references to textviews
        viewHolder.nameLabel = (TextView) convertView.findViewById(R.id.as_title);
        viewHolder.opportunityid = (TextView) convertView.findViewById(R.id.as_content1);
        viewHolder.name = (TextView) convertView.findViewById(R.id.as_content2);
        viewHolder.subject = (EditText) convertView.findViewById(R.id.as_content3);
        viewHolder.status = (TextView) convertView.findViewById(R.id.as_content4);
        viewHolder.owner = (TextView) convertView.findViewById(R.id.as_content5);
        viewHolder.prognosis = (TextView) convertView.findViewById(R.id.as_content6);
        viewHolder.probability = (TextView) convertView.findViewById(R.id.as_content7);
        viewHolder.estimatedrevenue = (EditText) convertView.findViewById(R.id.as_content8);
        viewHolder.notes = (EditText) convertView.findViewById(R.id.as_content9);
        viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
        viewHolder.save = (Button) convertView.findViewById(R.id.save_action);
        convertView.setTag(viewHolder);

        ContactDetailHolder viewHolder1 = (ContactDetailHolder) convertView.getTag();
        // Prognosis and probability show the static display values, not the bean's ids. Id, name,
        // status and owner are plain TextViews, so they are shown but can't be edited.
        viewHolder1.prognosis.setText(PrognosisListFragment.prognosis);
        viewHolder1.probability.setText(ProbabilityListFragment.probability);
        viewHolder1.name.setText(data.getName());
        viewHolder1.opportunityid.setText(data.getOpportunityId());
        viewHolder1.subject.setText(data.getSubject());
        viewHolder1.status.setText(data.getStatus());
        viewHolder1.owner.setText(data.getOwner());
        viewHolder1.estimatedrevenue.setText(data.getEstimatedRevenue());
        viewHolder1.notes.setText(data.getNotes());
        final ContactDetailHolder finalViewHolder = viewHolder1;

        // Edits are not copied into data, so cancel drops them, but picker choices stay in the
        // statics until clearFields.
        viewHolder1.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                doBack();
            }
        });


        convertView.findViewById(R.id.prognosisselect).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideKeyboard(convertView);
                PrognosisListFragment fragment=new PrognosisListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // The picker replaces temp_container and goes on the back stack; popping it
                // recreates this view, which rereads the statics it has set.
                fragmentManager.beginTransaction().replace(R.id.temp_container,fragment).addToBackStack(null).commit();
            }
        });


        convertView.findViewById(R.id.probabilityselect).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideKeyboard(convertView);
                ProbabilityListFragment fragment=new ProbabilityListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container,fragment).addToBackStack(null).commit();
            }
        });


        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){
                hideKeyboard(convertView);
                // Name comes from a read-only TextView, so it goes back unchanged. Prognosis and
                // probability are saved from the tag statics as ids, not from the displayed text.
                data.setName(finalViewHolder.name.getText().toString());
                data.setSubject(finalViewHolder.subject.getText().toString());
                data.setPrognosisId(PrognosisListFragment.prognosisTag);
                data.setProbabilityId(ProbabilityListFragment.probabilityTag);
                data.setEstimatedRevenue(finalViewHolder.estimatedrevenue.getText().toString());
                data.setNotes(finalViewHolder.notes.getText().toString());
                OpportunitiesDaoImpl.getInstance().editOpportunity(data,getActivity());
            }
        });

        // "N/A" is shown only on screen; save reads the tags, not these TextViews.
        if (viewHolder1.prognosis.getText().toString().equals(""))
        {
            viewHolder1.prognosis.setText("N/A");
        }

        if (viewHolder1.probability.getText().toString().equals(""))
        {
            viewHolder1.probability.setText("N/A");
        }

        return convertView;
    }

    @Override
    public void notifyDataSetUpdated() {

    }

    /**
     * Closes the soft keyboard using the window token of the given view; flag 0 adds no
     * conditions.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)view.getContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyDataEdited() {
        DialogInterface.OnClickListener okListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        String detail,title;
        detail="Record Updated";
        title="Success";
        DialogsUtility.showDialog(getActivity(),title,detail,okListener);
        // Treats OpportunitiesListAdapter.selected as 1-based: selected 3 updates the item at
        // index 2 with the new subject. The fragment then stops listening, the list listeners are
        // told to redraw, and the form is popped.
        if(!getResources().getBoolean(R.bool.portrait_only)) {
            ((OpportunitiesListItemBean) OpportunitiesDaoImpl.getInstance().getDataList().get(OpportunitiesListAdapter.selected - 1)).setSubject(data.getSubject());
            OpportunitiesDaoImpl.getInstance().removeListner(this);
            OpportunitiesDaoImpl.getInstance().notifyDataListeners();
            doBack();
        }
        else{
            // Here the fragment stays registered, so when the reload by opportunity id completes,
            // notifyDetailDataSetUpdated pops the form.
            isEdited=true;
            OpportunitiesDaoImpl.getInstance().getDetailData().clearAll();
            OpportunitiesDaoImpl.getInstance().getDetailData(data.getOpportunityId());
        }
    }

    @Override
    public void notifyError() {
        try {
            // Example: ErrorCode "400" and ErrorMessage ["Bad revenue"] give "Status 400: Bad
            // revenue". If either key is missing, the JSONException is printed and no dialog is
            // shown.
            JSONObject errorResponse=OpportunitiesDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(getContext(),"Error","Status "+errorResponse.getString("ErrorCode")+": "+
                    errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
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

    @Override
    public void notifyDetailDataSetUpdated() {
        // Only portrait-only layouts leave the form here; other layouts already popped it in
        // notifyDataEdited.
        if(getResources().getBoolean(R.bool.portrait_only)) {
            doBack();
        }
    }
}
