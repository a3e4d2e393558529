/*
 * Shows the current customer's recent activities from the detail data held by the CustomersDaoImpl
 * singleton, with a button to add an activity and row taps that open a filtered activity list.
 * When ActivitiesEditFragment.isEdited is set, onCreateView clears and re-requests the customer's
 * detail data behind a progress dialog. The DataListener callbacks then refresh the list and
 * dismiss the dialog. On a detail update they also reset the flag and rebuild the customer screen
 * from an empty back stack. The fragment registers with the customer DAO only in portrait-only
 * layouts, and onDestroyView undoes this under the same check.
 */
package com.sylatec.fragment.customers;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.common.RecentActivitiesListAdapter;
import com.sylatec.beans.RecentActivityBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.ActivitiesDaoImpl;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.ActivitiesListTempFragment;
import com.sylatec.fragment.activities.ActivitiesEditFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerActivitiesFragment extends Fragment implements AdapterView.OnItemClickListener,
		DataListener {

	/**
	 * Recent activities read from the DAO's detail data; the adapter is built over this reference.
	 */
	private ArrayList<RecentActivityBean> array;
	private RecentActivitiesListAdapter listAdapter;
	private ListView contactDetailListView;
	/**
	 * Static, so it is shared across instances; a row tap sets it to true.
	 */
	public static boolean isInList = false;
	/**
	 * Created only on the edit-refresh path and null otherwise, which is why every dismiss is
	 * null-checked.
	 */
	private ProgressDialog progDialog;

	public CustomerActivitiesFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_normal_list,
				container, false);
		array = CustomersDaoImpl.getInstance().getDetailData()
				.getRecentActivity();
		// Registration needs both a portrait-only layout and a pending edit.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			if (ActivitiesEditFragment.isEdited) {
				CustomersDaoImpl.getInstance().addListner(this);
			}
		}
		// The account number is read before clearAll so the re-request below can still use it.
		if (ActivitiesEditFragment.isEdited) {
			progDialog = DialogsUtility.showProgressDialog(getActivity(),
					"Fetching Updated details", "Please wait...");
			progDialog.show();
			String accid = CustomersDaoImpl.getInstance().getDetailData()
					.getCustomerDetails().getAccount_number();
			CustomersDaoImpl.getInstance().getDetailData().clearAll();
			CustomersDaoImpl.getInstance().getDetailData(accid);
			listAdapter = new RecentActivitiesListAdapter(getActivity(), array);
		}
		listAdapter = new RecentActivitiesListAdapter(getActivity(), array);
		String[] arr = getResources().getStringArray(
				R.array.navigation_drawer_items);
		// Keeps only the part before the first '-' when it equals the third drawer item, e.g. a
		// title 'A-B' with arr[2] equal to 'A' becomes 'A'.
		if (getActivity().getTitle().toString().split("-")[0].equals(arr[2])) {
			String title = arr[2];
			getActivity().setTitle(title);
		}
		contactDetailListView = (ListView) rootView
				.findViewById(R.id.normal_list);

		contactDetailListView.setAdapter(listAdapter);
		contactDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
		contactDetailListView.setOnItemClickListener(this);

		FloatingActionButton fab = (FloatingActionButton) rootView
				.findViewById(R.id.fab);

		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Adding needs the current user role to hold the Customer/Activity/Add permission;
				// otherwise a permission-denied dialog is shown and no navigation happens.
				if (UserRolesDaoImpl.getInstance().checkIsAllowed(
						DAXRestAPIContants.userRole, "Customer", "Activity",
						"Add", getContext())) {
					CustomerActivitiesAddFragment fragment = new CustomerActivitiesAddFragment();
					// The add form gets the 'Customers' party and the current account number, then
					// has its fields cleared, before it replaces temp_container on the back stack.
					fragment.CustomerActivitiesAddFragment(
							"Customers",
							CustomersDaoImpl.getInstance().getDetailData()
									.getCustomerDetails().getAccount_number());
					fragment.clearFields();
					FragmentManager fragmentManager = getActivity()
							.getSupportFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.temp_container, fragment)
							.addToBackStack(null).commit();
				} else {
					UserRolesDaoImpl.getInstance().showPermissionDenied(
							"Info",
							"You are not allowed to perform this operation!",
							getContext());
				}
			}
		});
		return rootView;
	}

	/**
	 * Unregisters from both DAOs; the customer DAO removal uses the same portrait-only check as
	 * the registration in onCreateView.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ActivitiesDaoImpl.getInstance().removeListner(this);
		if (getResources().getBoolean(R.bool.portrait_only)) {
			CustomersDaoImpl.getInstance().removeListner(this);
		}
	}

	@Override
	public void notifyDataAdded() {

	}

	@Override
	public void notifyDataEdited() {

	}

	@Override
	public void notifyDataSetUpdated() {

	}

	/**
	 * Builds 'Status <ErrorCode>: <first ErrorMessage>' from the DAO's error object, e.g. code 404
	 * with messages ["Not found"] gives 'Status 404: Not found'. A missing key throws
	 * JSONException, which is only logged.
	 */
	@Override
	public void notifyError() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		try {
			JSONObject errorResponse = CustomersDaoImpl.getInstance()
					.getErrorObject();
			DialogsUtility.showDialog(getContext(), "Error",
					"Status " + errorResponse.getString("ErrorCode") + ": "
							+ errorResponse.getJSONArray("ErrorMessage")
									.getString(0), new DialogInterface.OnClickListener() {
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
	 * After an edit, isEdited is cleared first so a later update does not repeat the navigation.
	 * The whole back stack is then emptied and a fresh CustomerBaseFragment is shown.
	 */
	@Override
	public void notifyDetailDataSetUpdated() {
		listAdapter.notifyDataSetChanged();
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		if (ActivitiesEditFragment.isEdited) {
			ActivitiesEditFragment.isEdited = false;
			CustomerBaseFragment fragment = new CustomerBaseFragment();
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			fragmentManager.popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragmentManager.beginTransaction()
					.replace(R.id.temp_container, fragment).addToBackStack(null)
					.commit();
		}
	}

	/**
	 * Appends '->' and the first drawer item to the title, and opens an activity list filtered by
	 * custaccount equal to the customer's account number. It goes into temp_container for
	 * portrait-only layouts and temp_container2 otherwise.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		isInList = true;
		String[] arr = getResources().getStringArray(
				R.array.navigation_drawer_items);
		String title = getActivity().getTitle() + "->" + arr[0];
		getActivity().setTitle(title);
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		ActivitiesListTempFragment fragment = new ActivitiesListTempFragment();
		fragment.setSearchData("custaccount", CustomersDaoImpl.getInstance()
				.getDetailData().getCustomerDetails().getAccount_number());
		if (getResources().getBoolean(R.bool.portrait_only)) {
			fragmentManager.beginTransaction()
					.replace(R.id.temp_container, fragment)
					.addToBackStack(null).commit();
		} else {
			fragmentManager.beginTransaction()
					.replace(R.id.temp_container2, fragment)
					.addToBackStack(null).commit();
		}
	}
}
