/*
 * Shows a paged list of contacts that match a search field and value, and opens the detail of the
 * chosen contact. The fragment registers as a DataListener on the ContactsDaoImpl singleton and
 * shares the DAO's own data list. Each searchData call ends in notifyDataSetUpdated or
 * notifyError, and each detail request ends in notifyDetailDataSetUpdated, which places a
 * ContactsBaseFragment in temp_container. ContactsListAdapter.selected is a static, 1-based row
 * position shared with the adapter. On layouts that are not portrait-only, the selected row is
 * highlighted and its detail loads automatically, and pulling from the end of the list fetches the
 * next page.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.contacts.ContactsListAdapter;
import com.sylatec.beans.contacts.ContactListItemBean;
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.fragment.contacts.ContactsBaseFragment;
import com.sylatec.fragment.contacts.ContactsListFragment;
import com.sylatec.pulltorefresh.library.PullToRefreshBase;
import com.sylatec.pulltorefresh.library.PullToRefreshBase.Mode;
import com.sylatec.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.sylatec.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsListTempFragment extends Fragment implements
		OnItemClickListener, DataListener {
	private ArrayList<ContactListItemBean> data;
	private ContactsListAdapter adapter;
	/**
	 * Index in data of the last loaded item, and the next page is requested from
	 * contactListIndex+1. For example, after a first page of 15 rows it is 14, so the next request
	 * starts at 15.
	 */
	public int contactListIndex = 0;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Page size passed to every searchData call.
	 */
	private static final int fetchDataLimit = 15;
	private ProgressDialog progDialog;
	private View rootView;
	String searchField;
	String searchValue;

	/**
	 * Declared with a void return type, so this is an ordinary method, not a constructor, and must
	 * be called explicitly. Clearing more makes the next notifyDataSetUpdated search the loaded
	 * rows for this contact id and select it.
	 */
	public void ContactsListTempFragment(String id) {
		more = false;
		this.id = id;

	}

	/**
	 * Must run before onCreateView so that the first fetch uses these criteria. It also resets the
	 * shared selection to the first row and the page index to zero.
	 */
	public void setSearchData(String searchField, String searchValue) {
		this.searchField = searchField;
		this.searchValue = searchValue;
		ContactsListAdapter.selected = 1;
		contactListIndex = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Any progress dialog still open is closed together with the view.
		if (progDialog!=null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		// Resets the shared static selection and ContactsListFragment's static index, then empties
		// the DAO list that data points at. Unregistering means DAO callbacks no longer reach this
		// fragment.
		ContactsListAdapter.selected = 1;

		ContactsListFragment.contactListIndex = 0;
		ContactsDaoImpl.getInstance().getDataList().clear();
		ContactsDaoImpl.getInstance().removeListner(this);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registering before searchData lets the result callback reach this fragment. The shared
		// list is cleared so rows from an earlier search are not shown, and because data refers to
		// that same list, the adapter sees whatever the DAO puts in it.
		ContactsDaoImpl.getInstance().addListner(this);
		ContactsDaoImpl.getInstance().getDataList().clear();
		data = ContactsDaoImpl.getInstance().getDataList();
		adapter = new ContactsListAdapter(getActivity(), data);
		// First page, starting at offset 0 with up to fetchDataLimit rows. The dialog stays open
		// until notifyDataSetUpdated or notifyError dismisses it.
		ContactsDaoImpl.getInstance().searchData(0, fetchDataLimit,searchField,
				searchValue, "");
		progDialog = DialogsUtility.showProgressDialog(getActivity(),
				"Fetching contacts", "Please wait...");
		progDialog.show();
		
		rootView = inflater.inflate(R.layout.fragment_tempactivitylist, container, false);
		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_contact_list);
	    
		// Only a pull at the bottom triggers onRefresh, which loads the next page rather than
		// reloading from the top.
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			
	    	@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
	                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Requests the page after the last loaded item, and the progress dialog is
				// replaced by a new one for this fetch.
				ContactsDaoImpl.getInstance().searchData(contactListIndex+1,
						fetchDataLimit,searchField,searchValue,"");
				progDialog = DialogsUtility.showProgressDialog(getActivity(),
						"Fetching contacts", "Please wait...");
				progDialog.show();
				
			}
		});
		
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				
			}
		});
		
		
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		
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
		progDialog = DialogsUtility.showProgressDialog(getActivity(),
				"Fetching Contacts detail", "Please wait...");
		progDialog.show();
		// Old detail is cleared before the request so the detail callback sees only this contact.
		// Positions here are treated as 1-based, so data is read at position-1; for example,
		// position 3 requests the contact at data index 2.
		ContactsDaoImpl.getInstance().getDetailData().clearAll();
		ContactsDaoImpl.getInstance().getDetailData(data.get(position-1).getContact_id());
				
		// The two-pane branch clears the previous row's selected flag and the selected state of
		// every visible row that has a rowlist view. It then marks the clicked row and stores its
		// position in ContactsListAdapter.selected.
		if(!getResources().getBoolean(R.bool.portrait_only)){                                 // if the layout is not portrait-only
			
			if(data.get(ContactsListAdapter.selected-1).selected){
				data.get(ContactsListAdapter.selected-1).selected=false;
				for(int i=0;i<parent.getChildCount();i++){
					if(parent.getChildAt(i).findViewById(R.id.rowlist)!=null){
						parent.getChildAt(i).findViewById(R.id.rowlist).setSelected(false);
					}
				}
			}
			
			view.setSelected(true);
			
			ContactsListAdapter.selected = position;
			data.get(position-1).selected=true;
		}
	}

	@Override  
	public void notifyDataSetUpdated() {      
		// Runs after each search result: the adapter redraws from the shared list, the pull
		// animation stops and the fetch dialog closes.
		adapter.notifyDataSetChanged();
		mPullRefreshListView.onRefreshComplete(); 
		if (progDialog!=null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		if (data.size() > 0) {
			
			// When more is false, an id is waiting to be selected. Each row whose contact id
			// equals it sets selected to that row's 1-based position, so with duplicates the last
			// match wins.
			if(!more)
            {
	          // finding the position where the object is present and assigning that position as selected  
				for(int i=0;i<data.size();i++)
				{
					 if(data.get(i).getContact_id().equals(id))
					 {
						ContactsListAdapter.selected=i+1;
					 }
				}
			 
            }
			
			// Two-pane layouts highlight the selected row and reload its detail after every page.
			// Portrait-only layouts load a detail only once, while more is still false.
			if (!getResources().getBoolean(R.bool.portrait_only)) {          // if the layout is not portrait-only
				data.get(ContactsListAdapter.selected - 1).selected = true;
				showDetailOnStart();
				more=true;
			} else{
				
				if(!more)
				{
					showDetailOnStart();
					more=true;
				}
			}
				// After a page that brings the list to 30 rows this becomes 29, so the next
				// refresh asks for offset 30.
				contactListIndex = data.size() - 1;                             // contact list index should always point to index of the last item so that we can fetch the next paginated data

		} else {                                                                // if no data returned from server 

			// An empty result resets the page index to zero.
			contactListIndex = 0;
		}
	}
	
	
	private void directToDetail() {
	}

	private void showDetailOnStart() {
		progDialog = DialogsUtility.showProgressDialog(getActivity(),
				"Fetching Contacts detail", "Please wait...");
		progDialog.show();
		ContactsDaoImpl.getInstance().getDetailData().clearAll();
		// Loads the detail for the row at ContactsListAdapter.selected, converting its 1-based
		// position to a data index.
		ContactsDaoImpl.getInstance().getDetailData(data.get(ContactsListAdapter.selected - 1).getContact_id());
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		if (progDialog!=null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		ContactsBaseFragment contactsBaseFragment = new ContactsBaseFragment(); 
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// Portrait-only layouts add the replacement to the back stack so that Back returns to the
		// list. Otherwise the detail pane is replaced in place with no back stack entry.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			fragmentManager
			.beginTransaction()
			.replace(R.id.temp_container,
					contactsBaseFragment).addToBackStack(null).commit();
		} else {
			fragmentManager
			.beginTransaction()
			.replace(R.id.temp_container,
					contactsBaseFragment).commit();
		}
	}

	@Override
	   public void notifyDataAdded() {      
	}

	
	 @Override	    
	   public void notifyDataEdited() {      
		     
	}
	
	
	@Override
	public void notifyError() {
		mPullRefreshListView.onRefreshComplete();
		if (progDialog!=null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		JSONObject errorResponse;
		try {
			// The error object is read as JSON with an ErrorCode and an ErrorMessage array. For
			// example, code 404 with first message "Not found" shows "Status 404: Not found". A
			// missing key raises JSONException, which is only printed, and no dialog appears.
			errorResponse = ContactsDaoImpl.getInstance().getErrorObject();
			DialogsUtility.showDialog(getContext(), "Error", "Status "
					+ errorResponse.getString("ErrorCode") + ": "
					+ errorResponse.getJSONArray("ErrorMessage").getString(0),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							dialogInterface.dismiss();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * id is the contact to select once data arrives. more starts true, so no lookup happens unless
	 * the id-setting method has cleared it, and it becomes true again after the first detail load.
	 */
	String id;
	boolean more=true;
	
	
	
}
