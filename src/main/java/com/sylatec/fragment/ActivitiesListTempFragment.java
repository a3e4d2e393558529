/*
 * Shows a paged, pull-to-refresh list of activities taken from the shared ActivitiesDaoImpl and
 * opens the detail screen for a tapped row. The fragment registers as a DataListener in
 * onCreateView, starts the first search, and unregisters and clears the DAO list in onDestroyView.
 * Scrolling to the end requests the next page; notifyDataSetUpdated refreshes the adapter and
 * records the last index. A detail request leads to notifyDetailDataSetUpdated, which swaps
 * ActivitiesBaseFragment into temp_container. The static ActivitiesListAdapter.selected holds the
 * 1-based position of the highlighted row and is shared with the adapter.
 */
package com.sylatec.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.activities.ActivitiesListAdapter;
import com.sylatec.beans.activities.ActivitiesListItemBean;
import com.sylatec.dao.ActivitiesDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.fragment.activities.ActivitiesBaseFragment;
import com.sylatec.fragment.activities.ActivitiesListFragment;
import com.sylatec.pulltorefresh.library.PullToRefreshBase;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment used for the Activities list.
 */
public class ActivitiesListTempFragment extends Fragment implements
        AdapterView.OnItemClickListener, DataListener {

    /**
     * number of records which should be fetch in first search or each onLoad
     * request
     */
    private static final int fetchDataLimit = 15;

    /**
     * ActivitiesListAdapter
     **/
    private ActivitiesListAdapter adapter;

    /**
     * Arraylist<ActivitiesListItemBean>
     **/
    private ArrayList<ActivitiesListItemBean> data;

    /**
     * property for searching
     **/
    String searchField, searchValue;

    /**
     * ProgressDialog
     **/
    private ProgressDialog progDialog;

    /**
     * PullToRefreshListView
     **/
    private PullToRefreshListView mPullRefreshListView;

    /**
     * current record position after last fetch
     **/
    public int activityListIndex = 0;

    /**
     * root view
     **/
    private View rootView;

    /**
     * @param field    Field by which search should be performed
     * @param value    value to search in field
     */
    public void setSearchData(String field, String value) {
        // Must be called before onCreateView, because the first search sent there reads
        // searchField and searchValue.
        searchField = field;
        searchValue = value;
        // Resets the highlight to the first row (1-based) and paging to the start, so a new search
        // begins at record 0.
        ActivitiesListAdapter.selected = 1;
        activityListIndex = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses only the most recently created progress dialog, which is the one progDialog
        // points to.
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        ActivitiesListAdapter.selected = 1;
        // Resets the static index on ActivitiesListFragment, not this fragment's own
        // activityListIndex field.
        ActivitiesListFragment.activityListIndex = 0;

        // Clears the shared DAO list so the next fragment that uses it starts empty; removing the
        // listener stops callbacks into this destroyed view.
        ActivitiesDaoImpl.getInstance().getDataList().clear();
        ActivitiesDaoImpl.getInstance().removeListner(this);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Registration must come before the search, so the reply's notifyDataSetUpdated reaches
        // this fragment.
        ActivitiesDaoImpl.getInstance().addListner(this);

        ActivitiesDaoImpl.getInstance().getDataList().clear();

        // The adapter wraps the DAO's own list, so items the DAO appends appear after
        // notifyDataSetChanged without copying.
        data = ActivitiesDaoImpl.getInstance().getDataList();
        adapter = new ActivitiesListAdapter(getActivity(), data);

        ActivitiesDaoImpl.getInstance().searchData(0, fetchDataLimit, searchField, searchValue, "");

        progDialog = DialogsUtility.showProgressDialog(
                getActivity(), "Fetching activities", "Please wait...");
        progDialog.show();

        rootView = inflater.inflate(R.layout.fragment_tempactivitylist, container,
                false);
        mPullRefreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.pull_refresh_contact_list);
        // Pulling only from the end of the list turns the refresh gesture into loading the next
        // page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        // Starts at one past the last loaded index: after 15 items
                        // activityListIndex is 14, so the next request begins at 15 for another 15
                        // records.
                        ActivitiesDaoImpl.getInstance().searchData(
                                activityListIndex + 1, fetchDataLimit, searchField, searchValue, "");
                        progDialog = DialogsUtility.showProgressDialog(
                                getActivity(), "Fetching activities", "Please wait...");
                        progDialog.show();
                    }

                });
        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                    }
                });
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        // Registers the inner ListView for a context menu.
        registerForContextMenu(actualListView);
        actualListView.setAdapter(adapter);
        // The empty-view text shows while the list has no items, including before the first reply
        // arrives.
        actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
        actualListView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Activities detail", "Please wait...");
        progDialog.show();
        ActivitiesDaoImpl.getInstance().getDetailDataList().clearAll();
        // Positions are treated as 1-based: a tap at position 1 reads data index 0, matching the
        // 1-based value kept in ActivitiesListAdapter.selected.
        ActivitiesDaoImpl.getInstance().getDetailData(data.get(position - 1).getActivity_number());
        // In a two-pane layout (portrait_only false) the tapped row stays highlighted, so the
        // previous row's flag and every visible row's selected state are cleared first.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            if (data.get(ActivitiesListAdapter.selected - 1).selected) {
                data.get(ActivitiesListAdapter.selected - 1).selected = false;

                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i).findViewById(R.id.rowlist) != null) {
                        parent.getChildAt(i).findViewById(R.id.rowlist)
                                .setSelected(false);
                    }
                }
            }
            view.setSelected(true);
            ActivitiesListAdapter.selected = position;
            // Keeps the selection both in the static 1-based index and in the item's flag so the
            // adapter can redraw it after scrolling.
            data.get(position - 1).selected = true;
        }
    }


    @Override
    public void notifyDataSetUpdated() {
        adapter.notifyDataSetChanged();
        // Ends the pull-to-refresh animation for both the first load and later pages.
        mPullRefreshListView.onRefreshComplete();
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        if(data.size() > 0) {
            if (!getResources().getBoolean(R.bool.portrait_only)) {
                // In two-pane mode the currently selected row is marked and its details are
                // fetched at once, so the detail pane is filled without a tap.
                data.get(ActivitiesListAdapter.selected - 1).selected = true;
                showDetailOnStart();
            }
            // Stores the last loaded index for the next page request; with no items it falls back
            // to 0.
            activityListIndex = data.size() - 1;
        } else {
            activityListIndex = 0;
        }
    }

    /**
     * Display details of the select item in right side column in landscape mode
     */
    private void showDetailOnStart(){
        progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching activities detail", "Please wait...");
        progDialog.show();
        // Clears earlier detail data first so the detail screen shows only the selected activity.
        ActivitiesDaoImpl.getInstance().getDetailDataList().clearAll();
        ActivitiesDaoImpl.getInstance().getDetailData(data.get(ActivitiesListAdapter.selected - 1).getActivity_number());
    }

    @Override
    public void notifyDetailDataSetUpdated() {

        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

        ActivitiesBaseFragment activitiesFragment = new ActivitiesBaseFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // On single-pane devices the detail screen goes on the back stack so Back returns to the
        // list; in two-pane mode the pane is replaced in place with no back entry.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            fragmentManager.beginTransaction()
                    .replace(R.id.temp_container, activitiesFragment).addToBackStack(null)
                    .commit();
        } else {
            fragmentManager.beginTransaction()
                    .replace(R.id.temp_container, activitiesFragment)
                    .commit();
        }
    }

    @Override
    public void notifyDataEdited() {
    }

    @Override
    public void notifyDataAdded() {
    }

    @Override
    public void notifyError() {
        // Stops the refresh animation and progress dialog so the screen does not stay blocked
        // after a failed request.
        mPullRefreshListView.onRefreshComplete();

        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

        try {
            JSONObject errorObject = ActivitiesDaoImpl.getInstance().getErrorObject();
            // Expects an "ErrorCode" value and an "ErrorMessage" array; with code 500 and first
            // message "Server error" the dialog reads "Status 500: Server error". A missing key
            // ends in the catch, and no dialog appears.
            DialogsUtility.showDialog(getContext(), "Error", "Status " + errorObject.getString("ErrorCode") + ": " + errorObject.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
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
