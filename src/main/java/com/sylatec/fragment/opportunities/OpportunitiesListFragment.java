/*
 * Shows a paged, searchable list of opportunities backed by the shared OpportunitiesDaoImpl list,
 * and opens the detail or add screens from it. onCreateView registers the fragment as the DAO's
 * DataListener and issues a searchData request, either a text search or a "my/all" filter, and the
 * DAO reports back through notifyDataSetUpdated, notifyDetailDataSetUpdated or notifyError. Static
 * fields keep the search text, search field, filter and next-page offset across fragment
 * instances, and OpportunitiesListAdapter.selected holds the one-based highlighted row. Every
 * request shows a progress dialog that the matching callback dismisses, and onDestroyView
 * unregisters the listener.
 */
package com.sylatec.fragment.opportunities;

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
import com.sylatec.adapters.opportunities.OpportunitiesListAdapter;
import com.sylatec.beans.opportunities.OpportunitiesListItemBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.pulltorefresh.library.PullToRefreshBase;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OpportunitiesListFragment extends Fragment implements AdapterView.OnItemClickListener, DataListener {

	/**
	 * Page size sent as the limit of every searchData call.
	 */
	private static final int fetchDataLimit = 10;
	/**
	 * Offset of the next page, shared by all instances; after each load it equals the number of
	 * rows held, so pulling at the end asks for the rows after them.
	 */
	public static int opportunitiesListIndex = 0;

	private ArrayList<OpportunitiesListItemBean> data;
	private OpportunitiesListAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private ProgressDialog progDialog;
	/**
	 * Static so the chosen search field and filter outlive a single fragment instance; each
	 * constructor resets them to "name" and "myopportunities".
	 */
	static String Searchby, Searchbyfilter;
	static  String tosearchval;
	EditText searchtext;
	Button searchbt1, searchbt2, filterbt1, filterbt2;
	/**
	 * Set when the constructor finds a search left over from an earlier instance, so onCreateView
	 * drops the rows that search loaded.
	 */
	boolean emptydata;

	public OpportunitiesListFragment() {
		Searchby = "name";
		// Must be read before tosearchval is cleared below, since it tells whether the previous
		// instance ended in search mode.
		if(tosearchval!=null && tosearchval.length()>0)
			emptydata = true;
		else
			emptydata = false;
		tosearchval = "";
		// Clears the edit flag at construction, so only a flag set after this point makes
		// onCreateView reload.
		OpportunitiesEditFragment.isEdited = false;
		Searchbyfilter = "myopportunities";
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registers before any request below is sent, so the DAO's callbacks reach this fragment.
		OpportunitiesDaoImpl.getInstance().addListner(this);
		// Holds the DAO's own list rather than a copy, so clearing it here or through
		// getDataList() empties what the adapter shows.
		data = OpportunitiesDaoImpl.getInstance().getDataList();


		// Drop rows from a stale search or an edit, or restart an emptied list (e.g. by logout),
		// so this view starts again at offset 0 with the first row selected.
		if(emptydata || OpportunitiesEditFragment.isEdited || data.isEmpty())
		{	data.clear();
		OpportunitiesListAdapter.selected = 1;
		opportunitiesListIndex = 0;
		OpportunitiesDaoImpl.getInstance().getDataList().clear();
		emptydata = false;
		OpportunitiesEditFragment.isEdited = false;
		}

		final View rootView = inflater.inflate(R.layout.fragment_filterlists, container, false);

		// A non-empty search text restores search mode (cancel button and search-field bar) and
		// reruns that search; otherwise the filter bar is shown and the current filter is fetched.
		if(tosearchval.length()>0)
		{
			rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.filterby).setVisibility(View.GONE);

			rootView.findViewById(R.id.searchby).setVisibility(View.VISIBLE);
			OpportunitiesDaoImpl.getInstance().searchData(opportunitiesListIndex, fetchDataLimit,Searchby,tosearchval,"");

			progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching opportunities", "Please wait...");
			progDialog.show();
		}
		else
		{
			rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.GONE);
			rootView.findViewById(R.id.filterby).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.searchby).setVisibility(View.GONE);

			OpportunitiesDaoImpl.getInstance().searchData(opportunitiesListIndex, fetchDataLimit, "", "",Searchbyfilter);

			progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching opportunities", "Please wait...");
			progDialog.show();	
		}
		// Cancelling leaves search mode: clears the search text, the detail data and the
		// selection, then fetches the current filter again from offset 0.
		rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tosearchval = "";
				hideKeyboard(rootView);
				OpportunitiesDaoImpl.getInstance().getDetailData().clearAll();
				OpportunitiesListAdapter.selected = 1;
				rootView.findViewById(R.id.filterby).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.searchby).setVisibility(View.GONE);
				opportunitiesListIndex = 0;
				OpportunitiesDaoImpl.getInstance().searchData(opportunitiesListIndex, fetchDataLimit,"", "",Searchbyfilter);
				progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching opportunities", "Please wait...");
				progDialog.show();
				OpportunitiesDaoImpl.getInstance().getDataList().clear();
				searchtext = (EditText) rootView.findViewById(R.id.Search_EditText);
				searchtext.setText("");
				rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.GONE);

			}

		});

		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_contact_list);
		// Only pulling at the bottom triggers a refresh, which loads the next page at
		// opportunitiesListIndex instead of reloading from the top.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// The next page repeats whichever query is active: the text search when
				// tosearchval is set, else the filter.
				if(tosearchval.length()>0)
					OpportunitiesDaoImpl.getInstance().searchData(opportunitiesListIndex, fetchDataLimit,Searchby,tosearchval,"");
				else	
					OpportunitiesDaoImpl.getInstance().searchData(opportunitiesListIndex, fetchDataLimit, "", "",Searchbyfilter);
				progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching opportunities", "Please wait...");
				progDialog.show();


			}
		});

		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		// Registers the inner ListView, not the pull-to-refresh wrapper, for context menus.
		registerForContextMenu(actualListView);

		// The empty-text view is shown by the ListView whenever the adapter has no rows.
		actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));

		adapter = new OpportunitiesListAdapter(getActivity(), data);
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(this);
		filterbar(rootView);
		searchBar(rootView);
		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The Add permission is checked only once role data has loaded; until then the add
				// screen opens without a check.
				if (UserRolesDaoImpl.getInstance().getDetailData() != null) {
					if (!UserRolesDaoImpl.checkIsAllowed(DAXRestAPIContants.userRole, "Opportunity", "", "Add", getContext())) {
						UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!", getContext());
						return;
					}
				}
				// In a two-pane layout the highlighted row is cleared and the selection goes back
				// to the first row before the add screen opens.
				if (!getResources().getBoolean(R.bool.portrait_only)) {
					if (data.size() > 0) {
						data.get(OpportunitiesListAdapter.selected - 1).selected = false;
						OpportunitiesListAdapter.selected = 1;
					}
				}
				OpportunitiesAddFragment fragment = new OpportunitiesAddFragment();
				fragment.clearFields();
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				// Pops the whole back stack before opening the add screen, so Back from it does
				// not return to screens opened earlier.
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();

			}
		});
		return rootView;
	}

	/**
	 * Sets up the "My" and "All" toggle buttons. Each click marks one button, stores the filter,
	 * resets selection and offset, and fetches the first page of that filter.
	 */
	public void filterbar(View rootView)
	{   filterbt1 = (Button) rootView.findViewById(R.id.filterbutton1);
	filterbt2 = (Button) rootView.findViewById(R.id.filterbutton2);
	filterbt1.setText("My Opportunities");
	filterbt2.setText("All Opportunities");
	// Highlights the button that matches the stored filter when the view is rebuilt.
	if(Searchbyfilter.equals("myopportunities"))

		filterbt1.setSelected(true);

	else
		filterbt2.setSelected(true);

	filterbt1.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			filterbt1.setSelected(true);
			filterbt2.setSelected(false);
			Searchbyfilter = "myopportunities";
			OpportunitiesListAdapter.selected = 1;
			opportunitiesListIndex = 0;
			OpportunitiesDaoImpl.getInstance().searchData(0,fetchDataLimit,"","",Searchbyfilter);
			progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching opportunities", "Please wait...");
			progDialog.show();
			OpportunitiesDaoImpl.getInstance().getDataList().clear();
		}
	});

	filterbt2.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			filterbt2.setSelected(true);
			filterbt1.setSelected(false);
			Searchbyfilter = "AllOpportunities";
			OpportunitiesListAdapter.selected = 1;
			opportunitiesListIndex = 0;
			OpportunitiesDaoImpl.getInstance().searchData(0,fetchDataLimit,"","",Searchbyfilter);
			progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching opportunities", "Please wait...");
			progDialog.show();
			OpportunitiesDaoImpl.getInstance().getDataList().clear();
		}
	});
	}

	/**
	 * Sets up the Name and Opportunity ID toggles, which only change the field used by the next
	 * search, and the search box that runs the search on Enter.
	 */
	public void searchBar(final View rootView)
	{
		final LinearLayout searchby = (LinearLayout) rootView.findViewById(R.id.searchby);
		searchbt1 = (Button) rootView.findViewById(R.id.searchbybutton1);

		searchbt2 = (Button) rootView.findViewById(R.id.searchbybutton2);
		searchbt1.setText("Name");
		searchbt2.setText("Opportunity ID");
		// Highlights the toggle that matches the stored search field.
		if(Searchby == "name")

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
				Searchby = "OpportunityID";
			}
		});
		searchtext = (EditText) rootView.findViewById(R.id.Search_EditText);
		searchtext.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
						(keyCode == KeyEvent.KEYCODE_ENTER)) {
					OpportunitiesListAdapter.selected = 1;
					// The search always starts at offset 0 with the typed text; returning true
					// consumes the Enter key.
					tosearchval = searchtext.getText().toString();
					OpportunitiesDaoImpl.getInstance().searchData(0,fetchDataLimit,Searchby,tosearchval,"");
					progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching opportunities", "Please wait...");
					progDialog.show();
					OpportunitiesDaoImpl.getInstance().getDataList().clear();

					return true;
				}
				return false;
			}
		});

		// Gaining focus switches the bar into search mode; losing focus hides the soft keyboard.
		searchtext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
					hideKeyboard(v);
				else
				{
					searchby.setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.filterby).setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Clears focus from the search box first, which makes the focus listener run with hasFocus
	 * false, then hides the keyboard for the window of the given view.
	 */
	public void hideKeyboard(View view) {
		searchtext.clearFocus();
		InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Opportunity details", "Please wait...");
		progDialog.show();

		OpportunitiesDaoImpl.getInstance().getDetailData().clearAll();
		OpportunitiesDaoImpl.getInstance().getDetailData(data.get(position-1).getOpportunityId());

		// Only the two-pane layout tracks a highlighted row: it clears the old row's flag and
		// every visible row's selected state, then marks the clicked row.
		if (!getResources().getBoolean(R.bool.portrait_only)) {

			if (data.get(OpportunitiesListAdapter.selected - 1).selected) {
				data.get(OpportunitiesListAdapter.selected - 1).selected = false;
				for (int i = 0; i < parent.getChildCount(); i++) {
					if (parent.getChildAt(i).findViewById(R.id.rowlist) != null)
						parent.getChildAt(i).findViewById(R.id.rowlist).setSelected(false);
				}
			}

			view.setSelected(true);
			OpportunitiesListAdapter.selected = position;
			data.get(position - 1).selected = true;
		}
	}

	/**
	 * In a two-pane layout, loads the detail of the row already selected, e.g. selected 1 loads
	 * data.get(0).
	 */
	private void showDetailOnStart() {

		progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Opportunity detail", "Please wait...");
		progDialog.show();
		OpportunitiesDaoImpl.getInstance().getDetailData().clearAll();
		OpportunitiesDaoImpl.getInstance().getDetailData(data.get(OpportunitiesListAdapter.selected - 1).getOpportunityId());

	}

	@Override
	public void notifyDataSetUpdated() {

		adapter.notifyDataSetChanged();
		mPullRefreshListView.onRefreshComplete();
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		if (data.size() > 0) {
			// In a two-pane layout each list load also marks the selected row and fetches its
			// detail to fill the other pane.
			if (!getResources().getBoolean(R.bool.portrait_only)) {
				data.get(OpportunitiesListAdapter.selected - 1).selected = true;
				showDetailOnStart();
			}
			// After 10 rows the offset becomes 10, so the next pull asks for 10 rows starting at
			// 10; an empty result resets it to 0.
			opportunitiesListIndex = data.size();
		} else {
			opportunitiesListIndex = 0;
		}
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}

		OpportunitiesBaseFragment fragment = new OpportunitiesBaseFragment();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.temp_container, fragment)
				.addToBackStack(null)
				.commit();


	}

	@Override
	public void notifyDataEdited() {
	}

	@Override
	public void notifyDataAdded() {

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		// In a two-pane layout with rows, the selection and list are reset so the next view starts
		// fresh, unless OpportunitiesRecentActivitiesFragment.isInList is set; that flag is
		// cleared here so it applies only once.
		if (!getResources().getBoolean(R.bool.portrait_only)
				&& OpportunitiesDaoImpl.getInstance().getDataList().size() > 0 && !OpportunitiesRecentActivitiesFragment.isInList) {
			OpportunitiesDaoImpl.getInstance().getDataList().get(OpportunitiesListAdapter.selected - 1).selected = false;
			OpportunitiesListAdapter.selected = 1;
			opportunitiesListIndex = 0;
			OpportunitiesDaoImpl.getInstance().getDataList().clear();
		} else {
			OpportunitiesRecentActivitiesFragment.isInList = false;
		}
		// Unregistered last so no DAO callback reaches this fragment after its view is gone.
		OpportunitiesDaoImpl.getInstance().removeListner(this);
	}

	@Override
	public void notifyError() {
		mPullRefreshListView.onRefreshComplete();
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		JSONObject errorResponse = null;
		try {
			errorResponse = OpportunitiesDaoImpl.getInstance().getErrorObject();
			String title = "Error";
			String message = "Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0);
			DialogsUtility.showDialog(getContext(), title, message, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});
		} catch (JSONException e) {
			// A malformed error object is only logged and no dialog is shown.
			e.printStackTrace();
		}
	}
}
