/*
 * Shows a paged, searchable list of prospects kept by the ProspectsDaoImpl singleton, and reacts
 * to that DAO's DataListener callbacks rather than to return values. onCreateView resets shared
 * paging state when needed, asks the DAO for a page through searchData and shows a progress
 * dialog; notifyDataSetUpdated then refreshes the adapter, dismisses the dialog and moves the
 * static offset prospectsListIndex to the row count, so the next pull from the bottom fetches the
 * following page. Tapping a row clears and requests the prospect's detail data, and
 * notifyDetailDataSetUpdated opens ProspectBaseFragment in temp_container. When
 * R.bool.portrait_only is false, the highlighted row is tracked through the static 1-based
 * ProspectsListAdapter.selected and the selected row's detail loads as soon as a page arrives.
 */
package com.sylatec.fragment.prospect;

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
import com.sylatec.adapters.prospect.ProspectsListAdapter;
import com.sylatec.beans.prospect.ProspectsListItemBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.pulltorefresh.library.PullToRefreshBase;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProspectsListFragment extends Fragment implements AdapterView.OnItemClickListener, DataListener {
    /**
     * Start offset passed to every searchData call; it is set to the row count after each page and
     * back to 0 whenever the list is reset, and being static it survives view recreation.
     */
    public static int prospectsListIndex=0;
    private ArrayList<ProspectsListItemBean> data;
    private PullToRefreshListView mPullRefreshListView;
    private ProspectsListAdapter adapter;
    private ProgressDialog progDialog;
    /**
     * Page size used by every fetch in this fragment.
     */
    private static final int fetchDataLimit=10;
    /**
     * Current search text; an empty value means the fetch is unfiltered.
     */
    String tosearchval;
    /**
     * Column searched by, "name" or "AccountID", switched by the two search-by buttons.
     */
    String Searchbyfilter="name";
    Button searchbt1,searchbt2;
    EditText searchtext;
    /**
     * When true, onCreateView discards the cached rows before fetching, then clears this flag.
     */
    boolean emptydata;

    public ProspectsListFragment() {
        if (this.tosearchval != null){
            if (tosearchval.length() > 0) {
                this.emptydata = true;
            } else {
                this.emptydata = false;
            }
        }


        // Reset the shared edit flag and start with empty search text, so onCreateView's
        // tosearchval.length() check is never made on null and the first fetch is unfiltered.
        ProspectEditFragment.isEdited = false;
        this.tosearchval="";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Register before any fetch so the DAO callbacks for the request below reach this
        // fragment; onDestroyView removes it again.
        ProspectsDaoImpl.getInstance().addListner(this);
        data=ProspectsDaoImpl.getInstance().getDataList();
        // A pending search or a finished edit means the cached rows are stale; an emptied list
        // (e.g. by logout) starts again too. Selection and paging restart at row 1 and offset 0.
        if(emptydata || ProspectEditFragment.isEdited || data.isEmpty()){
            data.clear();
            ProspectsListAdapter.selected=1;
            prospectsListIndex=0;
            ProspectsDaoImpl.getInstance().getDataList().clear();
            emptydata=false;
            ProspectEditFragment.isEdited=false;
        }
        final View rootView = inflater.inflate(R.layout.fragment_activitylist, container, false);
        // A saved search keeps the search bar and cancel button visible and refetches with the
        // filter, e.g. text "Smith" with filter "name" calls searchData(prospectsListIndex, 10,
        // "name", "Smith", "").
        if(tosearchval.length()>0) {
            rootView.findViewById(R.id.searchCancelbtn).setVisibility(rootView.VISIBLE);
            rootView.findViewById(R.id.searchby).setVisibility(rootView.VISIBLE);
            ProspectsDaoImpl.getInstance().searchData(prospectsListIndex, fetchDataLimit, this.Searchbyfilter, this.tosearchval, "");
            // Dismissed by notifyDataSetUpdated or notifyError when the DAO answers.
            progDialog = DialogsUtility.showProgressDialog(getActivity(),"Fetching prospects","Please wait...");
            progDialog.show();
        }else {
            rootView.findViewById(R.id.searchCancelbtn).setVisibility(rootView.GONE);
            rootView.findViewById(R.id.searchby).setVisibility(rootView.GONE);
            ProspectsDaoImpl.getInstance().searchData(prospectsListIndex, fetchDataLimit, "", "", "");

            progDialog = DialogsUtility.showProgressDialog(getActivity(),"Fetching prospects","Please wait...");
            progDialog.show();
        }
        // Cancel ends a search: it clears the text, resets selection to row 1 and offset to 0 and
        // fetches the first unfiltered page. The role check runs only once role detail data is
        // loaded and needs the "Add" right on "Prospect".
        rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserRolesDaoImpl.getInstance().getDetailData() != null){
                    if(!UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole,"Prospect","","Add",getContext())){
                        UserRolesDaoImpl.getInstance().showPermissionDenied("Info","You are not allowed to perform this operation!",getContext());
                        return;
                    }
                }
                tosearchval="";
                hideKeyboard(rootView);
                ProspectsDaoImpl.getInstance().getDetailData().clearAll();
                rootView.findViewById(R.id.searchby).setVisibility(rootView.GONE);
                ProspectsListAdapter.selected=1;
                prospectsListIndex=0;
                ProspectsDaoImpl.getInstance().searchData(prospectsListIndex, fetchDataLimit,"","","");
                progDialog=DialogsUtility.showProgressDialog(getActivity(),"Fetching prospects","Please wait...");
                progDialog.show();
                ProspectsDaoImpl.getInstance().getDataList().clear();
                searchtext=(EditText)rootView.findViewById(R.id.Search_EditText);
                searchtext.setText("");
                rootView.findViewById(R.id.searchCancelbtn).setVisibility(rootView.GONE);

            }
        });
        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_contact_list);
        // Pulling from the bottom calls onRefresh, which requests the next page from
        // prospectsListIndex with the current filter and text.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                //Calling to search data services..
                ProspectsDaoImpl.getInstance().searchData(prospectsListIndex, fetchDataLimit,Searchbyfilter,tosearchval,"");
                progDialog=DialogsUtility.showProgressDialog(getActivity(),"Fetching prospects","Please wait...");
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
        //Assign No Data or Blank List tv on Screen
        actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
        // The adapter is built over data, so notifyDataSetChanged later shows whatever rows the
        // list holds at that time.
        adapter = new ProspectsListAdapter(getActivity(), data);
        actualListView.setAdapter(adapter);
        actualListView.setOnItemClickListener(this);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the two-pane layout the highlighted row is cleared before leaving; the size
                // check skips it when the list is shorter than the 1-based selection, e.g. 0 rows
                // with selected 1 gives 0 >= 1, so nothing is indexed.
                if(!getResources().getBoolean(R.bool.portrait_only)){
                    if(data.size() >= ProspectsListAdapter.selected)
                        data.get(ProspectsListAdapter.selected-1).selected=false;
                    ProspectsListAdapter.selected=1;
                }

                //Adding new Prospect Fragment
                ProspectAddFragment prospectAddFragment = new ProspectAddFragment();
                prospectAddFragment.clearFields();
                //create a fragment transaction to begin the transaction and replace the fragment
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Popping the whole back stack first leaves the add screen as the only back-stack
                // entry.
                fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.beginTransaction().replace(R.id.temp_container, prospectAddFragment).addToBackStack(null).commit();
            }
        });
        searchBar(rootView);

        return rootView;
    }
    /**
     * Wires the two filter buttons and the search box; the initially selected button mirrors
     * Searchbyfilter, which the buttons only change without refetching.
     */
    public void searchBar(final View rootView){
        final LinearLayout searchby=(LinearLayout)rootView.findViewById(R.id.searchby);
        searchbt1 =(Button)rootView.findViewById(R.id.searchbybutton1);
        searchbt2 =(Button)rootView.findViewById(R.id.searchbybutton2);
        searchbt1.setText("Name");
        searchbt2.setText("Account ID");
        if(Searchbyfilter.equals("name")){
            searchbt1.setSelected(true);
        }else {
            searchbt2.setSelected(true);
        }
        searchbt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchbt1.setSelected(true);
                searchbt2.setSelected(false);
                Searchbyfilter="name";
            }
        });
        searchbt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchbt2.setSelected(true);
                searchbt1.setSelected(false);
                Searchbyfilter="AccountID";
            }
        });
        searchtext = (EditText)rootView.findViewById(R.id.Search_EditText);
        // Only ENTER on key-down starts a search: it fetches the first page at offset 0 with the
        // current filter and consumes the key by returning true; every other key returns false so
        // the EditText still handles it.
        searchtext.setOnKeyListener(new View.OnKeyListener(){

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_ENTER:
                            ProspectsListAdapter.selected = 1;
                            tosearchval = searchtext.getText().toString();
                            ProspectsDaoImpl.getInstance().searchData(0, fetchDataLimit, Searchbyfilter, tosearchval, "");
                            progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching prospects", "Please wait...");
                            progDialog.show();
                            ProspectsDaoImpl.getInstance().getDataList().clear();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // Gaining focus reveals the filter row and cancel button; losing it hides the soft
        // keyboard.
        searchtext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if(!b){
                    hideKeyboard(v);
                }else {
                    searchby.setVisibility(searchby.VISIBLE);
                    rootView.findViewById(R.id.searchCancelbtn).setVisibility(rootView.VISIBLE);
                }
            }
        });

    }
    /**
     * Drops focus from the search box, then asks the input method service to hide the keyboard for
     * the window of the given view.
     */
    public void hideKeyboard(View view){
        searchtext.clearFocus();
        InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Loads the tapped prospect's detail; notifyDetailDataSetUpdated then opens the detail screen.
     * In the two-pane layout it also moves the highlight: the old row's flag is cleared, every
     * visible rowlist view is unselected, then the tapped row is marked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        progDialog=DialogsUtility.showProgressDialog(getActivity(),"Fetching Prospect details","Please wait...");
        progDialog.show();
        ProspectsDaoImpl.getInstance().getDetailData().clearAll();
        // List positions are offset by one because of the pull-to-refresh header
        ProspectsDaoImpl.getInstance().getDetailData(data.get(position-1).getAccount());
        if(!getResources().getBoolean(R.bool.portrait_only)){
            if(data.get(ProspectsListAdapter.selected-1).selected){
                data.get(ProspectsListAdapter.selected-1).selected=false;
                for(int i = 0; i < parent.getChildCount(); i++){
                    if(parent.getChildAt(i).findViewById(R.id.rowlist) != null)
                        parent.getChildAt(i).findViewById(R.id.rowlist).setSelected(false);
                }
            }
            view.setSelected(true);
            // selected stores the header-offset list position, so the data index is selected-1;
            // tapping position 3 marks data.get(2) and sets selected to 3.
            ProspectsListAdapter.selected=position;
            data.get(position-1).selected=true;

        }
    }

    @Override
    public void notifyDataEdited() {
        //do nothing
    }

    @Override
    public void notifyDataAdded() {
        //do nothing
    }

    /**
     * Called when a page arrives. If the first page brings 10 rows, prospectsListIndex becomes 10
     * and the next pull asks from offset 10; an empty result resets it to 0.
     */
    @Override
    public void notifyDataSetUpdated() {
        adapter.notifyDataSetChanged();

        mPullRefreshListView.onRefreshComplete();
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        if(data.size()>0 ) {
            // In the two-pane layout the selected row is marked and its detail fetched at once, so
            // the detail pane fills without a tap.
            if (!getResources().getBoolean(R.bool.portrait_only)) {
                data.get(ProspectsListAdapter.selected - 1).selected = true;
                showDetailOnStart();
            }
            prospectsListIndex=data.size();

        }else{
            prospectsListIndex=0;
        }
    }

    /**
     * Clears the detail data, then requests the detail of the row at selected-1; the answer comes
     * through notifyDetailDataSetUpdated.
     */
    private void showDetailOnStart() {
        progDialog=DialogsUtility.showProgressDialog(getActivity(),"Fetching Prospect detail","Please wait...");
        progDialog.show();
        ProspectsDaoImpl.getInstance().getDetailData().clearAll();
        ProspectsDaoImpl.getInstance().getDetailData(data.get(ProspectsListAdapter.selected-1).getAccount());
    }

    /**
     * Each detail answer replaces temp_container with a new ProspectBaseFragment and adds a
     * back-stack entry.
     */
    @Override
    public void notifyDetailDataSetUpdated() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        ProspectBaseFragment prospectBaseFragment = new ProspectBaseFragment();
        FragmentManager fragmentManager= getActivity().getSupportFragmentManager();

        fragmentManager.beginTransaction().replace(R.id.temp_container,prospectBaseFragment).addToBackStack(null).commit();
    }

    /**
     * In the two-pane layout with cached rows, and with no child list open, the selection, offset
     * and rows are reset so the next view starts from page one. A child list sets one of the
     * isInList flags, and then the rows are kept and the flags are cleared instead.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        if (!getResources().getBoolean(R.bool.portrait_only) && ProspectsDaoImpl.getInstance().getDataList().size() > 0 && !ProspectActivitiesFragment.isInList && !ProspectsRecentContactsFragment.isInList && !ProspectOpportunitiesFragment.isInList) {
            ProspectsDaoImpl.getInstance().getDataList().get(ProspectsListAdapter.selected-1).selected=false;
            ProspectsListAdapter.selected = 1;
            prospectsListIndex = 0;
            ProspectsDaoImpl.getInstance().getDataList().clear();
        }else {
            ProspectsRecentContactsFragment.isInList = false;
            ProspectActivitiesFragment.isInList = false;
            ProspectOpportunitiesFragment.isInList = false;
        }
        // Unregister last so no DAO callback touches this fragment's destroyed views.
        ProspectsDaoImpl.getInstance().removeListner(this);
    }

    /**
     * Ends the refresh and dialog, then shows the DAO's error object, which must hold an ErrorCode
     * string and an ErrorMessage array. For example {"ErrorCode":"404","ErrorMessage":["Not
     * found"]} shows "Status 404: Not found"; a missing key only prints the stack trace.
     */
    @Override
    public void notifyError() {
        mPullRefreshListView.onRefreshComplete();
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

        try {
            JSONObject errorObj=ProspectsDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(getContext(),"Error","Status "+errorObj.getString("ErrorCode")+": "+errorObj.getJSONArray("ErrorMessage").getString(0),new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
