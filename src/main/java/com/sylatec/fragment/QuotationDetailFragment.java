/*
 * Shows the details of the current sales quotation in a list and redraws it when the sales
 * quotation data object reports new detail data. The fragment registers as that object's listener
 * when its view is built and unregisters when the view is destroyed, so callbacks only reach it
 * while the list exists. Errors reported by the same object appear in a dialog.
 */
package com.sylatec.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.common.QuotationDetailAdapter;
import com.sylatec.beans.RecentSalesQuotationBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.SalesQuotationDaoImpl;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
    This class is used to show the sales quotation Details tab
 */
public class QuotationDetailFragment extends Fragment implements DataListener {

    private ListView quotationDetailListView;
    //used for storing the quotation details list
    private ArrayList<RecentSalesQuotationBean> array;

    private QuotationDetailAdapter listAdapter;

    public QuotationDetailFragment() {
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
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        // The adapter takes a list, so the single details bean is wrapped in a one-element list.
        array = new ArrayList<>();
        array.add(SalesQuotationDaoImpl.getInstance().getDetailData().getSalesQuotationDetails());
        listAdapter = new QuotationDetailAdapter(getActivity(), array, "customers");
        quotationDetailListView = (ListView) rootView.findViewById(R.id.detail_list);
        quotationDetailListView.setAdapter(listAdapter);
        quotationDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListner in onCreateView so callbacks stop once the view is gone.
        SalesQuotationDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void notifyDataSetUpdated() {
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyError() {
        JSONObject errorResponse;
        try {
            errorResponse = SalesQuotationDaoImpl.getInstance().getErrorObject();
            // The message joins ErrorCode with the first ErrorMessage entry, e.g. code 500 with
            // ["Timeout"] gives "Status 500: Timeout"; if either key is missing, the JSONException
            // is printed and no dialog appears.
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
    public void notifyDataEdited() {

    }

    @Override
    public void notifyDataAdded() {

    }

}
