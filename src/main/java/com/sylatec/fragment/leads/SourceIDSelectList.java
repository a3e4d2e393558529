/*
 * Shows a paged, searchable list of source IDs for the source type chosen in
 * SourceTypeListFragment, loaded through the MetadataDaoImpl singleton, and stores the tapped
 * row's text and tag in static fields before popping back. onCreateView registers this fragment as
 * a DataListener, binds the adapter to the DAO's data list and sends the first request, with or
 * without the remembered search text. The DAO then calls notifyDataSetUpdated or notifyError,
 * which refresh the list and close the progress dialog. Pulling past the bottom requests the next
 * page. onDestroyView clears the DAO list, resets paging and unregisters the listener.
 */
package com.sylatec.fragment.leads;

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
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.adapters.common.ItemPartySelectListAdapter;
import com.sylatec.adapters.customers.CustomerListAdapter;
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.pulltorefresh.library.PullToRefreshBase;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataListener so the DAO can report back here when a request finishes or fails.
 */
public class SourceIDSelectList extends Fragment 
implements AdapterView.OnItemClickListener, DataListener {
	private ItemPartySelectListAdapter adapter;
	private ProgressDialog progDialog;
	private PullToRefreshListView mPullRefreshListView;
	private ArrayList<MetadataListItemBean> data;
	/**
	 * Page size: each request asks for at most 15 rows.
	 */
	private static final int fetchDataLimit = 15;
	EditText searchtext;
	/**
	 * Static so the selection outlives this fragment after popBackStack. SourceTypeListFragment
	 * resets both to "" when a different type is picked.
	 */
	static public String sourceid;
	static public String sourcevalue;
	/**
	 * Start index for the next page request. notifyDataSetUpdated moves it to the last loaded
	 * item, and the clear button and onDestroyView reset it to 0.
	 */
	public static int sourceIdListIndex = 0;
	/**
	 * Static search text. The constructor resets it, so it is non-empty in onCreateView only when
	 * this same instance rebuilds its view, for example on return from the back stack.
	 */
	static String tosearchval;
	
	public SourceIDSelectList(){
		tosearchval = "";
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered before any request is sent so the reply reaches this fragment. onDestroyView
		// removes it.
		MetadataDaoImpl.getInstance().addListner(this);
				
		data = MetadataDaoImpl.getInstance().getDataList();		
		adapter = new ItemPartySelectListAdapter(getActivity(), data,sourceid);
		final View rootView = inflater.inflate(R.layout.fragment_item_party_selectlist, container, false);
		// A remembered search shows the clear button and re-runs the filtered query from the
		// current index. Otherwise the unfiltered list is requested.
		if(tosearchval.length()>0)
		{
			rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.VISIBLE);
			MetadataDaoImpl.getInstance().searchSourceIDData(SourceIDSelectList.sourceIdListIndex,
					SourceIDSelectList.fetchDataLimit, "value",tosearchval,SourceTypeListFragment.sourceType);
			progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching list", "Please wait...");
			progDialog.show();
		}
		else
		{
			rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.GONE);
			MetadataDaoImpl.getInstance().searchSourceIDData(SourceIDSelectList.sourceIdListIndex,
					SourceIDSelectList.fetchDataLimit, "", "",SourceTypeListFragment.sourceType);
			progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching list", "Please wait...");
			progDialog.show();
		}
		
		//Clear Button
		rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tosearchval = "";
				SourceIDSelectList.this.hideKeyboard(rootView);
				MetadataDaoImpl.getInstance().getDataList().clear();
				SourceIDSelectList.sourceIdListIndex = 0;
				MetadataDaoImpl.getInstance().searchSourceIDData(SourceIDSelectList.sourceIdListIndex,
						SourceIDSelectList.fetchDataLimit, "value","",SourceTypeListFragment.sourceType);				
				MetadataDaoImpl.getInstance().getDataList().clear();
				adapter.notifyDataSetChanged();
				searchtext = (EditText)rootView.findViewById(R.id.Search_EditText);
				searchtext.setText("");
				rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.GONE);
			}
		});
		
		// Initialize PullToRefreshListView
				mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_contact_list);
				// Only pulling from the bottom triggers onRefresh, so the pull acts as "load
				// more".
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME	| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// Asks for the item after the last loaded one. With 15 rows loaded,
						// sourceIdListIndex is 14, so the request starts at 15 and keeps the
						// current search text.
						MetadataDaoImpl.getInstance().searchSourceIDData(SourceIDSelectList.sourceIdListIndex + 1,
								SourceIDSelectList.fetchDataLimit, "value",SourceIDSelectList.tosearchval,SourceTypeListFragment.sourceType);
						progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching list", "Please wait...");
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
				// The empty-text view is shown automatically while the adapter has no rows.
				actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
				FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
		        fab.setVisibility(View.GONE);		
				actualListView.setAdapter(adapter);
				actualListView.setOnItemClickListener(this);
		// Must run before hideKeyboard can be used, because it assigns searchtext.
		searchBar(rootView);
		return rootView;
		
	}
	
	//Search Bar
		public void searchBar(final View rootView){
			searchtext = (EditText)rootView.findViewById(R.id.Search_EditText);
			searchtext.setOnKeyListener(new View.OnKeyListener() {
				
				 @Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
								(keyCode == KeyEvent.KEYCODE_ENTER)) {
							CustomerListAdapter.selected = 1;
							SourceIDSelectList.tosearchval = searchtext.getText().toString();
							MetadataDaoImpl.getInstance().searchSourceIDData(0,
									SourceIDSelectList.fetchDataLimit, "value",SourceIDSelectList.tosearchval,SourceTypeListFragment.sourceType);
							progDialog = DialogsUtility.showProgressDialog(getActivity(), 
									"Fetching list", "Please wait...");
							progDialog.show();
							// Empties the visible rows at once. Results arrive later through
							// notifyDataSetUpdated.
							MetadataDaoImpl.getInstance().getDataList().clear();
							adapter.notifyDataSetChanged();
							// Returning true consumes the Enter key so the EditText does not
							// process it further.
							return true;
						}
						return false;
					}
			});

			 searchtext.setOnFocusChangeListener(new View.OnFocusChangeListener(){
							
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if(!hasFocus)
								{
									hideKeyboard(v);
								}
								else
								{
									rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.VISIBLE);
								}
								
							}
						});
		}

		//Hide Keyboard
		 public void hideKeyboard(View view) {
			    searchtext.clearFocus();
		    	InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		    	 inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		    }
	
	/**
	 * Success callback from the DAO. It stops the pull spinner, closes the dialog and records the
	 * last loaded index for the next page; for example, 30 rows give 29.
	 */
	public void notifyDataSetUpdated() {
		adapter.notifyDataSetChanged();
		mPullRefreshListView.onRefreshComplete();
		if(progDialog != null && progDialog.isShowing()) progDialog.dismiss();
		if(data.size()>0){ sourceIdListIndex = data.size()-1;}
		else{sourceIdListIndex=0;}
	}

	@Override
	public void notifyError() {
		mPullRefreshListView.onRefreshComplete();
		if(progDialog != null && progDialog.isShowing()) progDialog.dismiss();
		
		try {
			JSONObject errorResponse = MetadataDaoImpl.getInstance().getErrorObject();
			
			DialogsUtility.showDialog(getContext(), "Error", "Status "
					+ errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0),
					new DialogInterface.OnClickListener() {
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
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 TextView temptext = (TextView)view.findViewById(R.id.list_title);
		 sourcevalue = temptext.getText().toString();
		 sourceid = temptext.getTag().toString();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			// Returns to the previous screen, which reads sourcevalue and sourceid.
			fm.popBackStack();
		}

	
	

	/**
	 * Part of DataListener. This screen needs no action for these callbacks.
	 */
	@Override
	public void notifyDataAdded() {
	}

	@Override
	public void notifyDataEdited() {
	}

	@Override
	public void notifyDetailDataSetUpdated() {
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(progDialog != null && progDialog.isShowing()){ progDialog.dismiss();}
		if(MetadataDaoImpl.getInstance().getDataList().size()>0){ 
			sourceIdListIndex = 0;
			MetadataDaoImpl.getInstance().getDataList().clear();
		}
			
				
		MetadataDaoImpl.getInstance().removeListner(this);
	}

}
