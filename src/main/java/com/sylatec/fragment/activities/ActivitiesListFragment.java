/*
 * Shows activities fetched page by page from the ActivitiesDaoImpl singleton, with pull-up loading
 * and a search by purpose or category. On layouts that are not portrait-only, it also keeps a
 * highlighted row. The fragment registers as the DAO's DataListener in onCreateView and removes
 * itself in onDestroyView, and the notify callbacks dismiss the progress dialog that each fetch
 * opens. The paging offset, search field and search text are static, so they outlive view
 * re-creation; the constructor resets them. Opening a row's detail leads to
 * notifyDetailDataSetUpdated, which replaces the container with ActivitiesBaseFragment.
 */
package com.sylatec.fragment.activities;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.activities.ActivitiesListAdapter;
import com.sylatec.beans.activities.ActivitiesListItemBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.ActivitiesDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.pulltorefresh.library.PullToRefreshBase;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged, searchable list of activities.
 */
public class ActivitiesListFragment extends Fragment implements AdapterView.OnItemClickListener,
		DataListener{


	private ProgressDialog progDialog;
	private PullToRefreshListView mPullRefreshListView;

	/**
	 * After each successful load it becomes the list size, so a first page of 15 rows gives offset
	 * 15 for the next pull-up. It is reset to 0 on empty results, on cancelling a search and when
	 * the view is destroyed.
	 */
	public static int activityListIndex = 0; // this static variable maintains the current starting index for paging api for fetch user data.

	private ArrayList<ActivitiesListItemBean> data;
	private ActivitiesListAdapter adapter;
	private View rootView;
	/**
	 * Page size passed to every searchData and getData call.
	 */
	private final static int fetchDataLimit = 15;
	
	/**
	 * Field the search filters on, either "purpose" or "category", switched by the two buttons in
	 * searchBar.
	 */
	static String Searchby;
	/**
	 * Text of the active search; an empty string means an unfiltered listing, and onCreateView
	 * checks its length to decide whether to restore the search controls.
	 */
	static String tosearchval;
	EditText searchtext;
	Button searchbt1;
	Button searchbt2;
	/**
	 * Resets the shared static state so a new instance starts at offset 0, with row 1 selected,
	 * the purpose field and no search text.
	 */
	public ActivitiesListFragment() {
		activityListIndex = 0;
		ActivitiesListAdapter.selected = 1;
		Searchby = "purpose";
		tosearchval = "";
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A fetch may still be pending here, and its dialog would otherwise stay open after the
		// view is gone.
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}

		// Unmarks the highlighted item before the shared list is emptied, and resets paging, so
		// the next view starts again from the first page with row 1 selected.
		if (ActivitiesDaoImpl.getInstance().getDataList().size() > 0) {
			ActivitiesDaoImpl.getInstance().getDataList().get(ActivitiesListAdapter.selected - 1).selected = false;
			ActivitiesListAdapter.selected = 1;
			activityListIndex = 0;
			ActivitiesDaoImpl.getInstance().getDataList().clear();
		}
		// Stops DAO callbacks from reaching this fragment after its views are released.
		ActivitiesDaoImpl.getInstance().removeListner(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		
		// Registered before any fetch is issued, so the fetch's notify callback reaches this
		// instance.
		ActivitiesDaoImpl.getInstance().addListner(this);

		// Empties the list held from a previous view before taking the DAO's list again.
		if(data != null)
			data.clear();
		data = ActivitiesDaoImpl.getInstance().getDataList();


		adapter = new ActivitiesListAdapter(getActivity(), data);


		rootView =  inflater.inflate(R.layout.fragment_activitylist, container, false);
		
		// A non-empty saved search means the view is being rebuilt during a search, so the cancel
		// button and field choice are shown again and the fetch repeats that filter from the
		// current offset.
		if (tosearchval.length() > 0) {
			rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.searchby).setVisibility(View.VISIBLE);
			
			ActivitiesDaoImpl.getInstance().searchData(activityListIndex,
					fetchDataLimit,Searchby, tosearchval ,"");

			progDialog = DialogsUtility.showProgressDialog(getActivity(),
					"Fetching activities",
					"Please wait...");
			progDialog.show();
		} else {
			rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.GONE);
			rootView.findViewById(R.id.searchby).setVisibility(View.GONE);
			
			// Unfiltered fetch: the search field and the search text are both passed as empty
			// strings.
			ActivitiesDaoImpl.getInstance().searchData(activityListIndex,
					fetchDataLimit, "","","");

			progDialog = DialogsUtility.showProgressDialog(getActivity(),
					"Fetching activities",
					"Please wait...");
			progDialog.show();

		}

		rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancelling resets the search text, the selection and the offset, then requests
				// the first unfiltered page.
				tosearchval = "";
				hideKeyboard(rootView);
				
				ActivitiesDaoImpl.getInstance()
						.getDetailDataList().clearAll();
				
				rootView.findViewById(R.id.searchby).setVisibility(View.GONE);
				
				ActivitiesListAdapter.selected = 1;
				
				activityListIndex = 0;
				ActivitiesDaoImpl.getInstance().searchData(activityListIndex,
						fetchDataLimit, "","","");

				progDialog = DialogsUtility.showProgressDialog(getActivity(),
						"Fetching activities",
						"Please wait...");
				progDialog.show();
				
				// Drops the rows of the old search from the shared list; the new rows are
				// delivered through notifyDataSetUpdated.
				ActivitiesDaoImpl.getInstance().getDataList().clear();
				
				searchtext = (EditText) rootView.findViewById(R.id.Search_EditText);
				searchtext.setText("");
				rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.GONE);
			}
		});

		// add new button for activity addition
		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The role check runs only once role data is loaded; without role data, the add
				// screen opens with no check.
				if(UserRolesDaoImpl.getInstance().getDetailData() !=null){
			       	   if(UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole, "Activity","","Add",getContext()) == false){
			       		   //show error popup
			       		   UserRolesDaoImpl.getInstance().showPermissionDenied("Info","You are not allowed to perform this operation!",getContext());
			       		   return;
			       	   }
				   }

				// On layouts that are not portrait-only, the highlighted row is unmarked and the
				// selection is reset to 1 before the screen is left.
				if (!getResources().getBoolean(R.bool.portrait_only)) {
					if(data.size() > 0){
						data.get(ActivitiesListAdapter.selected - 1).selected = false;
						ActivitiesListAdapter.selected = 1;
					}
				}
				
				
				
				
				
			
				ActivitiesAddFragment fragment = new ActivitiesAddFragment();
				fragment.clearFields();
				fragment.ActivitiesAddFragment("","");

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				// Popping the whole back stack first leaves the add screen as the only back-stack
				// entry.
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();

			}
		});

		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_contact_list);

		// Set the Refreshable View to be pull up only
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			// Pulling up fetches from the current offset with any active search, so paging
			// continues inside filtered results.
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {


				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// fetch the next page of data
				ActivitiesDaoImpl.getInstance().searchData( activityListIndex, fetchDataLimit,Searchby, tosearchval ,"");
				progDialog = DialogsUtility.showProgressDialog(getActivity(),
						"Fetching activities",
						"Please wait...");
				progDialog.show();
			}
		});

		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		ListView actualListView = mPullRefreshListView.getRefreshableView();

		// Need to use the Actual ListView when registering for Context Menu
		registerForContextMenu(actualListView);

		actualListView.setAdapter(adapter);

		// The empty view appears while the adapter has no rows, for example before the first page
		// arrives.
		actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));

		actualListView.setOnItemClickListener(this);
		
		
		searchBar(rootView);
		return  rootView;
	}
	/**
	 * Wires the purpose and category toggle buttons, search on the Enter key, and focus handling
	 * that shows the search controls or hides the keyboard.
	 */
	public void searchBar(final View rootView){
		final LinearLayout searchbylay = (LinearLayout) rootView.findViewById(R.id.searchby);
		searchbt1 = (Button) rootView.findViewById(R.id.searchbybutton1);
		searchbt2 = (Button) rootView.findViewById(R.id.searchbybutton2);
		searchbt1.setText("Purpose");
		searchbt2.setText("Category");
		
		// Restores the button highlight from the static field; any value other than "purpose"
		// highlights Category.
		if (Searchby.equals("purpose")) {
			searchbt1.setSelected(true);
		}else
			searchbt2.setSelected(true);
		
		searchbt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				searchbt1.setSelected(true);
				searchbt2.setSelected(false);
				Searchby = "purpose";
			}
		});
		
		searchbt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				searchbt2.setSelected(true);
				searchbt1.setSelected(false);
				Searchby = "category";
			}
		});
		

		searchtext = (EditText) rootView.findViewById(R.id.Search_EditText);
		
		
		final String srchtxt = searchtext.getText().toString();
		
		// If the field already holds text when the bar is wired, the list is emptied and the first
		// page is reloaded through getData at offset 0, then the field is blanked.
		if(!searchtext.getText().toString().equals("")) {
			//do a search here
			ActivitiesDaoImpl.getInstance().getDataList().clear();
			activityListIndex=0;
			ActivitiesDaoImpl.getInstance().getData(activityListIndex,
					fetchDataLimit);
			searchtext.setText("");
		}
		
		
		searchtext.setOnKeyListener(new View.OnKeyListener() {
		    // Only an Enter key-down starts a search, always from offset 0 with the typed text.
		    // Returning true consumes that event, and every other key is passed on by returning
		    // false.
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // If the event is a key-down event on the "enter" button
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		            (keyCode == KeyEvent.KEYCODE_ENTER)) {
		          //do a search here
		        	
		       
		        	
		        	ActivitiesListAdapter.selected = 1;
		        	ActivitiesListFragment.tosearchval = searchtext.getText().toString();
		        	ActivitiesDaoImpl.getInstance().searchData(0,fetchDataLimit,Searchby, tosearchval,"");
					progDialog = DialogsUtility.showProgressDialog(getActivity(),
							"Fetching activities",
							"Please wait...");
					progDialog.show();
					
					// Removes the rows of the previous listing; notifyDataSetUpdated later sets
					// the offset from the new rows.
					ActivitiesDaoImpl.getInstance().getDataList().clear();
		          
		          return true;
		        }
		        return false;
		    }
		});
		
		
		searchtext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the keyboard; gaining focus reveals the field buttons and the
				// cancel button.
				if(!hasFocus) {
					hideKeyboard(v);
				}else {
					searchbylay.setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.VISIBLE);
				}
			}
		});
		
		
	}
	
	/**
	 * Clears focus from the search field, then asks the InputMethodManager to hide the soft
	 * keyboard for the given view's window.
	 */
	public void hideKeyboard(View view ) {

		searchtext.clearFocus();

		InputMethodManager inputMethodManager = (InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		progDialog = DialogsUtility.showProgressDialog(getActivity(),
				"Fetching activities detail",
				"Please wait...");
		progDialog.show();
		ActivitiesDaoImpl.getInstance()
		.getDetailDataList().clearAll();
		ActivitiesDaoImpl.getInstance()
		.getDetailData(data.get(position - 1)
		.getActivity_number());
		
		// Clears the highlight on every visible row that has a rowlist view, then highlights the
		// tapped row and records it in both the adapter's static field and the data item.
		if (!getResources().getBoolean(R.bool.portrait_only)) {
			// check if the activities item is already selected

			if (data.get(ActivitiesListAdapter.selected - 1).selected) {
				data.get(ActivitiesListAdapter.selected - 1).selected = false;

				for (int i = 0; i < parent.getChildCount(); i++) {
					if (parent.getChildAt(i)
							.findViewById(R.id.rowlist) != null)
						parent.getChildAt(i)
								.findViewById(R.id.rowlist)
								.setSelected(false);
					else
						continue;
				}
			}
			view.setSelected(true);

			ActivitiesListAdapter.selected = position;
			data.get(position - 1).selected = true;


		}
		
	}	

	@Override
	public void notifyDataSetUpdated() {
		adapter.notifyDataSetChanged();
		mPullRefreshListView.onRefreshComplete();
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}

		// With rows present, the next offset becomes the list size. On layouts that are not
		// portrait-only, the selected row is also marked and its detail requested, so each page
		// load leads on to the detail screen.
		if (data.size() > 0) {
			if (!getResources().getBoolean(R.bool.portrait_only)) {
				data.get(ActivitiesListAdapter.selected - 1).selected = true;
				showDetailOnStart();

			}
			activityListIndex = data.size();
		} else {
			activityListIndex = 0;
		}

	}

	/**
	 * Does what a tap does, but for the stored selection, clearing the old detail before
	 * requesting the new one.
	 */
	private void showDetailOnStart() {
		progDialog = DialogsUtility.showProgressDialog(getActivity(),
				"Fetching activities detail",
				"Please wait...");
		progDialog.show();
		ActivitiesDaoImpl.getInstance()
				.getDetailDataList().clearAll();
		ActivitiesDaoImpl.getInstance()
				.getDetailData(data.get(ActivitiesListAdapter.selected - 1)
						.getActivity_number());
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		ActivitiesBaseFragment fragment = new ActivitiesBaseFragment();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
	}

	@Override
	public void notifyError() {
		mPullRefreshListView.onRefreshComplete();
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		try {
			JSONObject errorResponse = ActivitiesDaoImpl.getInstance().getErrorObject();
			DialogsUtility.showDialog(getContext(),"Error","Status "+errorResponse.getString("ErrorCode")+": "+errorResponse.getJSONArray("ErrorMessage").getString(0),new DialogInterface.OnClickListener() {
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
	public void notifyDataAdded() {

	}

	@Override
	public void notifyDataEdited() {

	}
	
	

}
