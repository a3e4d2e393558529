/*
 * Collects a new opportunity from a form, saves it through the shared OpportunitiesDaoImpl
 * singleton, and reacts to the DAO's listener callbacks. The customer, prognosis and probability
 * values are read from static fields of the three picker fragments, which clearFields blanks, and
 * setListeners copies them into the labels each time the view is rebuilt. Save copies the form
 * into data and calls addOpportunity. The outcome returns through notifyDataAdded, which sets
 * isAdded, or notifyError. When notifyDetailDataSetUpdated later arrives with isAdded set, the new
 * record is inserted at the head of the DAO list and OpportunitiesBaseFragment is reopened on a
 * cleared back stack.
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
import android.widget.EditText;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.adapters.opportunities.OpportunitiesListAdapter;
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;
import com.sylatec.beans.opportunities.OpportunitiesListItemBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.fragment.CustomerNameSelectFragment;
import com.sylatec.fragment.ProbabilityListFragment;
import com.sylatec.fragment.PrognosisListFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class OpportunitiesAddFragment extends Fragment implements DataListener, OnBackPressedListener {

    /**
     * Bean sent to addOpportunity; it is only created in clearFields, so clearFields must run
     * before the save button is pressed.
     */
    OpportunitiesDetailBean data;
    /**
     * Reset to false in every onCreateView and set true only by notifyDataAdded;
     * notifyDetailDataSetUpdated uses it to choose between finishing an add and simply going back.
     */
    Boolean isAdded;
    private ProgressDialog progDialog;


    /**
     * Starts a fresh form by replacing data with an empty bean and blanking all six static picker
     * fields. Call it before the view is created, because setListeners copies those static values
     * into the labels.
     */
    public void clearFields() {
        data = new OpportunitiesDetailBean();
        PrognosisListFragment.prognosis = "";
        PrognosisListFragment.prognosisTag = "";
        ProbabilityListFragment.probability = "";
        ProbabilityListFragment.probabilityTag = "";
        CustomerNameSelectFragment.customerid = "";
        CustomerNameSelectFragment.customername = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters so the DAO stops calling into a fragment whose views are gone; pairs with
        // addListner in onCreateView.
        OpportunitiesDaoImpl.getInstance().removeListner(this);

        // Outside portrait-only layouts, onCreateView made this fragment the activity's back
        // handler; clearing it stops back presses reaching a destroyed view.
        if (!getResources().getBoolean(R.bool.portrait_only)) {

            ((ContainerActivity) getActivity()).setOnBackPressedListener(null);
        }
    }

    /**
     * In portrait-only layouts this pops the back stack. Otherwise it removes itself from the DAO
     * listeners and then calls notifyDataDetailListners, so that notification goes out while this
     * fragment is no longer registered.
     */
    @Override
    public void doBack() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            FragmentManager fm = getActivity()
                    .getSupportFragmentManager();
            fm.popBackStack();
        } else {
            OpportunitiesDaoImpl.getInstance().removeListner(this);
            OpportunitiesDaoImpl.getInstance().notifyDataDetailListners();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isAdded = false;
        // Registers for DAO callbacks before the form can be used. It is removed again in
        // onDestroyView, doBack or after a completed add.
        OpportunitiesDaoImpl.getInstance().addListner(this);
        if (!getResources().getBoolean(R.bool.portrait_only)) {

            ((ContainerActivity) getActivity()).setOnBackPressedListener(OpportunitiesAddFragment.this);
        }
        View rootView = inflater.inflate(R.layout.add_opportunity, container,
                false);
        return setListeners(rootView);
    }

    /**
     * Finds the form views, fills the picker labels and attaches the click handlers, then returns
     * the same view for onCreateView.
     */
    View setListeners(final View convertView) {

        ContactDetailHolder viewHolder = new ContactDetailHolder();
        viewHolder.nameLabel = (TextView) convertView.findViewById(R.id.as_title);
        viewHolder.name = (TextView) convertView.findViewById(R.id.as_content1);
        viewHolder.subject = (EditText) convertView.findViewById(R.id.as_content2);
        viewHolder.prognosis = (TextView) convertView.findViewById(R.id.as_content3);
        viewHolder.probability = (TextView) convertView.findViewById(R.id.as_content4);
        viewHolder.estimatedrevenue = (EditText) convertView.findViewById(R.id.as_content5);
        viewHolder.notes = (EditText) convertView.findViewById(R.id.as_content6);
        viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
        viewHolder.save = (Button) convertView.findViewById(R.id.save_action);
        convertView.setTag(viewHolder);
        viewHolder = (ContactDetailHolder) convertView.getTag();
        // Picker selections live in static fields, so a view recreated after returning from a
        // picker shows the value just chosen.
        viewHolder.prognosis.setText(PrognosisListFragment.prognosis);
        viewHolder.probability.setText(ProbabilityListFragment.probability);
        viewHolder.name.setText(CustomerNameSelectFragment.customername);
        // The save listener is an anonymous class and can capture only an effectively final local,
        // and viewHolder is reassigned above.
        final ContactDetailHolder finalViewHolder = viewHolder;
        viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                doBack();
            }
        });

        // Each picker replaces this fragment in temp_container with a back stack entry. Popping
        // back rebuilds this view through onCreateView, which reads the updated static values.
        convertView.findViewById(R.id.prognosisselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                PrognosisListFragment fragment = new PrognosisListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.probabilityselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                ProbabilityListFragment fragment = new ProbabilityListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.customerSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                CustomerNameSelectFragment fragment = new CustomerNameSelectFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        // Shows a progress dialog, then fills data. The customer id and the prognosis and
        // probability tags come from the static fields, and the text fields come from the views.
        // notifyDataAdded or notifyError dismisses the dialog.
        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                // Kept in a field so the asynchronous callbacks can dismiss it.
                progDialog = DialogsUtility.showProgressDialog(getActivity(),"Saving Record", "Please wait...");
                progDialog.show();
                data.setRec_id(CustomerNameSelectFragment.customerid);
                data.setName(finalViewHolder.name.getText().toString());
                data.setSubject(finalViewHolder.subject.getText().toString());
                data.setPrognosisId(PrognosisListFragment.prognosisTag);
                data.setProbabilityId(ProbabilityListFragment.probabilityTag);
                data.setEstimatedRevenue(finalViewHolder.estimatedrevenue.getText().toString());
                data.setNotes(finalViewHolder.notes.getText().toString());
                OpportunitiesDaoImpl.getInstance().addOpportunity(data,getActivity());

            }
        });

        return convertView;
    }

    @Override
    public void notifyDataEdited() {
        // Edits do not apply to this form, so this only closes the progress dialog.
        if(progDialog != null && progDialog.isShowing()){
            progDialog.dismiss();
        }
    }

    @Override
    public void notifyDataAdded() {
        if(progDialog != null && progDialog.isShowing()){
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
        DialogsUtility.showDialog(getActivity(), title,detail,okListener);
        // Marks the add as done so the next notifyDetailDataSetUpdated inserts the record instead
        // of going back.
        isAdded = true;
    }

    @Override
    public void notifyDataSetUpdated() {
        doBack();
    }


    /**
     * Holds the form views found in setListeners so the save handler can read their text.
     */
    static class ContactDetailHolder {
        TextView nameLabel, name, prognosis, probability;
        EditText subject, estimatedrevenue, notes;
        Button save;
        Button cancel;
    }

    /**
     * Hides the soft keyboard using the given view's window token. It runs before every navigation
     * or save so the keyboard does not stay over the next screen.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void notifyDetailDataSetUpdated() {
        if(isAdded){

            // Put the newly added opportunity at the top of the list and select it
            OpportunitiesListItemBean tempitembean = new OpportunitiesListItemBean();
            // Copies id, version, opportunity id, name and subject from the DAO's current detail
            // bean into a new list row marked selected.
            OpportunitiesDetailBean cd = OpportunitiesDaoImpl.getInstance().getDetailData().getDetail();
            tempitembean.setRec_id(cd.getRec_id());
            tempitembean.setRec_version(cd.getRec_version());
            tempitembean.setOpportunityId(cd.getOpportunityId());
            tempitembean.setName(cd.getName());
            tempitembean.setSubject(cd.getSubject());
            tempitembean.selected = true;
            // Inserting at index 0 moves every existing row down one place, which is matched by
            // incrementing opportunitiesListIndex.
            OpportunitiesDaoImpl.getInstance().getDataList().add(0,tempitembean);
            // Stops listening before navigating away, so later DAO notifications do not reach this
            // fragment.
            OpportunitiesDaoImpl.getInstance().removeListner(this);
            OpportunitiesListFragment.opportunitiesListIndex++;

            if(!getResources().getBoolean(R.bool.portrait_only)){
                // The size check skips an out-of-range selected index. The old selection is
                // cleared so only the new row is flagged, then the list listeners are told to
                // redraw.
                if (OpportunitiesDaoImpl.getInstance().getDataList().size() > OpportunitiesListAdapter.selected)
                    ((OpportunitiesListItemBean) OpportunitiesDaoImpl.getInstance().getDataList()
                            .get(OpportunitiesListAdapter.selected)).selected = false;
                OpportunitiesDaoImpl.getInstance().notifyDataListeners();
            }
            OpportunitiesBaseFragment fragment = new OpportunitiesBaseFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // Pops every back stack entry, including the pickers and this form, so the reopened
            // base fragment sits on an empty stack.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
        } else {
            // Without a completed add, any detail update just leaves the form.
            doBack();

        }

    }

    /**
     * Dismisses the progress dialog and shows ErrorCode with the first ErrorMessage entry; e.g.
     * code 400 with ["Bad input"] shows "Status 400: Bad input". A missing key or empty array
     * throws JSONException, which only prints the stack trace, so no dialog appears.
     */
    @Override
    public void notifyError() {

        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        JSONObject errorResponse;
        try {
            errorResponse = OpportunitiesDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(getContext(), "Error",
                    "Status "+errorResponse.getString("ErrorCode")+": "+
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
}
