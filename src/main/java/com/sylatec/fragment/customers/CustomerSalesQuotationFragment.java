/*
 * Shows a paged list of sales quotations for the customer currently loaded in CustomersDaoImpl,
 * and opens a quotation or the add-quotation screen from it. Pages come from the
 * SalesQuotationDaoImpl singleton, which reports back through the DataListener methods, as the
 * sales order list does. On screens where R.bool.portrait_only is true, the fragment also listens
 * to CustomersDaoImpl. When EditQuotationFragment.isEdited is set, it reloads the customer's
 * details and then rebuilds the customer screen. That static flag is shared with the edit screen
 * and decides which branch notifyDetailDataSetUpdated takes.
 */
package com.sylatec.fragment.customers;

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
import com.sylatec.adapters.common.RecentSalesQuotationAdapter;
import com.sylatec.beans.RecentSalesQuotationBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.SalesQuotationDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.EditQuotationFragment;
import com.sylatec.fragment.QuotationBaseFragment;
import com.sylatec.pulltorefresh.library.PullToRefreshBase;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSalesQuotationFragment extends Fragment implements AdapterView.OnItemClickListener, DataListener {


	/**
	 * Page size for the first request and for each pull.
	 */
	private static final int fetchDataLimit = 15;

	private View rootView;
	private ProgressDialog progDialog;

	private PullToRefreshListView mPullRefreshListView;

	private RecentSalesQuotationAdapter listAdapter;
	private ArrayList<RecentSalesQuotationBean> array;

	/**
	 * Index of the last quotation loaded; a pull asks from this index plus one.
	 */
	public int quotationListIndex = 0;

	String searchField = "custaccount";
	/**
	 * Fixed when the instance is built, from the customer detail data held at that moment.
	 */
	String searchValue = CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number();

	public CustomerSalesQuotationFragment() {
		//	Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// The fragment registers before the first request so that the first page reaches it;
		// clearing keeps quotations from an earlier screen out of the list.
		SalesQuotationDaoImpl.getInstance().addListner(this);
		SalesQuotationDaoImpl.getInstance().getDataList().clear();
		array = SalesQuotationDaoImpl.getInstance().getDataList();
		listAdapter = new RecentSalesQuotationAdapter(getActivity(), array);

		// First page: offset 0, up to 15 quotations whose custaccount matches this customer.
		SalesQuotationDaoImpl.getInstance().searchData(0, fetchDataLimit, searchField, searchValue, "");

		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_tempsalesorderlist, container, false);


		// The CustomersDaoImpl registration happens only in this case, so its detail reload below
		// reaches notifyDetailDataSetUpdated.
		if(getResources().getBoolean(R.bool.portrait_only) && EditQuotationFragment.isEdited)
		CustomersDaoImpl.getInstance().addListner(this);

		// isEdited is left set here on purpose: notifyDetailDataSetUpdated reads it to rebuild the
		// customer screen when the refreshed details arrive.
		if( EditQuotationFragment.isEdited && getResources().getBoolean(R.bool.portrait_only) ){

			progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Updated details", "Please wait...");
			progDialog.show();
			// The account is saved before clearAll, since the reload needs it after the detail
			// data is cleared.
			String accid =CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number();
			CustomersDaoImpl.getInstance().getDetailData().clearAll();
			CustomersDaoImpl.getInstance().getDetailData(accid);


		}
		else if( EditQuotationFragment.isEdited ){
			// The flag is cleared before the reload, and this fragment is not added as a
			// CustomersDaoImpl listener in this branch.
			EditQuotationFragment.isEdited=false;
			CustomersDaoImpl.getInstance().getDetailData().clearAll();
			CustomersDaoImpl.getInstance().getDetailData(CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number());
		}

		listAdapter = new RecentSalesQuotationAdapter(getActivity(), array);
		String[] arr = getResources().getStringArray(R.array.navigation_drawer_items);
		// If the part of the title before the first "-" is the third drawer item, the title is
		// reset to that item.
		if (getActivity().getTitle().toString().split("-")[0].equals(arr[2])) {
			String temp = arr[2];
			getActivity().setTitle(temp);
		}

		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_contact_list);
		// Only a pull at the bottom of the list triggers onRefresh, and that loads the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// No dialog is shown for a pull; notifyDataSetUpdated or notifyError ends the pull
				// animation.
				SalesQuotationDaoImpl.getInstance().searchData(quotationListIndex + 1, fetchDataLimit, searchField, searchValue, "");
			}
		});

		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {

			}
		});

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(listAdapter);
		actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
		actualListView.setOnItemClickListener(this);

		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opening the add screen requires the role to be allowed to add a customer sales
				// quote; otherwise only a notice is shown.
				if (UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole, "Customer", "SalesQuote","Add", getContext())) {
					CustomerAddSalesQuotation fragment = new CustomerAddSalesQuotation();
					fragment.CustomerAddSalesQuotation("Customer", CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number());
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
	public void onDestroyView() {
		super.onDestroyView();
		SalesQuotationDaoImpl.getInstance().getDataList().clear();
		// The test matches the portrait-only registration in onCreateView; removing a listener
		// that was never added when isEdited was false is the other case this covers.
		if(getResources().getBoolean(R.bool.portrait_only))
		CustomersDaoImpl.getInstance().removeListner(this);
		SalesQuotationDaoImpl.getInstance().removeListner(this);
	}

	@Override
	public void notifyDataSetUpdated() {
		listAdapter.notifyDataSetChanged();
		mPullRefreshListView.onRefreshComplete();
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		if (array.size() > 0) {
			// For example, 15 rows give index 14, so the next pull asks from offset 15; an empty
			// list leaves index 0, so a pull asks from offset 1.
			quotationListIndex = array.size() - 1;
		} else {
			quotationListIndex = 0;
		}

	}

	@Override
	public void notifyDetailDataSetUpdated() {
		// This method receives detail answers from both DAOs: a tapped quotation or the customer
		// reload after an edit.
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		if(EditQuotationFragment.isEdited) {
			// Clearing the flag first means a later quotation tap takes the else branch.
			EditQuotationFragment.isEdited=false;
			CustomerBaseFragment fragment = new CustomerBaseFragment();
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			// The value 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, and with a null name this
			// pops the whole back stack before the fresh customer screen is pushed.
			fragmentManager.popBackStack(null,1);
			fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();

		}else {


			// The suffix added here is the part that onCreateView strips when this list is shown
			// again.
			String temp = getActivity().getTitle() + "->Sales Quotation";
			getActivity().setTitle(temp);

			QuotationBaseFragment fragment = new QuotationBaseFragment();
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();

		}
	}

	@Override
	public void notifyDataEdited() {

	}

	@Override
	public void notifyDataAdded() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Quotation", "Please wait...");
		progDialog.show();

		SalesQuotationDaoImpl.getInstance().getDetailData().clearAll();
		// The tapped position is shifted down by one before indexing, so position 1 maps to the
		// first quotation; the answer arrives in notifyDetailDataSetUpdated.
		SalesQuotationDaoImpl.getInstance().getDetailData(array.get(position-1).getQuotation_id());

	}

	@Override
	public void notifyError() {
		// Stops the pull animation and any dialog so the screen is not left waiting after a failed
		// request.
		mPullRefreshListView.onRefreshComplete();
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		try {
			JSONObject obj = SalesQuotationDaoImpl.getInstance().getErrorObject();

			// The message reads "Status <ErrorCode>: <first ErrorMessage entry>".
			DialogsUtility.showDialog(getContext(), "Error", "Status " + obj.getString("ErrorCode") + ": "
					+ obj.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});


		} catch (JSONException e) {
			// A missing key only prints a stack trace, and the user sees no dialog.
			e.printStackTrace();
		}
	}

}
