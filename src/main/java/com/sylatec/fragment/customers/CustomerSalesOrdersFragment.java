/*
 * Shows a paged list of sales orders for the customer currently loaded in CustomersDaoImpl, and
 * opens a sales order or the add-order screen from that list. onCreateView registers the fragment
 * with the SalesOrderDaoImpl singleton and asks for the first 15 rows filtered on the customer's
 * account. The DAO answers through the DataListener methods: notifyDataSetUpdated refreshes the
 * list and the paging index, notifyDetailDataSetUpdated opens the tapped order, and notifyError
 * shows the server's error. A progress dialog is open while each request runs, and every one of
 * those callbacks closes it. onDestroyView undoes the registration.
 */
package com.sylatec.fragment.customers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.customers.CustomerSalesOrderListAdapter;
import com.sylatec.beans.RecentSalesOrderBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.SalesOrderDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.SalesOrderBaseFragment;
import com.sylatec.pulltorefresh.library.PullToRefreshBase;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSalesOrdersFragment extends Fragment implements AdapterView.OnItemClickListener, DataListener {

	/**
	 * Page size used for the first request and for each later pull.
	 */
	private static final int fetchDataLimit = 15;

	private View rootView;
	private ProgressDialog progDialog;

	private PullToRefreshListView mPullRefreshListView;

	private CustomerSalesOrderListAdapter adapter;
	private ArrayList<RecentSalesOrderBean> data;

	/**
	 * Index of the last row loaded, set in notifyDataSetUpdated; a pull asks for rows from this
	 * index plus one.
	 */
	public int salesOrderListIndex = 0;
	String searchField = "custaccount";
	/**
	 * Read once, when the instance is built, so the fragment keeps the account of whichever
	 * customer the detail data held at that moment, even if another customer is loaded later.
	 */
	String searchValue= CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number();


	public CustomerSalesOrdersFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// The dialog belongs to the activity, so it is dismissed here or it would stay on screen
		// after the list is gone.
		super.onDestroyView();
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		SalesOrderDaoImpl.getInstance().getDataList().clear();
		// Unregistering stops DAO callbacks that would touch the adapter, the list view and the
		// activity after this view is destroyed.
		SalesOrderDaoImpl.getInstance().removeListner(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The fragment registers before the request is sent so that the answer to the first page
		// reaches it; clearing first keeps rows from an earlier customer off this list.
		SalesOrderDaoImpl.getInstance().addListner(this);
		SalesOrderDaoImpl.getInstance().getDataList().clear();

		// The adapter and the paging index both read this list from the DAO; nothing here adds to
		// it, so new rows must reach it through the DAO.
		data = SalesOrderDaoImpl.getInstance().getDataList();
		adapter = new CustomerSalesOrderListAdapter(getActivity(), data);

		// First page: offset 0, up to 15 orders whose custaccount matches this customer.
		SalesOrderDaoImpl.getInstance().searchData(0, fetchDataLimit, searchField, searchValue, "");

		progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching sales orders", "Please wait...");
		progDialog.show();

		String[] arr = getResources().getStringArray(R.array.navigation_drawer_items);
		// If the part of the title before the first "-" is the third drawer item, the title is
		// reset to just that item, dropping any suffix a deeper screen appended.
		if (getActivity().getTitle().toString().split("-")[0].equals(arr[2])) {
			String temp = arr[2];
			getActivity().setTitle(temp);
		}

		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_tempsalesorderlist, container, false);
		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_contact_list);
		// Only a pull at the bottom of the list triggers onRefresh, and that loads the next page
		// instead of reloading the list.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// After 15 rows are loaded, salesOrderListIndex is 14, so this asks for rows starting
				// at 15.
				SalesOrderDaoImpl.getInstance().searchData(salesOrderListIndex + 1, fetchDataLimit, searchField, searchValue, "");

				// A new dialog is shown on each pull; notifyDataSetUpdated or notifyError
				// dismisses it.
				progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching sales orders", "Please wait...");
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

		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add screen opens only if the current role is allowed to add sales orders for
				// a customer; otherwise a notice is shown and nothing changes.
				if (UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole, "Customer", "SalesOrder", "Add", getContext())) {
					com.sylatec.fragment.customers.CustomerAddSalesOrderFragment fragment = new com.sylatec.fragment.customers.CustomerAddSalesOrderFragment();
					fragment.CustomerAddSalesOrderFragment("Customer",CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number() );
					fragment.clearFields();
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					// Added to the back stack, so Back returns to this list.
					fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
				} else {
					UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!",getContext());
				}
			}
		});

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching SalesOrder", "Please wait...");
		progDialog.show();
		SalesOrderDaoImpl.getInstance().getDetailData().clearAll();
	    // The tapped position is shifted down by one before indexing the list, so position 1 maps
	    // to the first order; the detail answer arrives in notifyDetailDataSetUpdated.
	    SalesOrderDaoImpl.getInstance().getDetailData(data.get(position-1).getSales_id());

	}

	@Override
	public void notifyDataSetUpdated() {
		adapter.notifyDataSetChanged();
		// Ends the pull animation that onRefresh started.
		mPullRefreshListView.onRefreshComplete();
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		if (data.size() > 0) {
			// For example, 30 rows give index 29, so the next pull asks from offset 30; an empty
			// list leaves the index at 0, so a pull then asks from offset 1.
			salesOrderListIndex = data.size() - 1;
		} else {
			salesOrderListIndex = 0;
		}
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}

		// The suffix appended here is the part that onCreateView strips when this list is shown
		// again.
		String temp = getActivity().getTitle() + "->Sales Order";
		getActivity().setTitle(temp);

		SalesOrderBaseFragment fragment = new SalesOrderBaseFragment();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();


	}

	@Override
	public void notifyDataEdited() {

	}

	@Override
	public void notifyDataAdded() {

	}

	@Override
	public void notifyError() {
		// The pull animation and dialog are ended first so the screen is not left waiting when the
		// request fails.
		mPullRefreshListView.onRefreshComplete();
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		try {
			JSONObject obj = SalesOrderDaoImpl.getInstance().getErrorObject();

			// The message reads "Status <ErrorCode>: <first ErrorMessage entry>".
			DialogsUtility.showDialog(getContext(), "Error", "Status " + obj.getString("ErrorCode") + ": "
					+ obj.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});


		} catch (JSONException e) {
			// If either key is missing, only a stack trace is printed and the user sees no dialog.
			e.printStackTrace();
		}
	}

}
