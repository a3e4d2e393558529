/*
 * Builds the form that adds an opportunity to one customer and submits it through the shared
 * CustomersDaoImpl instance. onCreateView registers this fragment as a DataListener and wires the
 * buttons. Prognosis and probability are picked in list fragments swapped into temp_container, and
 * those fragments leave their choice in static fields that this form reads when its view is
 * rebuilt and when saving. Save copies the form into an OpportunitiesDetailBean and calls
 * addOpportunity, and the DAO reports the outcome through the notify methods. The name and account
 * setter must run before the view is built, and clearFields resets the static picks between uses.
 */
package com.sylatec.fragment.customers;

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
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.fragment.CustomerNameSelectFragment;
import com.sylatec.fragment.ProbabilityListFragment;
import com.sylatec.fragment.PrognosisListFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddOpportunityFragment extends Fragment implements
        DataListener,OnBackPressedListener{
    /**
     * Resets the bean and the static selections held by the picker fragments. Those fields outlive
     * any one fragment, so skipping this lets an earlier prognosis, probability or customer pick
     * appear in the next form and be sent with it.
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
    /**
     * Account number of the customer; it is sent as the record id on save and used to reload that
     * customer's detail data after a successful add.
     */
    String accnum;
    OpportunitiesDetailBean data;
    private ProgressDialog progDialog;
    String name;
    Boolean isAdded;

    /**
     * Ordinary method, not a constructor: it stores the customer name and account number and
     * starts a new bean. setListeners shows name and the save handler reads name, accnum and data,
     * so this has to be called before the view is created.
     */
    public void CustomerAddOpportunityFragment(String name,String accnum) {
        this.name = name;
        this.accnum = accnum;
        data = new OpportunitiesDetailBean();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Unregistering here stops DAO callbacks from reaching a fragment whose view is gone.
        CustomersDaoImpl.getInstance().removeListner(this);
    }
    @Override
    public void doBack() {
        // When the portrait_only resource is true, popping the back stack leaves the form.
        // Otherwise the fragment unregisters before asking the DAO to notify its detail listeners,
        // so the notification it triggers does not come back to this fragment.
        if (getResources().getBoolean(R.bool.portrait_only)) {

            FragmentManager fm =getActivity().getSupportFragmentManager();
            fm.popBackStack();
        } else {
            CustomersDaoImpl.getInstance().removeListner(this);
            CustomersDaoImpl.getInstance().notifyDataDetailListners();
        }
    }
    /**
     * Static, so it holds the view of whichever instance most recently ran onCreateView.
     */
    static View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isAdded = false;
        // Registers on every view creation and onDestroyView unregisters, so returning from a
        // picker registers the fragment once again rather than twice.
        CustomersDaoImpl.getInstance().addListner(this);
        rootView = inflater.inflate(R.layout.add_opportunity, container, false);
        rootView = setListeners(rootView);
        return rootView;
    }

    /**
     * Looks up the form's widgets into a holder, fills the fields that are not typed by the user,
     * attaches the click handlers and returns the same view it was given.
     */
    View setListeners(final View convertView) {
        final ContactDetailHolder viewHolder;
        viewHolder = new ContactDetailHolder();
        viewHolder.nameLabel = (TextView) convertView.findViewById(R.id.as_title);
        viewHolder.name = (TextView) convertView.findViewById(R.id.as_content1);
        // The customer name is fixed for this form, so its selector icon is hidden and the text is
        // greyed.
        convertView.findViewById(R.id.listicon1).setVisibility(View.GONE);
        viewHolder.name.setTextColor(Color.parseColor("#9a9999"));
        viewHolder.subject = (EditText) convertView.findViewById(R.id.as_content2);
        viewHolder.prognosis = (TextView) convertView.findViewById(R.id.as_content3);
        viewHolder.probability = (TextView) convertView.findViewById(R.id.as_content4);
        viewHolder.estimatedrevenue = (EditText) convertView.findViewById(R.id.as_content5);
        viewHolder.notes = (EditText) convertView.findViewById(R.id.as_content6);

        viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
        viewHolder.save = (Button) convertView.findViewById(R.id.save_action);
        convertView.setTag(viewHolder);
        final ContactDetailHolder holder = (ContactDetailHolder) convertView.getTag();
        // Returning from a picker pops the back stack and recreates this view, so these lines show
        // the choice that the picker left in its static field.
        holder.prognosis.setText(PrognosisListFragment.prognosis);
        holder.probability.setText(ProbabilityListFragment.probability);
        holder.name.setText(name);
        final ContactDetailHolder finalViewHolder = holder;
        viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                doBack();
            }
        });

        convertView.findViewById(R.id.prognosisselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                Fragment fragment = new PrognosisListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // replace plus addToBackStack removes this form's view while the list is shown;
                // popping back rebuilds it through onCreateView.
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment).addToBackStack(null)
                        .commit();
            }
        });
        convertView.findViewById(R.id.probabilityselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                Fragment fragment = new ProbabilityListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment).addToBackStack(null)
                        .commit();
            }
        });

        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                progDialog = DialogsUtility.showProgressDialog(getActivity(),
                        "Saving Record", "Please wait...");
                // Show progress dialog while saving
                progDialog.show();
                // The record type is the literal "Customer". Prognosis and probability are sent as
                // the pickers' tag ids rather than the displayed text, while subject, revenue and
                // notes are sent exactly as typed.
                data.setRec_id(accnum);
                data.setRec_version("Customer");
                data.setName(name);
                data.setSubject(finalViewHolder.subject.getText().toString());
                data.setPrognosisId(PrognosisListFragment.prognosisTag);
                data.setProbabilityId(ProbabilityListFragment.probabilityTag);
                data.setEstimatedRevenue(finalViewHolder.estimatedrevenue.getText().toString());
                data.setNotes(finalViewHolder.notes.getText().toString());
                // The outcome returns through the notify methods; notifyDataAdded,
                // notifyDataEdited and notifyError each dismiss the progress dialog if it is still
                // showing.
                CustomersDaoImpl.getInstance().addOpportunity(data,getActivity());
            }
        });


        return convertView;
    }


    /**
     * Holder for the form's widgets, stored as the root view's tag.
     */
    static class ContactDetailHolder {
        TextView name;
        EditText subject;
        TextView prognosis;
        TextView probability;
        EditText estimatedrevenue;
        EditText notes;
        Button cancel;
        Button save;
        TextView nameLabel;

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
        // After a successful add, the cached detail data is cleared and the detail for accnum is
        // requested again, so the customer screen can include the new opportunity.
        CustomersDaoImpl.getInstance().getDetailData().clearAll();
        CustomersDaoImpl.getInstance().getDetailData(accnum);
        isAdded = true;
    }

    @Override
    public void notifyDataSetUpdated() {
        // Both update callbacks leave the form through doBack.
        doBack();
    }

    /**
     * Hides the soft keyboard for the window holding the given view; it runs before every
     * navigation or save so the keyboard does not stay open over the next screen.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)  view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyError() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        // Shows the DAO's error object as "Status <ErrorCode>: <first ErrorMessage>". For example,
        // ErrorCode "400" with ErrorMessage ["Subject required"] gives "Status 400: Subject
        // required". If either key is missing, the JSONException is only printed and no dialog
        // appears, although the progress dialog has already been dismissed.
        try {
            JSONObject errorResponse = CustomersDaoImpl.getInstance().getErrorObject();

            String title = "Error";
            String detail = "Status " + errorResponse.getString("ErrorCode") + ": " +errorResponse.getJSONArray("ErrorMessage").getString(0);
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
            DialogsUtility.showDialog(getContext(),title,detail,okListener);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        doBack();
    }
}
