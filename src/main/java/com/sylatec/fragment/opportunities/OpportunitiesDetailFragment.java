/*
 * Shows the opportunity currently held as detail in OpportunitiesDaoImpl as a single-row list and
 * trims the activity title back to the section name. The fragment registers with the DAO in
 * onCreateView and unregisters in onDestroyView, and between those calls
 * notifyDetailDataSetUpdated redraws the row. notifyError shows the DAO's error object in a
 * dialog.
 */
package com.sylatec.fragment.opportunities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.opportunities.OpportunitiesDetailsListAdapter;
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OpportunitiesDetailFragment extends Fragment implements DataListener{

    private ListView prospectDetailListView;
    private ArrayList<OpportunitiesDetailBean> array;
    private OpportunitiesDetailsListAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        OpportunitiesDaoImpl.getInstance().addListner(this);
        View rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        // A one-element list holding the detail bean present at view creation. If the DAO later
        // replaces that bean rather than updating it, refreshes redraw the old one until the view
        // is rebuilt.
        array = new ArrayList<>();
        array.add(OpportunitiesDaoImpl.getInstance().getDetailData().getDetail());
        listAdapter = new OpportunitiesDetailsListAdapter(getActivity(), array);
        String[] arr = getResources().getStringArray(R.array.navigation_drawer_items);
        String tempString;
        // The title is compared up to its first dash. If arr[5] is S, a title "S-Acme" splits to
        // "S" and is reset to S, while a title whose leading part differs is left unchanged.
        tempString = getActivity().getTitle().toString();

        // Reset the title to the plain opportunities section name
        if(tempString.split("-")[0].equals(arr[5])){
            tempString = arr[5];
            getActivity().setTitle(tempString);
        }


        prospectDetailListView = (ListView) rootView.findViewById(R.id.detail_list);
        prospectDetailListView.setAdapter(listAdapter);
        prospectDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters so notifyDetailDataSetUpdated is not called on an adapter whose list view is
        // gone.
        OpportunitiesDaoImpl.getInstance().removeListner(this);

    }

    @Override
    public void notifyDataSetUpdated() {

    }

    /**
     * Shows ErrorCode and the first ErrorMessage entry. A missing key or empty array is caught and
     * only printed, so no dialog appears.
     */
    @Override
    public void notifyError() {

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

    /**
     * Redraws the single row from the bean already in array.
     */
    @Override
    public void notifyDetailDataSetUpdated() {
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataEdited() {

    }

    @Override
    public void notifyDataAdded() {

    }
}
