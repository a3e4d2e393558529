/*
 * Shows the sales quotations for the prospect whose detail is loaded in ProspectsDaoImpl, paging
 * them from SalesQuotationDaoImpl into a pull-to-refresh list. onCreateView registers this
 * fragment as a DataListener, empties the shared quotation list, requests the first page and shows
 * a progress dialog, and the DAO answers through notifyDataSetUpdated or notifyError. Tapping a
 * row loads that quotation's detail, and notifyDetailDataSetUpdated then opens either the
 * quotation screen or, after an edit, a rebuilt prospect screen. onDestroyView undoes the list
 * contents and listener registrations that onCreateView set up on the shared DAO singletons.
 */
package com.sylatec.fragment.prospect;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.common.RecentSalesQuotationAdapter;
import com.sylatec.beans.RecentSalesQuotationBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.dao.SalesQuotationDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.EditQuotationFragment;
import com.sylatec.fragment.QuotationBaseFragment;
import com.sylatec.pulltorefresh.library.PullToRefreshBase;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProspectSalesQuotationFragment extends Fragment implements AdapterView.OnItemClickListener,DataListener{

    private PullToRefreshListView mPullRefreshListView;
    private RecentSalesQuotationAdapter listAdapter;
    private ProgressDialog progDialog;
    /**
     * Page size used for the first request and for every pull.
     */
    private static final int fetchDataLimit=15;
    /**
     * Position of the last loaded row, recomputed in notifyDataSetUpdated and used as the base for
     * the next page request.
     */
    public int quotationListIndex = 0;
    private View rootView;
    /**
     * Same reference the adapter reads, so rows added by the DAO show up after
     * notifyDataSetChanged.
     */
    private ArrayList<RecentSalesQuotationBean> array;
    /**
     * The quotation search filters this account field by the account of the prospect detail
     * already loaded when the fragment object is constructed.
     */
    String searchField="smmbusrelaccount";
    String searchValue=ProspectsDaoImpl.getInstance().getDetailData().getDetail().getAccount();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Registered before the search starts so that its completion callback reaches this
        // fragment.
        SalesQuotationDaoImpl.getInstance().addListner(this);
        // Clear first so quotations from a previous prospect are not shown. The adapter and
        // quotationListIndex both read this list, so results must arrive in the list returned here.
        SalesQuotationDaoImpl.getInstance().getDataList().clear();
        array = SalesQuotationDaoImpl.getInstance().getDataList();
        listAdapter = new RecentSalesQuotationAdapter(getActivity(), array);
        // First page starts at row 0.
        SalesQuotationDaoImpl.getInstance().searchData(0,fetchDataLimit,searchField,searchValue,"");
        /*Show Progress dialog*/
        progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching quotations", "Please wait...");
        progDialog.show();



        rootView = inflater.inflate(
                R.layout.fragment_tempsalesorderlist, container, false);



        /*Register Listener for updating Detail View*/
        if (getResources().getBoolean(R.bool.portrait_only)) {
            // Only in portrait-only layouts after an edit does this fragment listen to
            // ProspectsDaoImpl, so the reloaded prospect detail arrives in
            // notifyDetailDataSetUpdated.
            if(EditQuotationFragment.isEdited){
                ProspectsDaoImpl.getInstance().addListner(this);
            }

        }

        // isEdited is left true here; notifyDetailDataSetUpdated clears it and rebuilds the
        // prospect screen once the refreshed detail arrives.
        if (EditQuotationFragment.isEdited && getResources().getBoolean(R.bool.portrait_only)) {
            progDialog.dismiss();
            progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Updated details", "Please wait...");
            progDialog.show();
            /*Getting id from previous item*/
            String accid = ProspectsDaoImpl.getInstance().getDetailData().
                    getDetail().getAccount();


            ProspectsDaoImpl.getInstance().getDetailData().clearAll();
            /*Getting new details*/
            ProspectsDaoImpl.getInstance().getDetailData(accid);

        } else if (EditQuotationFragment.isEdited) {
            // In other layouts the flag is cleared at once and the prospect detail is reloaded
            // without routing its callback through this fragment.
            EditQuotationFragment.isEdited = false;
            ProspectsDaoImpl.getInstance().getDetailData().clearAll();
            ProspectsDaoImpl.getInstance().getDetailData(ProspectsDaoImpl.getInstance().getDetailData().
                    getDetail().getAccount());
        }

        // This adapter, built over the same list, is the one attached to the ListView and notified
        // by the DAO callbacks.
        listAdapter = new RecentSalesQuotationAdapter(getActivity(), array);
        String[] arr = getResources().getStringArray(R.array.navigation_drawer_items);
        // The text before the first "-" is compared with the fourth drawer item, so a title such
        // as "A->Sales Quotation" splits to "A"; on a match the appended suffix is dropped.
        if (getActivity().getTitle().toString().split("-")[0].equals(arr[3])) {
            String title = arr[3];
            getActivity().setTitle(title);
        }
        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_contact_list);
        // Only pulling from the end is enabled, which always requests the next page rather than
        // reloading.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // quotationListIndex is the last loaded row, so the next page starts just after it.
                // With 15 rows loaded it is 14, and this asks for rows from 15.
                SalesQuotationDaoImpl.getInstance().searchData(
                        quotationListIndex + 1, fetchDataLimit, searchField, searchValue,"");
                progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching quotations", "Please wait...");
                progDialog.show();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        // Rows come from the shared list through listAdapter; the empty view shows while it has no
        // rows.
        actualListView.setAdapter(listAdapter);
        actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
        actualListView.setOnItemClickListener(this);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Adding a quotation needs the "Add" right on "SalesQuote" under "Prospect" for
                // the current role; otherwise a denial dialog is shown.
                if (UserRolesDaoImpl.getInstance().checkIsAllowed(
                        DAXRestAPIContants.userRole,"Prospect", "SalesQuote", "Add",getContext()) == true) {
                    ProspectAddSalesQuotationFragment fragobj = new ProspectAddSalesQuotationFragment();
                    // The new fragment receives the source "Prospect" and the current prospect's
                    // account, then its fields are cleared before it replaces this screen.
                    fragobj.ProspectAddSalesQuotationFragment("Prospect", ProspectsDaoImpl.getInstance().getDetailData().
                            getDetail().getAccount());
                    fragobj.clearFields();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.temp_container, fragobj).addToBackStack(null).commit();
                }else{
                    UserRolesDaoImpl.getInstance()
                            .showPermissionDenied("Info","You are not allowed to perform this operation!",getContext());
                }
            }
        });

        return rootView;



    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed here as well because a request may still be pending when the view goes away.
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
        // Emptied so the next view of this fragment does not start with stale rows.
        SalesQuotationDaoImpl.getInstance().getDataList().clear();
        // Unregistering from ProspectsDaoImpl only in portrait-only layouts mirrors the
        // conditional registration in onCreateView.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            ProspectsDaoImpl.getInstance().removeListner(this);
        }

        SalesQuotationDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void notifyDataEdited() {

    }

    @Override
    public void notifyDataAdded() {

    }

    @Override
    public void notifyDataSetUpdated() {
        // Called after the DAO has filled the shared list: refresh the rows, end the pull
        // animation, close the dialog, then update the index.
        listAdapter.notifyDataSetChanged();
        mPullRefreshListView.onRefreshComplete();
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
        // With 30 rows loaded the index becomes 29; an empty list keeps it at 0.
        if (array.size() > 0)
            quotationListIndex = array.size() - 1;
        else
            quotationListIndex = 0;
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
        // True only after an edit in portrait-only layouts, when the prospect detail has been
        // reloaded; otherwise the callback follows a row tap.
        if(EditQuotationFragment.isEdited)
        {
            EditQuotationFragment.isEdited = false;
            ProspectBaseFragment baseobj = new ProspectBaseFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // The whole back stack is cleared so the rebuilt prospect screen replaces the stale
            // ones.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction().replace(R.id.temp_container, baseobj).addToBackStack(null).commit();
        }else{
            // This suffix is what the title check in onCreateView later strips.
            String title = getActivity().getTitle()+ "->Sales Quotation";
            getActivity().setTitle(title);
            QuotationBaseFragment fragobj = new QuotationBaseFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.temp_container, fragobj).addToBackStack(null).commit();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Quotation", "Please wait...");
        progDialog.show();

        // The previous quotation detail is cleared before the selected one is fetched.
        SalesQuotationDaoImpl.getInstance().getDetailData().clearAll();
        /*Position is offset by the pull-to-refresh header row*/
        SalesQuotationDaoImpl.getInstance().getDetailData(array.get(position - 1).getQuotation_id());
    }
    @Override
    public void notifyError() {
        // Stops the pull animation and dialog so the screen is not left waiting after a failed
        // request.
        mPullRefreshListView.onRefreshComplete();
        if(progDialog!=null && progDialog.isShowing())
            progDialog.dismiss();
        try {
            JSONObject errorResponse = SalesQuotationDaoImpl.getInstance().getErrorObject();
            // Shows the DAO's error code and only the first entry of its error message array; a
            // malformed error object is just printed to the log.
            DialogsUtility.showDialog(getContext(), "Error", "Status "+errorResponse.getString("ErrorCode")
                    +": "+errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
