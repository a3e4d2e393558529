/*
 * Shows a paged list of leads, fetched 10 at a time through the LeadsDaoImpl singleton, with a
 * My/All filter, a search by name or lead ID, pull-up paging and an add button. Every fetch calls
 * searchData and shows a progress dialog; the DAO answers through the DataListener callbacks,
 * which refresh the adapter, dismiss the dialog and update the paging offset. The fragment
 * registers as listener in onCreateView and unregisters in onDestroyView, and static fields carry
 * the search mode, filter, search text and offset across instances. Tapping a row requests its
 * detail data, and the detail callback opens LeadsBaseFragment in temp_container.
 */
package com.sylatec.fragment.leads;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.leads.LeadListAdapter;
import com.sylatec.beans.leads.LeadListItemBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.pulltorefresh.library.PullToRefreshBase;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadsListFragment extends Fragment implements AdapterView.OnItemClickListener,
        DataListener {

    /**
     * Offset of the next page passed to searchData; notifyDataSetUpdated sets it to the number of
     * loaded rows, so after 20 rows a pull from the end asks for rows starting at 20. It is public
     * and static, so it outlives this instance.
     */
    public static int leadListIndex = 0;

    private ProgressDialog progDialog;
    /**
     * Taken from LeadsDaoImpl.getDataList() and handed to the adapter; row selection flags are
     * stored on its beans.
     */
    private ArrayList<LeadListItemBean> data;

    private LeadListAdapter adapter;
    /**
     * Page size sent with every searchData call.
     */
    private static final int fetchDataLimit = 10;

    private PullToRefreshListView mPullRefreshListView;

    /**
     * Static search state: Searchby is "name" or "leadID", Searchbyfilter is "myleads" or
     * "allleads", and a non-empty tosearchval puts the screen in search mode instead of filter
     * mode.
     */
    static String Searchby;
    static String Searchbyfilter;
    static String tosearchval;
    Button filterbt1;
    Button filterbt2;

    Button searchbt1;
    Button searchbt2;

    EditText searchtext;

    /**
     * Set when the previous instance left a search term behind, so onCreateView discards the list
     * that search produced.
     */
    boolean emptydata;

    /**
     * Reads the old tosearchval before clearing it, so emptydata records whether a search was
     * active. Clearing LeadEditFragment.isEdited here means onCreateView only resets the list for
     * edits made after this instance was built.
     */
    public LeadsListFragment() {
        super();
        Searchby = "name";
        if (tosearchval != null && tosearchval.length() > 0)
            emptydata = true;
        else
            emptydata = false;
        tosearchval = "";
        LeadEditFragment.isEdited = false;
        Searchbyfilter = "myleads";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Registered before any searchData call below so the response callbacks reach this
        // fragment.
        LeadsDaoImpl.getInstance().addListner(this);

        data = LeadsDaoImpl.getInstance().getDataList();

        // Drops the cached page when it came from an old search or a lead was edited, and starts
        // again when the list was emptied (e.g. by logout). The selection and paging offset
        // restart at the first row and offset 0.
        if(emptydata || LeadEditFragment.isEdited || data.isEmpty()){
            data.clear();
            // LeadListAdapter.selected is 1-based across this class (rows are read as
            // data.get(selected - 1)), so 1 means the first row.
            LeadListAdapter.selected = 1;
            leadListIndex =0;
            LeadsDaoImpl.getInstance().getDataList().clear();
            emptydata = false;
            LeadEditFragment.isEdited = false;
        }

        final View rootView = inflater.inflate(R.layout.fragment_filterlists,
                container, false);

        // Search mode sends the search field and text with an empty filter; filter mode sends
        // empty search fields with the filter. Both start at the current offset, which is 0 after
        // a reset.
        if (tosearchval.length() > 0) {
            rootView.findViewById(R.id.searchCancelbtn).setVisibility(
                    View.VISIBLE);
            rootView.findViewById(R.id.filterby).setVisibility(View.GONE);
            rootView.findViewById(R.id.searchby).setVisibility(View.VISIBLE);
            LeadsDaoImpl.getInstance().searchData(leadListIndex, fetchDataLimit, Searchby,tosearchval,"");
            progDialog = DialogsUtility.showProgressDialog(getActivity(),
                    "Fetching leads", "Please wait...");
            progDialog.show();
        } else {
            rootView.findViewById(R.id.searchCancelbtn)
                    .setVisibility(View.GONE);
            rootView.findViewById(R.id.filterby).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.searchby).setVisibility(View.GONE);
            LeadsDaoImpl.getInstance().searchData(leadListIndex, fetchDataLimit, "","",Searchbyfilter);
            progDialog = DialogsUtility.showProgressDialog(getActivity(),
                    "Fetching leads", "Please wait...");
            progDialog.show();
        }

        // Leaves search mode: clears the search text and detail data, resets selection and offset,
        // shows the filter bar again and fetches the first filter page.
        rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tosearchval = "";
                        hideKeyboard(rootView);
                        LeadsDaoImpl.getInstance().getDetailData().clearAll();
                        LeadListAdapter.selected = 1;
                        rootView.findViewById(R.id.filterby).setVisibility(
                                View.VISIBLE);
                        rootView.findViewById(R.id.searchby).setVisibility(
                                View.GONE);
                        leadListIndex = 0;
                        LeadsDaoImpl.getInstance().searchData(leadListIndex, fetchDataLimit, "","",Searchbyfilter);
                        progDialog = DialogsUtility.showProgressDialog(
                                getActivity(), "Fetching leads",
                                "Please wait...");
                        progDialog.show();
                        LeadsDaoImpl.getInstance().getDataList().clear();
                        searchtext = (EditText) rootView
                                .findViewById(R.id.Search_EditText);
                        searchtext.setText("");
                        rootView.findViewById(R.id.searchCancelbtn)
                                .setVisibility(View.GONE);
                    }
                }
                );

        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_contact_list);
        // Only pulling at the bottom triggers a refresh, so onRefresh acts as "load next page"
        // from leadListIndex rather than reloading from the top.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getActivity()
                                .getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Keeps paging in whichever mode is active, using the same static search or filter
                // values as the first page.
                if (tosearchval.length() > 0) {

                    LeadsDaoImpl.getInstance().searchData(leadListIndex,
                            fetchDataLimit, Searchby, tosearchval, "");

                } else {
                    LeadsDaoImpl.getInstance().searchData(leadListIndex, fetchDataLimit, "","",Searchbyfilter);
                }
                progDialog = DialogsUtility.showProgressDialog(getActivity(),
                                "Fetching leads",
                                "Please wait...");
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
        // The inner ListView, not the pull-to-refresh wrapper, receives the context menu, empty
        // view, adapter and click listener.
        registerForContextMenu(actualListView);

        actualListView.setEmptyView(rootView
                .findViewById(R.id.empty_text_pulltorefresh));

        adapter = new LeadListAdapter(getActivity(), data);

        actualListView.setAdapter(adapter);
        actualListView.setOnItemClickListener(this);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the add form needs the "Add" permission on "Lead" for the current user
                // role; otherwise a denial dialog is shown.
                if(UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole,"Lead","","Add", getContext())) {

                    // On layouts where portrait_only is false, the highlighted row is cleared and
                    // the selection reset to the first row before the add form replaces the
                    // detail. The size check keeps data.get from running on an empty list.
                    if (!getResources().getBoolean(R.bool.portrait_only) && data.size() > 0) {
                        data.get(LeadListAdapter.selected - 1).selected = false;
                        LeadListAdapter.selected = 1;
                    }

                    LeadAddFragment fragment = new LeadAddFragment();
                    fragment.clearFields();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    // Pops the entire back stack before showing the add form, so back from the
                    // form does not return to earlier detail screens.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                } else {
                    UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!",getContext());
                }
            }
        });

        filterbar(rootView);
        searchBar(rootView);

        return rootView;
    }

    /**
     * Labels the two filter buttons and marks the one matching the static Searchbyfilter, so a
     * recreated view shows the filter last chosen.
     */
    public void filterbar(final View rootView) {

        filterbt1 = (Button) rootView.findViewById(R.id.filterbutton1);
        filterbt2 = (Button) rootView.findViewById(R.id.filterbutton2);

        filterbt1.setText("My Leads");
        filterbt2.setText("All Leads");

        if (Searchbyfilter.equals("myleads"))
            filterbt1.setSelected(true);
        else
            filterbt2.setSelected(true);

        filterbt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterbt1.setSelected(true);
                filterbt2.setSelected(false);
                Searchbyfilter = "myleads";
                LeadListAdapter.selected = 1;
                // A filter change always fetches from offset 0 and clears the cached rows;
                // leadListIndex is updated later by notifyDataSetUpdated.
                LeadsDaoImpl.getInstance().searchData(0, fetchDataLimit,"","",Searchbyfilter);
                progDialog = DialogsUtility.showProgressDialog(getActivity(),
                                "Fetching leads",
                                "Please wait...");
                progDialog.show();
                LeadsDaoImpl.getInstance().getDataList().clear();
            }
        });

        filterbt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterbt2.setSelected(true);
                filterbt1.setSelected(false);
                Searchbyfilter = "allleads";
                LeadListAdapter.selected = 1;
                LeadsDaoImpl.getInstance().searchData(0, fetchDataLimit,"","",Searchbyfilter);
                progDialog = DialogsUtility.showProgressDialog(getActivity(),
                                "Fetching leads",
                                "Please wait...");
                progDialog.show();
                LeadsDaoImpl.getInstance().getDataList().clear();
            }
        });
    }

    /**
     * Sets up the search-by toggle and the search field. The toggle buttons only change Searchby;
     * a search runs only when Enter is pressed in the field.
     */
    public void searchBar(final View rootView) {

        final LinearLayout searchby = (LinearLayout) rootView.findViewById(R.id.searchby);
        searchbt1 = (Button) rootView.findViewById(R.id.searchbybutton1);
        searchbt2 = (Button) rootView.findViewById(R.id.searchbybutton2);

        searchbt1.setText("Name");
        searchbt2.setText("Lead ID");

        if (Searchby.equals("name"))
            searchbt1.setSelected(true);
        else
            searchbt2.setSelected(true);

        searchbt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchbt1.setSelected(true);
                searchbt2.setSelected(false);
                Searchby = "name";
            }
        });

        searchbt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchbt2.setSelected(true);
                searchbt1.setSelected(false);
                Searchby = "leadID";
            }
        });

        searchtext = (EditText) rootView.findViewById(R.id.Search_EditText);

        searchtext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Matching only ACTION_DOWN makes one Enter press start one search instead of one
                // for the down and one for the up event. Returning true consumes the key so the
                // field does not handle it.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    LeadListAdapter.selected = 1;
                    // Storing the text in the static tosearchval makes later pages and recreated
                    // views stay in search mode with this term.
                    tosearchval = searchtext.getText().toString();
                    LeadsDaoImpl.getInstance().searchData(0,fetchDataLimit, Searchby,tosearchval,"");
                    progDialog = DialogsUtility.showProgressDialog(getActivity(),
                                    "Fetching leads",
                                    "Please wait...");
                    progDialog.show();
                    LeadsDaoImpl.getInstance().getDataList().clear();
                    return true;
                }
                return false;
            }
        });

        searchtext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus switches the bar to search mode (search-by shown, filter hidden,
                // cancel shown); losing focus only hides the keyboard, so the bar stays in search
                // mode until cancel is pressed.
                if (!hasFocus) {
                    hideKeyboard(v);
                } else {
                    searchby.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.searchCancelbtn).setVisibility(
                            View.VISIBLE);
                    rootView.findViewById(R.id.filterby).setVisibility(
                            View.GONE);
                }
            }
        });
    }

    /**
     * Clears the search field's focus, then hides the soft keyboard for the given view's window.
     */
    public void hideKeyboard(View view) {
        searchtext.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) view
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Starts a detail fetch for the tapped lead; notifyDetailDataSetUpdated then opens the detail
     * screen. Position is treated as 1-based like LeadListAdapter.selected, so tapping position 3
     * loads data.get(2).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            final int position, long id) {

        progDialog = DialogsUtility.showProgressDialog(getActivity(),
                "Fetching Leads details", "Please wait...");
        progDialog.show();
        LeadsDaoImpl.getInstance().getDetailData().clearAll();
        LeadsDaoImpl.getInstance().getDetailData(
                data.get(position - 1).getLeadId());
        // On layouts where portrait_only is false, the previous row's flag is cleared and every
        // visible row that has a rowlist view is unhighlighted before the tapped one is marked.
        // This stops a recycled row view from keeping an old highlight.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            if (data.get(LeadListAdapter.selected - 1).selected) {
                data.get(LeadListAdapter.selected - 1).selected = false;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if ((parent.getChildAt(i).findViewById(R.id.rowlist)) != null)
                        parent.getChildAt(i).findViewById(R.id.rowlist).setSelected(false);
                }
            }
            view.setSelected(true);
            LeadListAdapter.selected = position;
            data.get(position - 1).selected = true;
        }
    }

    /**
     * Callback for a finished list fetch: refreshes the adapter, ends the pull indicator and
     * dismisses the progress dialog.
     */
    @Override
    public void notifyDataSetUpdated() {

        adapter.notifyDataSetChanged();

        mPullRefreshListView.onRefreshComplete();

        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

        if (data.size() > 0) {
            // On layouts where portrait_only is false, the stored selection is marked and its
            // detail loaded straight away, so the detail pane fills without a tap.
            if (!getResources().getBoolean(R.bool.portrait_only)) {
                data.get(LeadListAdapter.selected - 1).selected = true;
                showDetailOnStart();
            }
            // The next page starts after the rows now held; an empty result resets paging to 0.
            leadListIndex = data.size();
        } else
            leadListIndex = 0;
    }

    /**
     * Loads detail for the row at LeadListAdapter.selected; the caller ensures the list is not
     * empty.
     */
    private void showDetailOnStart() {
        progDialog = DialogsUtility.showProgressDialog(getActivity(),
                        "Fetching leads detail",
                        "Please wait...");
        progDialog.show();
        LeadsDaoImpl.getInstance().getDetailData().clearAll();
        LeadsDaoImpl.getInstance().getDetailData(
                data.get(LeadListAdapter.selected - 1).getLeadId());
    }

    /**
     * Edits are not handled here; onCreateView picks them up through LeadEditFragment.isEdited and
     * reloads the list.
     */
    @Override
    public void notifyDataEdited() {
    }

    /**
     * Callback for a finished detail fetch: dismisses the dialog and shows LeadsBaseFragment in
     * temp_container, added to the back stack so back returns to the list.
     */
    @Override
    public void notifyDetailDataSetUpdated() {

        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

        LeadsBaseFragment fragment = new LeadsBaseFragment();
        FragmentManager fragmentManager = getActivity()
                .getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.temp_container, fragment).addToBackStack(null)
                .commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog so it does not stay on screen after the view is gone.
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        // On layouts where portrait_only is false, the list and selection are cleared so the next
        // view starts at the first row. This is skipped once when one of the recent activity or
        // contacts fragments set isInList. In that case the flags are reset instead, so the list
        // is kept only for that one return.
        if (!getResources().getBoolean(R.bool.portrait_only)
                && LeadsDaoImpl.getInstance().getDataList().size() > 0
                && !LeadRecentActivityFragment.isInList
                && !LeadRecentContactsFragment.isInList) {
            LeadsDaoImpl.getInstance().getDataList()
                    .get(LeadListAdapter.selected - 1).selected = false;
            LeadListAdapter.selected = 1;
            leadListIndex = 0;
            LeadsDaoImpl.getInstance().getDataList().clear();
        } else {
            LeadRecentActivityFragment.isInList = false;
            LeadRecentContactsFragment.isInList = false;
        }
        // Unregistered last, so no DAO callback reaches this fragment after its views are gone.
        LeadsDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void notifyError() {

        // Stops the pull indicator and dialog first, so the screen is usable even if the error
        // body cannot be read.
        mPullRefreshListView.onRefreshComplete();

        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

        try {
            JSONObject errorResponse = LeadsDaoImpl.getInstance()
                    .getErrorObject();
            // The error object must hold an "ErrorCode" string and an "ErrorMessage" array; only
            // the first message is shown, as "Status <code>: <message>". If either key is missing,
            // the JSONException is printed and no dialog appears.
            DialogsUtility
                    .showDialog(
                            getContext(),
                            "Error",
                            "Status "
                                    + errorResponse.getString("ErrorCode")
                                    + ": "
                                    + errorResponse
                                    .getJSONArray("ErrorMessage")
                                    .getString(0),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface,
                                        int i) {
                                    dialogInterface.dismiss();
                                }
                            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adding is handled by LeadAddFragment, so this callback does nothing here.
     */
    @Override
    public void notifyDataAdded() {}
}
