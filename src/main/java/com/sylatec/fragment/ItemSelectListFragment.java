/*
 * Shows a paged, searchable list of items loaded through MetadataDaoImpl and records the tapped
 * item in static fields that line-editing forms read. The constructor resets the search mode to
 * item id and clears the search term. onCreateView then registers as a DAO listener, binds the
 * list to the DAO's data list and requests the first page, filtered if a term is still set.
 * Pulling from the end asks for the page after itemListIndex, and notifyDataSetUpdated moves
 * itemListIndex to the last loaded row. Tapping a row stores its text and tag, asks any open
 * add-line form to load product details and pops back; onDestroyView clears the shared list and
 * unregisters.
 */
package com.sylatec.fragment;

import android.app.Activity;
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
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.adapters.common.SelectListAdapter;
import com.sylatec.adapters.customers.CustomerListAdapter;
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.fragment.customers.AddSalesOrderLineFragment;
import com.sylatec.pulltorefresh.library.PullToRefreshBase;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user search for and pick an item.
 */
public class ItemSelectListFragment extends Fragment implements
        AdapterView.OnItemClickListener,DataListener {

    /**
     * Index of the last loaded row, or 0 when the list is empty; static, so it persists across
     * instances until onDestroyView or a data update resets it.
     */
    public static int itemListIndex = 0;
    private SelectListAdapter adapter;
    /**
     * Rows requested per page.
     */
    private static final int fetchDataLimit=15;
    EditText searchtext;
    Button searchbt1,searchbt2;
    /**
     * Tag of the chosen row; it is the id passed to getProductDetail and the item id that
     * EditSalesQuotationLineFragment shows.
     */
    public static String itemnameTag ="";
    /**
     * Visible text of the chosen row.
     */
    public static String itemname = "";
    public static String itemCategory="";
    private PullToRefreshListView mPullRefreshListView;
    private ArrayList<MetadataListItemBean> data;
    /**
     * Search mode, set to "itemid" or "name" by the two mode buttons and sent with every request.
     */
    static String Searchby;
    static String tosearchval;

    /**
     * Mandatory constructor for instantiating the fragment; also resets the search state.
     */
    public ItemSelectListFragment() {
        // These fields are static, so the reset happens only when a new instance is created; a
        // view rebuilt from the same instance keeps its mode and term.
        Searchby = "itemid";
        tosearchval = "";
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        MetadataDaoImpl.getInstance().addListner(this);
        data = MetadataDaoImpl.getInstance().getDataList();
        adapter = new SelectListAdapter(getActivity(), data,itemname);
        final View rootView = inflater.inflate(R.layout.fragment_activitylist, container, false);

        // With a term still set, the cancel button and mode bar stay visible and the filtered
        // search is repeated from itemListIndex; otherwise an unfiltered request is made with
        // empty mode and term.
        if(tosearchval.length() >0 ){

            rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.searchby).setVisibility(View.VISIBLE);
            MetadataDaoImpl.getInstance().searchItemsData(itemListIndex,fetchDataLimit, Searchby, tosearchval, "");

        }else {
            rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.GONE);
            rootView.findViewById(R.id.searchby).setVisibility(View.GONE);
            MetadataDaoImpl.getInstance().searchItemsData(itemListIndex, fetchDataLimit, "", "", "");
        }

        rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel clears the term, resets paging to row 0 and requests an unfiltered first
                // page, keeping the chosen mode. It then clears the list so old rows disappear
                // from the adapter, and empties the search field.
                tosearchval = "";
                hideKeyboard(rootView);
                MetadataDaoImpl.getInstance().getDataList().clear();

                itemListIndex=0;
                MetadataDaoImpl.getInstance().searchItemsData(itemListIndex,fetchDataLimit, Searchby, "", "");
                MetadataDaoImpl.getInstance().getDataList().clear();
                adapter.notifyDataSetChanged();
                searchtext =(EditText) rootView.findViewById(R.id.Search_EditText);
                searchtext.setText("");
                rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.GONE);
            }
        });

        mPullRefreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.pull_refresh_contact_list);
        // PULL_FROM_END makes the pull gesture at the bottom of the list work as "load more".
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // The current date and time, abbreviated, become the pull header's last-updated
                // label.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // itemListIndex is the last loaded row, so adding 1 asks for the next page.
                // For example, 15 rows loaded gives 14, and the request starts at 15.
                MetadataDaoImpl.getInstance().searchItemsData(itemListIndex+1, fetchDataLimit,Searchby,tosearchval,"");

            }
        });

        ((PullToRefreshListView) mPullRefreshListView)
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    // Empty: reaching the last row requests nothing; only the pull gesture loads
                    // another page.
                    @Override
                    public void onLastItemVisible() {


                    }
                });

        ListView actualListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        // The empty-text view is shown whenever the adapter has no rows, for example right after a
        // search clears the list.
        actualListView.setEmptyView(rootView
                .findViewById(R.id.empty_text_pulltorefresh));
        actualListView.setAdapter(adapter);
        actualListView.setOnItemClickListener(this);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // The floating action button is hidden because this screen only picks an item.
        fab.setVisibility(View.GONE);

        searchBar(rootView);

        return rootView;
    }

    /**
     * Sets up the two mode buttons and the search field inside the given root view.
     */
    public void searchBar(final View rootView){
        final LinearLayout searchby = (LinearLayout) rootView.findViewById(R.id.searchby);
        searchbt1 =(Button) rootView.findViewById(R.id.searchbybutton1);
        searchbt2 =(Button) rootView.findViewById(R.id.searchbybutton2);

        searchbt1.setText("Item ID");
        searchbt2.setText("Name");

        // Restores the button highlight from the static mode; any value other than "itemid"
        // highlights Name.
        if(Searchby.equals("itemid")){
            searchbt1.setSelected(true);
        }else {
            searchbt2.setSelected(true);
        }

        searchbt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                // Changing mode starts no search; the new mode applies to the next Enter or page
                // request.
                searchbt1.setSelected(true);
                searchbt2.setSelected(false);
                Searchby= "itemid";



            }
        });

        searchbt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                searchbt2.setSelected(true);
                searchbt1.setSelected(false);
                Searchby = "name";



            }
        });


        searchtext = (EditText) rootView.findViewById(R.id.Search_EditText);
        searchtext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down of Enter searches, so the matching key-up does not search
                // twice; returning true consumes the key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    CustomerListAdapter.selected = 1;
                    tosearchval = searchtext.getText().toString();
                    // A new term always starts at row 0; the list is then cleared so old rows
                    // vanish, and notifyDataSetUpdated recomputes itemListIndex when results
                    // arrive.
                    MetadataDaoImpl.getInstance().searchItemsData(0,fetchDataLimit,Searchby,tosearchval,"");

                    MetadataDaoImpl.getInstance().getDataList().clear();
                    adapter.notifyDataSetChanged();

                    return true;
                }

                return false;
            }
        });

        searchtext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard; gaining focus reveals the mode bar and the
                // cancel button.
                if (!hasFocus) {
                    hideKeyboard(v);


                } else {

                    searchby.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void hideKeyboard(View view)
    {
        // Focus is cleared before the keyboard is hidden, using the window token of the given
        // view.
        searchtext.clearFocus();
        InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void notifyDataSetUpdated() {
        // Called by the DAO after a page loads; it redraws the rows and ends the pull spinner.
        adapter.notifyDataSetChanged();
        mPullRefreshListView.onRefreshComplete();
        if (data.size() > 0) {
            // With 30 rows loaded, itemListIndex becomes 29 and the next pull requests from row
            // 30.
            itemListIndex = data.size()-1;
        } else {
            itemListIndex = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row's list_title view supplies both values: its text becomes itemname and its tag
        // becomes itemnameTag.
        TextView temptext =((TextView)view.findViewById(R.id.list_title));
        itemname = temptext.getText().toString();
        itemnameTag = temptext.getTag().toString();
        // Each add-line form is told only if its pd exists; forms not called here pick up
        // itemnameTag when their view is rebuilt.
        if(AddSalesOrderLineFragment.pd != null){
            AddSalesOrderLineFragment.pd.getProductDetail(temptext.getTag().toString());
        }

        if (AddQuotationLineFragment.pd != null) {
            AddQuotationLineFragment.pd.getProductDetail(temptext.getTag().toString());
        }

        // Popping returns to the form that opened the picker.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }

    @Override
    public void notifyDetailDataSetUpdated() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the shared list and resetting paging makes the next opening start from row 0;
        // when the list is already empty the index is left unchanged.
        if (MetadataDaoImpl.getInstance().getDataList().size() > 0) {
            itemListIndex = 0;
            MetadataDaoImpl.getInstance().getDataList().clear();
        }

        MetadataDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void notifyError() {
        // The spinner is stopped even on failure, so the list does not stay in its refreshing
        // state.
        mPullRefreshListView.onRefreshComplete();
        try {
            JSONObject errorResponse = MetadataDaoImpl.getInstance().getErrorObject();
            // Same message format as elsewhere: "Status " plus ErrorCode, then the first
            // ErrorMessage entry; a missing key only prints the JSONException.
            DialogsUtility.showDialog(getContext(), "Error", "Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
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
    public void notifyDataEdited() {

    }

    @Override
    public void notifyDataAdded() {

    }
}
