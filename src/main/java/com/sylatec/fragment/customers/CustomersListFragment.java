/*
 * Shows a paged, searchable customer list built on the shared CustomersDaoImpl list, and opens the
 * detail, add and base customer screens. onCreateView registers the fragment as the DAO's
 * listener, sends the first fetch and shows a progress dialog. The DAO then calls
 * notifyDataSetUpdated, notifyDetailDataSetUpdated or notifyError, which refresh the adapter,
 * dismiss the dialog and move the paging offset. The search term, search field, paging offset and
 * CustomerListAdapter.selected are static, so they outlive an instance and are shared with other
 * fragments. onDestroyView unregisters the listener and decides whether the cached list is kept.
 */
package com.sylatec.fragment.customers;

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
import com.sylatec.adapters.customers.CustomerListAdapter;
import com.sylatec.beans.customer.CustomerListItemBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.pulltorefresh.library.PullToRefreshBase;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomersListFragment extends Fragment  implements AdapterView.OnItemClickListener, DataListener {

    private CustomerListAdapter adapter;
    private ProgressDialog progDialog;
    private PullToRefreshListView mPullRefreshListView;
    private ArrayList<CustomerListItemBean> data;
    /**
     * Page size: each request asks for at most 15 rows.
     */
    private static final int fetchDataLimit = 15;
    /**
     * Offset of the next page. After each update it equals the number of rows held, so with 15
     * rows loaded the next pull asks for rows from 15 on. It drops back to 0 when the list is
     * empty or reset.
     */
    public static int customerListIndex = 0;
    /**
     * Set by the constructor when a search term was left over. It makes onCreateView throw away
     * the cached list, which then holds filtered rows.
     */
    boolean emptydata;
    /**
     * Current search term and field ("name" or "AccountNumber"). They are static, so they carry
     * over between instances; an empty term means an unfiltered fetch.
     */
    static String tosearchval;
    static String Searchby;
    Button searchbt1, searchbt2;
    EditText searchtext;

    /**
     * A new instance always starts with the name field and an empty term. The old term is checked
     * before it is cleared, so an uncancelled search marks the cached rows for discarding.
     */
    public CustomersListFragment() {
        Searchby = "name";
        CustomerEditFragment.isEdited = false;
        if(tosearchval!=null && tosearchval.length()>0)
            emptydata = true;
        else
            emptydata = false;
        tosearchval = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registering before the fetches below means their responses reach this fragment;
        // onDestroyView removes it again.
        CustomersDaoImpl.getInstance().addListner(this);
        data = CustomersDaoImpl.getInstance().getDataList();
        // The cached list is reused unless a search was abandoned, a customer was edited or the
        // list was emptied (e.g. by logout). Otherwise it is cleared, and the selection and
        // offset are reset to the first row and offset 0.
        if (emptydata || CustomerEditFragment.isEdited || data.isEmpty()) {
            data.clear();
            CustomerListAdapter.selected = 1;
            customerListIndex = 0;
            CustomersDaoImpl.getInstance().getDataList().clear();
            emptydata = false;
            CustomerEditFragment.isEdited = false;
        }
        // The adapter wraps the DAO's own list, so rows the DAO adds or clears appear once
        // notifyDataSetChanged runs.
        adapter = new CustomerListAdapter(getActivity(), data);
        final View rootView = inflater.inflate(R.layout.fragment_activitylist, container, false);



        // The constructor clears the term, so it is only non-empty here when this instance's view
        // is rebuilt after an Enter-key search. The search controls are then shown again, and the
        // same search is repeated from the current offset.
        if(tosearchval.length()>0) {
            rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.searchby).setVisibility(View.VISIBLE);
            CustomersDaoImpl.getInstance().searchData(customerListIndex, fetchDataLimit,Searchby,tosearchval,"");
            progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching customers", "Please wait...");
            progDialog.show();
        }else{
            rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.GONE);
            rootView.findViewById(R.id.searchby).setVisibility(View.GONE);
            CustomersDaoImpl.getInstance().searchData(customerListIndex, fetchDataLimit,"","","");
            progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching customers", "Please wait...");
            progDialog.show();
        }

        // Cancel drops the term, clears the detail data and resets the selection to the first row
        // and the offset to 0. It then refetches with an empty term and empties the shared list,
        // so the filtered rows are dropped.
        rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tosearchval="";
                hideKeyboard(rootView);
                CustomersDaoImpl.getInstance().getDetailData().clearAll();
                CustomerListAdapter.selected =1;
                rootView.findViewById(R.id.searchby).setVisibility(View.GONE);
                customerListIndex = 0;
                CustomersDaoImpl.getInstance().searchData(customerListIndex, fetchDataLimit,Searchby,tosearchval,"");
                progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching customers", "Please wait...");
                progDialog.show();
                CustomersDaoImpl.getInstance().getDataList().clear();
                searchtext = (EditText) rootView.findViewById(R.id.Search_EditText);
                searchtext.setText("");
                rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.GONE);
            }
        });

        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_contact_list);
        // Only pulling from the end is enabled, so a refresh loads the next page instead of
        // reloading the top.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getActivity()
                        .getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);

                // customerListIndex is the count of rows already held, so this requests the
                // following page with the same term and field.
                CustomersDaoImpl.getInstance().searchData(customerListIndex,fetchDataLimit,Searchby,tosearchval,"");
                progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching customers", "Please wait...");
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
        actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
        actualListView.setAdapter(adapter);
        // Clicks go to onItemClick, where list positions are one ahead of data indices.
        actualListView.setOnItemClickListener(this);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding needs the role to allow Add on Customer; without it only the permission
                // dialog is shown.
                if(UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole,"Customer","","Add",getContext())) {
                    // Where portrait_only is false, the highlighted row is unmarked and the
                    // selection returns to the first row. This indexes data with selected - 1, so
                    // selected must lie between 1 and data.size().
                    if (!getResources().getBoolean(R.bool.portrait_only)) {
                        if (data.size() > 0) {
                            data.get(CustomerListAdapter.selected - 1).selected = false;
                            CustomerListAdapter.selected = 1;
                        }
                    }
                    CustomerAddFragment fragment = new CustomerAddFragment();
                    fragment.clearFields();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    // The whole back stack is popped before the add screen is placed in
                    // temp_container, so back from it skips any screens stacked earlier.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                }else{
                    UserRolesDaoImpl.getInstance().showPermissionDenied("Info","You are not allowed to perform this operation!",getContext());
                }
            }
        });
        searchBar(rootView);

        return rootView;
    }

    /**
     * Wires the two search-field buttons as a pair: clicking one selects it, deselects the other
     * and sets Searchby, which only takes effect at the next search.
     */
    public void searchBar(final View rootView) {
        final LinearLayout searchbylay = (LinearLayout)rootView.findViewById(R.id.searchby);
        searchbt1 = (Button)rootView.findViewById(R.id.searchbybutton1);
        searchbt2 = (Button)rootView.findViewById(R.id.searchbybutton2);
        searchbt1.setText("Name");
        searchbt2.setText("Account Number");

        // The button state comes from the static field, so a rebuilt view shows the field chosen
        // last.
        if (Searchby.equals("name")) {
            searchbt1.setSelected(true);
        } else {
            searchbt2.setSelected(true);
        }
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
                Searchby = "AccountNumber";
            }
        });
        searchtext = (EditText) rootView.findViewById(R.id.Search_EditText);
        searchtext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {

                // Only an Enter key-down starts a search; other keys return false, so the EditText
                // still handles them. The search always starts at offset 0 and resets the static
                // selection to the first row, and the shared list is emptied after the request so
                // the old rows are dropped.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    adapter.selected = 1;
                    tosearchval = searchtext.getText().toString();
                    CustomersDaoImpl.getInstance().searchData(0, fetchDataLimit,Searchby,tosearchval,"");
                    progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching customers", "Please wait...");
                    progDialog.show();
                    CustomersDaoImpl.getInstance().getDataList().clear();
                    return true;
                }
                return false;
            }
        });
        searchtext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the search-by buttons and the cancel button; losing focus
                // hides the keyboard.
                if(!hasFocus){
                    hideKeyboard(v);
                }
                else {
                    searchbylay.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * If the field had focus, clearing it first fires the focus listener with hasFocus false,
     * which calls this method once more. The keyboard is then hidden through the given view's
     * window token.
     */
    public void hideKeyboard(View view) {
        searchtext.clearFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyDataSetUpdated() {
        adapter.notifyDataSetChanged();
        mPullRefreshListView.onRefreshComplete();
        if(progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        if(data.size()>0) {
            if (!getResources().getBoolean(R.bool.portrait_only)) {
                data.get(CustomerListAdapter.selected - 1).selected = true;
                showDetailOnStart();
            }
            customerListIndex = data.size();
        }else
            customerListIndex =0;
    }

    /**
     * Shows its own progress dialog in place of the list one, then requests detail for the
     * selected row by account number. The reply comes back through notifyDetailDataSetUpdated.
     */
    private void showDetailOnStart(){
        progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching customer detail", "Please wait...");
        progDialog.show();
        CustomersDaoImpl.getInstance().getDetailData().clearAll();
        CustomersDaoImpl.getInstance().getDetailData(data.get(CustomerListAdapter.selected - 1).getAccount_number());
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        if(progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        // The detail screen opens only when the DAO returned customer details; otherwise just the
        // dialog is dismissed.
        if (CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails() != null) {
            CustomerBaseFragment fragment = new CustomerBaseFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Customer Details", "Please wait...");
        progDialog.show();
        CustomersDaoImpl.getInstance().getDetailData().clearAll();
        CustomersDaoImpl.getInstance().getDetailData(data.get(position - 1).getAccount_number());
        // Where portrait_only is false, the previous row's flag and every visible row's highlight
        // are cleared before the tapped row is marked. selected is then set to the position,
        // matching its 1-based meaning.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            if (data.get(CustomerListAdapter.selected - 1).selected) {
                data.get(CustomerListAdapter.selected - 1).selected = false;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i).findViewById(R.id.rowlist) != null) {
                        parent.getChildAt(i).findViewById(R.id.rowlist).setSelected(false);
                    }
                }
            }
            view.setSelected(true);
            adapter.selected = position;
            data.get(position - 1).selected = true;
        }
    }



    @Override
    public void notifyError() {
        mPullRefreshListView.onRefreshComplete();
        if(progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        try {
            JSONObject errorResponse = CustomersDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(getContext(), "Error", "Status "+errorResponse.getString("ErrorCode")+": "+ errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        if(!getResources().getBoolean(R.bool.portrait_only) && CustomersDaoImpl.getInstance().getDataList().size()>0 && !CustomerActivitiesFragment.isInList && !CustomerContactsFragment.isInList && !CustomerOpportunitiesFragment.isInList) {
            clearData();
        }else{
            CustomerActivitiesFragment.isInList = false;
            CustomerContactsFragment.isInList = false;
            CustomerOpportunitiesFragment.isInList = false;
        }
        CustomersDaoImpl.getInstance().removeListner(this);
    }
    /**
     * Assumes the list is non-empty and selected is in range, as the caller checks the size. It
     * unmarks the selected row, then resets the selection, the offset and the list.
     */
    public void clearData(){
        CustomersDaoImpl.getInstance().getDataList().get(CustomerListAdapter.selected-1).selected=false;
        CustomerListAdapter.selected = 1;
        customerListIndex = 0;
        CustomersDaoImpl.getInstance().getDataList().clear();
        emptydata = false;
    }
    @Override
    public void notifyDataAdded() {

    }

    @Override
    public void notifyDataEdited() {

    }
}
