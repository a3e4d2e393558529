/*
 * Shows a paged, searchable list of contacts held by the ContactsDaoImpl singleton, and opens a
 * contact's detail or the add form. The fragment registers itself as the DAO's DataListener in
 * onCreateView and removes itself in onDestroyView. Every request (first page, search, pull at the
 * end of the list, row click) shows a progress dialog, and the notify callbacks dismiss it.
 * Paging, the search term and the selected row live in static fields shared with
 * ContactsListAdapter and other fragments, so they persist across instances. When the layout is
 * not portrait_only, the selected row stays highlighted and its detail loads after each list
 * update.
 */
package com.sylatec.fragment.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.EditText;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.contacts.ContactsListAdapter;
import com.sylatec.beans.contacts.ContactListItemBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.pulltorefresh.library.PullToRefreshBase;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsListFragment extends Fragment implements AdapterView.OnItemClickListener, DataListener {
    /**
     * Start offset of the next page request. notifyDataSetUpdated sets it to the number of rows
     * held, so after two pages of 15 it is 30 and the next pull asks from row 30.
     */
    public static int contactListIndex = 0;
    private static final int fetchDataLimit = 15;
    private ContactsListAdapter adapter;
    /**
     * The DAO's own list, which the adapter also shows, so clearing it through the DAO empties the
     * visible rows too.
     */
    private ArrayList<ContactListItemBean> data;
    private PullToRefreshListView mPullRefreshListView;
    EditText searchtext;
    private ProgressDialog progDialog;
    /**
     * Set by the constructor when the previous instance had a search term, so that onCreateView
     * drops the old search's rows.
     */
    boolean emptydata;


    /**
     * Search term shared by all instances. The constructor resets it to empty, but a view
     * recreated from the back stack keeps it and repeats that search.
     */
    static String tosearchval;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

        // Rows and paging are kept when the layout is portrait_only, when the list is empty, or
        // when ContactsActivitiesFragment.isInList is set, and that flag is consumed here.
        // Otherwise the highlight is removed and the shared list and paging are reset, so the next
        // view starts from the first row.
        if (getResources().getBoolean(R.bool.portrait_only)
                || (ContactsDaoImpl.getInstance().getDataList().size() <= 0)
                || ContactsActivitiesFragment.isInList) {
            ContactsActivitiesFragment.isInList = false;
        } else {
            // selected is one-based, matching list click positions, hence the minus one.
            ContactsDaoImpl.getInstance().getDataList().get(ContactsListAdapter.selected - 1).selected = false;
            ContactsListAdapter.selected = 1;
            contactListIndex = 0;
            ContactsDaoImpl.getInstance().getDataList().clear();
        }
        // Unregisters so that DAO callbacks no longer reach a fragment that has lost its view.
        ContactsDaoImpl.getInstance().removeListner(this);
    }

    /**
     * A new instance never starts with a search; any previous term only marks the cached rows as
     * stale. isEdited is cleared here, so in onCreateView it is true only when an edit happened
     * while this instance sat in the back stack.
     */
    public ContactsListFragment() {
        if (tosearchval != null && tosearchval.length() > 0)
            emptydata = true;
        else
            emptydata = false;
        tosearchval = "";
        ContactEditFragment.isEdited = false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered before any request is sent, so that the notify callbacks for that request
        // reach this fragment.
        ContactsDaoImpl.getInstance().addListner(this);
        data = ContactsDaoImpl.getInstance().getDataList();
        // After a search or an edit, cached rows are stale; an emptied list (e.g. by logout)
        // starts again too. The list is emptied and selection and paging go back to the first
        // row.
        if (emptydata || ContactEditFragment.isEdited || data.isEmpty()) {

            data.clear();
            ContactsListAdapter.selected = 1;
            contactListIndex = 0;
            ContactsDaoImpl.getInstance().getDataList().clear();
            emptydata = false;
            ContactEditFragment.isEdited = false;
        }

        adapter = new ContactsListAdapter(getActivity(), data);

        final View rootView = inflater.inflate(R.layout.fragment_contactlist, container, false);
        // tosearchval is non-empty only when the view is recreated without a new instance; then
        // the cancel button stays visible and the same search runs again. Both branches fetch from
        // contactListIndex, which is 0 after a reset and otherwise the count of rows held.
        if (tosearchval.length() > 0) {
            rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.VISIBLE);
            ContactsDaoImpl.getInstance().searchData(contactListIndex, fetchDataLimit, "name", tosearchval, "");
            progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching contacts", "Please wait...");
            progDialog.show();

        } else {
            rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.GONE);
            ContactsDaoImpl.getInstance().searchData(contactListIndex, fetchDataLimit, "name", "", "");
            progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching contacts", "Please wait...");
            progDialog.show();
        }
        rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Returns to the unfiltered first page. Term, detail data, selection and offset
                // are cleared before the request, and the old search's rows are dropped from the
                // shared list.
                tosearchval = "";
                hideKeyboard(rootView);
                ContactsDaoImpl.getInstance().getDetailData().clearAll();
                ContactsListAdapter.selected = 1;
                contactListIndex = 0;
                ContactsDaoImpl.getInstance().searchData(contactListIndex, fetchDataLimit, "name", "", "");
                progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching contacts", "Please wait...");
                progDialog.show();
                ContactsDaoImpl.getInstance().getDataList().clear();

                searchtext = (EditText) rootView.findViewById(R.id.Search_EditText);
                searchtext.setText("");
                rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.GONE);


            }
        });

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Permission is checked only once role data has loaded; with no role data the add
                // form opens unchecked.
                if (UserRolesDaoImpl.getInstance().getDetailData() != null) {
                    if (!UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole,
                            "Contact", "", "Add", getContext())) {
                        UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!", getContext());
                        return;
                    }
                }

                // When not portrait_only, the highlight is moved back to row 1 so it does not stay
                // on a contact while the add form shows.
                if (!getResources().getBoolean(R.bool.portrait_only) && data.size() > 0) {
                    data.get(ContactsListAdapter.selected - 1).selected = false;
                    ContactsListAdapter.selected = 1;
                }
                ContactAddFragment fragment = new ContactAddFragment();
                fragment.clearFields();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // The whole back stack is popped before the add form replaces temp_container, so
                // this transaction is the only entry left.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_contact_list);
        // Pulling from the end loads the next page of the current search from contactListIndex
        // instead of reloading the list.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                ContactsDaoImpl.getInstance().searchData(contactListIndex, fetchDataLimit, "name", tosearchval, "");
                progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching contacts", "Please wait...");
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
        actualListView.setAdapter(adapter);
        actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));

        actualListView.setOnItemClickListener(this);

        searchtext = (EditText) rootView.findViewById(R.id.Search_EditText);
        searchtext.setOnKeyListener(new View.OnKeyListener() {


            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of Enter runs the search, so one press sends one request;
                // returning true consumes the key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    ContactsListAdapter.selected = 1;
                    tosearchval = searchtext.getText().toString();
                    // Starts at offset 0. contactListIndex is not reset here, but
                    // notifyDataSetUpdated sets it from the row count when the reply arrives.
                    ContactsDaoImpl.getInstance().searchData(0, fetchDataLimit, "name", tosearchval, "");
                    progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching contacts", "Please wait...");
                    progDialog.show();
                    ContactsDaoImpl.getInstance().getDataList().clear();
                    return true;
                }
                return false;
            }
        });

        searchtext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard; gaining it shows the cancel button so the
                // search can be cleared.
                if (!hasFocus) {
                    hideKeyboard(v);
                } else {

                    rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.VISIBLE);
                }
            }
        });

        return rootView;
    }

    public void hideKeyboard(View view) {
        searchtext.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Requests the clicked contact's detail; the reply reaches notifyDetailDataSetUpdated,
        // which opens ContactsBaseFragment. position - 1 turns a list position into a data index,
        // so the first contact is clicked at position 1.
        progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching contact Detail", "Please wait...");
        progDialog.show();
        ContactsDaoImpl.getInstance().getDetailData().clearAll();
        ContactsDaoImpl.getInstance().getDetailData(data.get(position - 1).getContact_id());
        // Outside portrait_only the old highlight is cleared on the data row and on every visible
        // row view, then moved to the clicked row; selected stores the one-based position.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            if (data.get(ContactsListAdapter.selected - 1).selected) {
                data.get(ContactsListAdapter.selected - 1).selected = false;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i).findViewById(R.id.rowlist) != null) {
                        data.get(ContactsListAdapter.selected - 1).selected = false;
                        parent.getChildAt(i).findViewById(R.id.rowlist).setSelected(false);
                    }
                }
            }
            view.setSelected(true);
            ContactsListAdapter.selected = position;
            data.get(position - 1).selected = true;
        }

    }

    @Override
    public void notifyDataSetUpdated() {
        // Called by the DAO after a list request completes. It redraws the rows, ends the pull
        // animation and closes the dialog.
        adapter.notifyDataSetChanged();
        mPullRefreshListView.onRefreshComplete();
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
        if (data.size() > 0) {

            // Outside portrait_only the selected row is marked again and its detail requested at
            // once, so each list update also loads a detail.
            if (!getResources().getBoolean(R.bool.portrait_only)) {
                data.get(ContactsListAdapter.selected - 1).selected = true;
                showDetailOnStart();
            }
            // The next page starts after the rows now held; an empty result sets the offset back
            // to 0.
            contactListIndex = data.size();


        } else {
            contactListIndex = 0;
        }
    }

    public void showDetailOnStart() {


        // Loads the detail for the row at selected, which is row 1 after any reset.
        progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Contacts Detail", "Please wait...");
        progDialog.show();
        ContactsDaoImpl.getInstance().getDetailData().clearAll();
        ContactsDaoImpl.getInstance().getDetailData(data.get(ContactsListAdapter.selected - 1).getContact_id());

    }

    @Override
    public void notifyError() {
        mPullRefreshListView.onRefreshComplete();
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
        try {
            // The dialog shows ErrorCode and the first entry of ErrorMessage. If either is
            // missing, the JSONException is only logged and no dialog appears.
            JSONObject errorResponse = ContactsDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(getContext(), "Error", "Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0), 
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        // Each detail reply, whether from a row click or from showDetailOnStart, clears the back
        // stack and shows ContactsBaseFragment in temp_container.
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        //start Contact Base fragment here
        ContactsBaseFragment fragment = new ContactsBaseFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void notifyDataAdded() {

    }

    @Override
    public void notifyDataEdited() {

    }
}
