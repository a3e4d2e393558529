/*
 * Shows a paged, searchable list of opportunities held by the OpportunitiesDaoImpl singleton and
 * opens the detail of the chosen one. The fragment registers as the DAO's listener when its view
 * is built and unregisters when the view is destroyed. The DAO fills the shared list that the
 * adapter wraps and then calls back; pulling from the end requests the next 15 rows. The selection
 * lives in the static OpportunitiesListAdapter.selected as a 1-based row position. When detail
 * arrives, OpportunitiesBaseFragment replaces temp_container.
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
import com.sylatec.adapters.opportunities.OpportunitiesListAdapter;
import com.sylatec.beans.opportunities.OpportunitiesListItemBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.fragment.opportunities.OpportunitiesBaseFragment;
import com.sylatec.fragment.opportunities.OpportunitiesListFragment;
import com.sylatec.pulltorefresh.library.PullToRefreshBase;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OpportunitiesListTempFragment extends Fragment implements AdapterView.OnItemClickListener, DataListener {

	private ProgressDialog progDialog;
	private OpportunitiesListAdapter adapter;
	private View rootView;
	private PullToRefreshListView mPullRefreshListView;
	private ArrayList<OpportunitiesListItemBean> data;
	private static final int fetchDataLimit = 15;
	/**
	 * Index in data of the last loaded item, set by notifyDataSetUpdated. The next page request
	 * starts one past it.
	 */
	public int opportunityListIndex  = 0;
	/**
	 * False means the next data update should select the row whose id equals the id field and open
	 * its detail.
	 */
	boolean more = true;

	String searchField;
	String searchValue;

	String id;

	/**
	 * Arms that preselection: stores the id and clears more, so notifyDataSetUpdated searches the
	 * loaded rows for it.
	 */
	public void OpportunitiesListTempFragment(String id) {
		this.more = false;
		this.id = id;
	}

	/**
	 * Must run before onCreateView, which issues the first search with these values. It also
	 * resets the selection to the first row and the paging index to 0.
	 */
	public void setSearchData(String searchField, String searchValue) {
		this.searchField = searchField;
		this.searchValue = searchValue;
		OpportunitiesListAdapter.selected = 1;
		OpportunitiesListTempFragment.this.opportunityListIndex = 0;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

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

		// Resets the shared selection and list index, empties the DAO's list and unregisters. The
		// DAO then stops calling back into a fragment whose views are gone.
		OpportunitiesListAdapter.selected = 1;
		OpportunitiesListFragment.opportunitiesListIndex = 0;
		OpportunitiesDaoImpl.getInstance().getDataList().clear();
		OpportunitiesDaoImpl.getInstance().removeListner(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		OpportunitiesDaoImpl.getInstance().addListner(this);
		// Registered before the first search so the callback reaches this fragment. data is the
		// DAO's own list, so rows the DAO appends show up once the adapter is notified.
		OpportunitiesDaoImpl.getInstance().getDataList().clear();
		data = OpportunitiesDaoImpl.getInstance().getDataList();
		adapter = new OpportunitiesListAdapter(getActivity(), data);

		OpportunitiesDaoImpl.getInstance().searchData(0, fetchDataLimit, searchField, searchValue, "");
		progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Opportunities", "Please wait...");
		progDialog.show();

		rootView = inflater.inflate(R.layout.fragment_tempactivitylist, container, false);

		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_contact_list);
		// Pulling past the last row triggers the listener below, which loads the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// For example, after 15 rows opportunityListIndex is 14, so the next request starts at
				// offset 15.
				OpportunitiesDaoImpl.getInstance().searchData(OpportunitiesListTempFragment.this.opportunityListIndex + 1, fetchDataLimit, searchField, searchValue, "");
				progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Opportunities", "Please wait...");
				progDialog.show();
			}
		};

		mPullRefreshListView.setOnRefreshListener(listener);
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Opportunity detail", "Please wait...");
		progDialog.show();

		OpportunitiesDaoImpl.getInstance().getDetailData().clearAll();
		// List positions run one ahead of data indexes: position 1 is data index 0, and selected
		// keeps the position.
		OpportunitiesDaoImpl.getInstance().getDetailData(data.get(position - 1).getOpportunityId());

		if (!(getResources().getBoolean(R.bool.portrait_only))) {
			// On layouts that are not portrait-only, clears the old row's flag and the highlight
			// on every visible row, then marks the tapped one. For example, tapping position 3
			// sets selected to 3 and flags data index 2.
			if (data.get(OpportunitiesListAdapter.selected - 1).selected == true) {
				data.get(OpportunitiesListAdapter.selected - 1).selected = false;

				for (int i = 0; i < parent.getChildCount(); i++) {
					if (parent.getChildAt(i).findViewById(R.id.rowlist) != null) {
						parent.getChildAt(i).findViewById(R.id.rowlist).setSelected(false);
					}
				}
			}

			view.setSelected(true);
			OpportunitiesListAdapter.selected = position;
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
		
		if (data.size() > 0) {
			if (!more) {
				// If several rows share the id, the last match wins.
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getOpportunityId().equals(id)) {
						OpportunitiesListAdapter.selected = i + 1;
					}
				}
			}

			// On wide layouts the selected row's detail is opened after every update, page loads
			// included. On portrait-only layouts it is opened only when preselection was armed.
			if (!(getResources().getBoolean(R.bool.portrait_only))) {
				data.get(OpportunitiesListAdapter.selected - 1).selected = true;
				showDetailOnStart();
				more = true;
			} 
			else if (!more) {
				showDetailOnStart();
				more = true;
			}

			// For example, 30 loaded rows give 29, so the next pull asks for offset 30. An empty
			// list gives 0, and the next pull asks for offset 1.
			opportunityListIndex = data.size() - 1;
		}
		else {
			opportunityListIndex = 0;
		}
	}

	private void showDetailOnStart() {
		progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Opportunity detail", "Please wait...");
		progDialog.show();

		// Old detail is cleared before the fetch. notifyDetailDataSetUpdated runs once the DAO has
		// the new detail.
		OpportunitiesDaoImpl.getInstance().getDetailData().clearAll();
		OpportunitiesDaoImpl.getInstance().getDetailData(data.get(OpportunitiesListAdapter.selected - 1).getOpportunityId());
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}

		Fragment fragment = new OpportunitiesBaseFragment();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		
		// Portrait-only layouts add the detail to the back stack, so Back returns to the list.
		// Other layouts replace temp_container without a back-stack entry.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
		}
		else {
			fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).commit();
		}
	}

	@Override
	public void notifyError() {
		mPullRefreshListView.onRefreshComplete();

		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}

		JSONObject errorResponse;

		try {
			errorResponse = OpportunitiesDaoImpl.getInstance().getErrorObject();

			// Expects an ErrorCode string and an ErrorMessage array and shows the first entry,
			// e.g. "Status 404: Not found". A missing key lands in the catch and no dialog
			// appears.
			DialogsUtility.showDialog(getContext(), "Error",
					"Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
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
