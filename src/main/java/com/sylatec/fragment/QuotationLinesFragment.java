/*
 * Lists the lines of the current sales quotation and lets a user whose role allows it open a
 * screen to add a line. Like the detail tab, it registers with the sales quotation data object
 * when its view is built and unregisters in onDestroyView. While registered it redraws the list on
 * detail updates and shows a dialog on errors. The floating button checks the user's role for
 * adding a SalesQuoteLine before it opens anything.
 */
package com.sylatec.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.common.QuotationLinesAdapter;
import com.sylatec.beans.QuotationLineBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.SalesQuotationDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuotationLinesFragment extends Fragment implements DataListener {

    private ListView quotationListView;
    // used to hold the list data
    private ArrayList<QuotationLineBean> data;
    // used to hold the adapter of quotation lines
    private QuotationLinesAdapter adapter;

    public QuotationLinesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        SalesQuotationDaoImpl.getInstance().addListner(this);
        final View rootView = inflater
                .inflate(R.layout.fragment_normal_list, container, false);

        // Lines are read from the detail data held by the shared sales quotation object.
        data = SalesQuotationDaoImpl.getInstance().getDetailData().getSalesQuotationLines();

        //setting adapter values with data
        adapter = new QuotationLinesAdapter(getActivity(), data);
        quotationListView = (ListView) rootView.findViewById(R.id.normal_list);
        quotationListView.setAdapter(adapter);
        quotationListView.setEmptyView(rootView.findViewById(R.id.empty_text));

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The role check runs on every tap; a denied user gets the info dialog and stays
                // on this list.
                if (UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole,"SalesQuoteLine","","Add",getContext())) {
                    AddQuotationLineFragment addQuotationLineFragment = new AddQuotationLineFragment();
                    // Hands the current quotation's id and status to the new fragment before
                    // clearFields runs and before the transaction is committed.
                    addQuotationLineFragment.AddQuotationLineFragment(SalesQuotationDaoImpl.getInstance().getDetailData().getSalesQuotationDetails().getQuotation_id(),SalesQuotationDaoImpl.getInstance().getDetailData().getSalesQuotationDetails().getStatus());
                    addQuotationLineFragment.clearFields();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        // Replacing the temp container and adding to the back stack lets Back
                        // return to this list.
                        fragmentManager.beginTransaction().replace(R.id.temp_container, addQuotationLineFragment).addToBackStack(null).commit();
                }
                else
                {
                    UserRolesDaoImpl.getInstance().showPermissionDenied("Info","You are not allowed to perform this operation!",getContext());
                }
            }
        });

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must stay paired with addListner in onCreateView; the fragment stays registered until
        // this runs.
        SalesQuotationDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void notifyDataSetUpdated() {

    }

    @Override
    public void notifyError() {
        JSONObject errorResponse;
        try {
            errorResponse = SalesQuotationDaoImpl.getInstance().getErrorObject();
            // Same message shape as the detail tab, "Status <ErrorCode>: <first ErrorMessage>"; a
            // missing key ends in a printed JSONException and no dialog.
            DialogsUtility.showDialog(getContext(), "Error", "Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0),

                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
        } catch (JSONException e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        // Redraws the list from the adapter's current data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataEdited() {

    }
    @Override
    public void notifyDataAdded() {
    }
}
