/*
 * Displays the main detail record of the loaded prospect as a one-row list and keeps the activity
 * title in step with it. The fragment registers itself as a ProspectsDaoImpl listener when its
 * view is built and unregisters when the view is destroyed, so callbacks reach it only while the
 * view exists. Detail refreshes redraw the row, and errors show a dialog built from the DAO's
 * error object.
 */
package com.sylatec.fragment.prospect;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.prospect.ProspectDetailsListAdapter;
import com.sylatec.beans.prospect.ProspectDetailsBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProspectDetailsFragment extends Fragment implements DataListener {

    private ListView prospectDetailListView;
    private ProspectDetailsListAdapter listAdapter;
    private ArrayList<ProspectDetailsBean> array;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ProspectsDaoImpl.getInstance().addListner(this);
        View rootView = inflater.inflate(R.layout.fragment_detail,
                container, false);
        array = new ArrayList<>();
        // The detail bean is wrapped in a new list because the adapter takes a list, so this list
        // holds exactly one entry.
        array.add(ProspectsDaoImpl.getInstance().getDetailData().getDetail());
        listAdapter = new ProspectDetailsListAdapter(getActivity(), array);

        // reset the title to the prospects drawer item when it starts with it
        String title[] = getResources().getStringArray(R.array.navigation_drawer_items);
        // Only the text before the first "-" is compared, so a title "X-42", where X is drawer
        // item 3, is reset to "X"; a title without "-" is compared whole.
        if (getActivity().getTitle().toString().split("-")[0].equals(title[3])) {
            title = getResources().getStringArray(R.array.navigation_drawer_items);
            getActivity().setTitle(title[3]);
        }

        prospectDetailListView = (ListView)rootView.findViewById(R.id.detail_list);
        prospectDetailListView.setAdapter(listAdapter);
        ///////Empty view
        prospectDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListner in onCreateView, so DAO events stop reaching this fragment once
        // its view is gone.
        ProspectsDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void notifyDataSetUpdated() {


    }

    @Override
    public void notifyError() {

        try{
            JSONObject errorResponse = ProspectsDaoImpl.getInstance().getErrorObject();
            // Uses the same "Status <ErrorCode>: <first ErrorMessage>" text; a missing key or an
            // empty message array lands in the catch, and no dialog is shown.
            DialogsUtility.showDialog(getContext(), "Error", "Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        // Redraws the single row from the adapter's list.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataAdded() {

    }

    @Override
    public void notifyDataEdited() {

    }

}
