/*
 * Lists a prospect's recent opportunities from the DAO's cached detail data, and opens the full
 * opportunity list for that account when a row is tapped. When OpportunitiesEditFragment.isEdited
 * is set, onCreateView shows a progress dialog, clears the cached detail and refetches it by
 * account. The refetch's completion in notifyDetailDataSetUpdated clears the flag, empties the
 * back stack and shows a fresh ProspectBaseFragment. The prospects DAO listener is added only in
 * portrait with the flag set. notifyError closes the progress dialog and shows the DAO's error.
 */
package com.sylatec.fragment.prospect;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.customers.CustomerOpportunitiesListAdapter;
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.fragment.OpportunitiesListTempFragment;
import com.sylatec.fragment.opportunities.OpportunitiesEditFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProspectOpportunitiesFragment extends Fragment implements AdapterView.OnItemClickListener, DataListener {
    private CustomerOpportunitiesListAdapter listAdapter;
    private ArrayList<OpportunitiesDetailBean> array;
    /**
     * Static and shared by all instances; it is set true whenever a row opens the opportunity
     * list.
     */
    public static boolean isInList = false;
    private ListView prospectDetailListView;
    private ProgressDialog progDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The nested checks register for DAO callbacks only in portrait after an edit. In the
        // multi-pane layout this fragment never listens to the prospects DAO.
        if(getResources().getBoolean(R.bool.portrait_only))
            if(OpportunitiesEditFragment.isEdited)
                ProspectsDaoImpl.getInstance().addListner(this);
        View rootView = inflater.inflate(R.layout.fragment_detail, container, false);

        array = ProspectsDaoImpl.getInstance().getDetailData().getRecentOpportunity();
        listAdapter = new CustomerOpportunitiesListAdapter(getActivity(), array);
        if(OpportunitiesEditFragment.isEdited) {
            progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Updated details", "Please wait...");
            progDialog.show();
            // The account must be read before clearAll empties the cached detail, because the
            // refetch needs it.
            String accid = ProspectsDaoImpl.getInstance().getDetailData().getDetail().getAccount();
            ProspectsDaoImpl.getInstance().getDetailData().clearAll();
            ProspectsDaoImpl.getInstance().getDetailData(accid);
            listAdapter = new CustomerOpportunitiesListAdapter(getActivity(), array);
        }
        String[] arr = getResources().getStringArray(R.array.navigation_drawer_items);
        // Only the title text before the first "-" is compared. If it matches the fourth drawer
        // item, the title is reset to that item, so "A-B" becomes "A" when arr[3] is "A".
        if (getActivity().getTitle().toString().split("-")[0].equals(arr[3])) {
            String title = arr[3];
            getActivity().setTitle(title);
        }
        prospectDetailListView = (ListView) rootView.findViewById(R.id.detail_list);
        prospectDetailListView.setAdapter(listAdapter);
        // With no opportunities, the empty_text view is shown in place of the list.
        prospectDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
        prospectDetailListView.setOnItemClickListener(this);
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OpportunitiesDaoImpl.getInstance().removeListner(this);
        if(getResources().getBoolean(R.bool.portrait_only))
            ProspectsDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void notifyDataSetUpdated() {

    }

    @Override
    public void notifyDetailDataSetUpdated() {
        // Redraws the list and closes the progress dialog, if one was opened, once the detail data
        // arrives.
        listAdapter.notifyDataSetChanged();
        if(progDialog!=null&&progDialog.isShowing())
            progDialog.dismiss();
        if(OpportunitiesEditFragment.isEdited) {
            OpportunitiesEditFragment.isEdited = false;
            // Popping inclusively with a null name empties the whole back stack. The new base
            // fragment then starts the prospect screens over from the refreshed data.
            ProspectBaseFragment fragment = new ProspectBaseFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).
                    addToBackStack(null).commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        isInList = true;
        String[] arr = getResources().getStringArray(R.array.navigation_drawer_items);
        // Appends "->" and the sixth drawer item to the current title to show the path into the
        // opportunity list.
        String title = getActivity().getTitle() + "->" + arr[5];
        getActivity().setTitle(title);
        FragmentManager fragmentManager =  getActivity().getSupportFragmentManager();
        OpportunitiesListTempFragment cl = new OpportunitiesListTempFragment();
        // Filters the opportunity list by the "smmbusrelaccount" key, set to this prospect's
        // account.
        cl.setSearchData("smmbusrelaccount",ProspectsDaoImpl.getInstance().getDetailData().getDetail().getAccount());
        // The multi-pane layout uses the second container so this screen stays visible. Portrait
        // replaces the main container.
        if(!getResources().getBoolean(R.bool.portrait_only))
            fragmentManager.beginTransaction().replace(R.id.temp_container2, cl).
                    addToBackStack(null).commit();
        else
            fragmentManager.beginTransaction().replace(R.id.temp_container, cl).
                    addToBackStack(null).commit();
    }

    @Override
    public void notifyDataEdited() {

    }

    @Override
    public void notifyDataAdded() {

    }

    @Override
    public void notifyError() {
        // Closes any refetch progress dialog before showing the error. The error parsing matches
        // ProspectEditFragment's, including the printed JSONException when a key is missing.
        if(progDialog!=null&&progDialog.isShowing())
            progDialog.dismiss();
        try {
            JSONObject error = ProspectsDaoImpl.getInstance().getErrorObject();
            String ErrorCode = error.getString("ErrorCode");
            JSONArray errorMsgArray = error.getJSONArray("ErrorMessage");
            String ErrorMsg = errorMsgArray.getString(0);
            DialogsUtility.showDialog(getContext(),"Error","Status "+ErrorCode+": "+ErrorMsg,new DialogInterface.OnClickListener() {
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
