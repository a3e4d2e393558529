/*
 * Lists a customer's recent opportunities from CustomersDaoImpl's detail data and routes onward
 * from there. A row, or the "Show More" footer, opens OpportunitiesListTempFragment filtered by
 * the customer account, in temp_container2 when portrait_only is false and in temp_container
 * otherwise. The floating button opens CustomerAddOpportunityFragment if the user's role allows
 * it. When OpportunitiesEditFragment.isEdited is set, onCreateView shows a progress dialog and
 * refetches the details. notifyDetailDataSetUpdated then refreshes the list, clears the flag,
 * empties the back stack and shows CustomerBaseFragment.
 */
package com.sylatec.fragment.customers;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.customers.CustomerOpportunitiesListAdapter;
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.OpportunitiesListTempFragment;
import com.sylatec.fragment.opportunities.OpportunitiesEditFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerOpportunitiesFragment extends Fragment implements
AdapterView.OnItemClickListener, DataListener {

	/**
	 * Recent opportunities, read from the DAO's detail data when the view is built.
	 */
	private ArrayList<OpportunitiesDetailBean> array;

	private CustomerOpportunitiesListAdapter listAdapter;

	private ListView contactDetailListView;

	/**
	 * Static flag, set true whenever this fragment opens the opportunities list.
	 */
	public static boolean isInList = false;

	private ProgressDialog progDialog;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// Registers for DAO callbacks only when the layout is portrait-only and an opportunity has
		// been edited.
		if (getResources().getBoolean(R.bool.portrait_only)
				&& OpportunitiesEditFragment.isEdited) {

			CustomersDaoImpl.getInstance().addListner(this);
		}

		final View rootView = inflater.inflate(R.layout.fragment_normal_list,
				container, false);

		array = CustomersDaoImpl.getInstance().getDetailData().getRecentOpportunity();

		listAdapter = new CustomerOpportunitiesListAdapter(getActivity(), array);

		// After an edit the cached details are stale. The account number is read before clearAll,
		// then the details are fetched again, and the dialog stays up until
		// notifyDetailDataSetUpdated or notifyError dismisses it.
		if(OpportunitiesEditFragment.isEdited ){
			progDialog =DialogsUtility.showProgressDialog(getActivity(), "Fetching Updated details", "Please wait...");
			progDialog.show();

			String accid = CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number();

			CustomersDaoImpl.getInstance().getDetailData().clearAll();
			CustomersDaoImpl.getInstance().getDetailData(accid);

			listAdapter = new CustomerOpportunitiesListAdapter(
					getActivity(), array);
		}
		final String[] arr = this.getResources().getStringArray(
				R.array.navigation_drawer_items);

		// Keeps only the text before the first "-" of the activity title, so "Customers-Detail"
		// becomes "Customers", and resets the title to arr[2] when that part equals it.
		final String title1 = getActivity().getTitle().toString();
		final String title2 = title1.split("-")[0];
		if (title2.equals(arr[2])) {
			final String title = arr[2];
			getActivity().setTitle(title);
		}

		contactDetailListView = (ListView) rootView
				.findViewById(R.id.normal_list);

		// Footer button with a transparent background (color 0) that opens the customer's full
		// opportunities list and appends "->" plus arr[5] to the title.
		final Button btnLoadMore = new Button(getContext());
		btnLoadMore.setText("Show More");
		btnLoadMore.setTextColor(ContextCompat.getColor(getContext(), R.color.lable_text_color));
		btnLoadMore.setBackgroundColor(0);
		btnLoadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				isInList = true;

				final String[] arr = CustomerOpportunitiesFragment.this.getResources()
						.getStringArray(R.array.navigation_drawer_items);
				final String title = getActivity().getTitle()
						+ "->" + arr[5];
				getActivity().setTitle(title);

				final FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				final OpportunitiesListTempFragment fragment = new OpportunitiesListTempFragment();
				fragment.setSearchData("custaccount", CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number());
				if (!CustomerOpportunitiesFragment.this.getResources().getBoolean(
						R.bool.portrait_only)) {
					fragmentManager.beginTransaction()
					.replace(R.id.temp_container2, fragment)
					.addToBackStack(null).commit();
				} else {

					fragmentManager.beginTransaction()
					.replace(R.id.temp_container, fragment)
					.addToBackStack(null).commit();
				}
			}

		});
		// The footer is added before setAdapter, which older ListView versions require.
		contactDetailListView.addFooterView(btnLoadMore);
		contactDetailListView.setAdapter(listAdapter);
		contactDetailListView.setEmptyView(rootView
				.findViewById(R.id.empty_text));
		contactDetailListView.setOnItemClickListener(this);
		final FloatingActionButton fab = (FloatingActionButton) rootView
				.findViewById(R.id.fab);

		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Checks the role's permission to add a Customer Opportunity. The add fragment is
				// set up with the customer's name and account, cleared, and placed in
				// temp_container in both layouts.
				UserRolesDaoImpl.getInstance();
				if (UserRolesDaoImpl.checkIsAllowed(
						DAXRestAPIContants.userRole, "Customer",
						"Opportunity", "Add", getContext())) {
					final CustomerAddOpportunityFragment fragment = new CustomerAddOpportunityFragment();

					fragment.CustomerAddOpportunityFragment(
							CustomersDaoImpl.getInstance().getDetailData()
							.getCustomerDetails().getCustomer_name(),
							CustomersDaoImpl.getInstance().getDetailData()
							.getCustomerDetails()
							.getAccount_number());
					fragment.clearFields();
					final FragmentManager fragmentManager1 = getActivity()
							.getSupportFragmentManager();

					fragmentManager1.beginTransaction()
					.replace(R.id.temp_container, fragment)
					.addToBackStack(null).commit();

				} else {
					UserRolesDaoImpl.getInstance().showPermissionDenied("Info",
							"You are not allowed to perform this operation!", getContext());
				}
			}
		});

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		OpportunitiesDaoImpl.getInstance().removeListner(this);

		if (this.getResources().getBoolean(R.bool.portrait_only)) {
			CustomersDaoImpl.getInstance().removeListner(this);
		}
	}

	@Override
	public void notifyDataSetUpdated() {
	}

	@Override
	public void notifyDataEdited() {
	}

	@Override
	public void notifyDataAdded() {
	}

	/**
	 * Refreshes the list and closes the progress dialog. After an edit, the flag is cleared first
	 * so this branch runs once. The whole back stack is then popped and a new CustomerBaseFragment
	 * is shown under a fresh back-stack entry.
	 */
	@Override
	public void notifyDetailDataSetUpdated() {
		listAdapter.notifyDataSetChanged();

		if (progDialog!= null && progDialog.isShowing()) {
			progDialog.dismiss();
		}

		if (OpportunitiesEditFragment.isEdited) {
			OpportunitiesEditFragment.isEdited = false;
			final CustomerBaseFragment fragment = new CustomerBaseFragment();

			final FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();

			fragmentManager.popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);

			fragmentManager.beginTransaction()
			.replace(R.id.temp_container, fragment).addToBackStack(null)
			.commit();
		}
	}

	/**
	 * Opens the opportunities list seeded with the clicked opportunity's id and filtered by the
	 * customer account. itemIndex is read straight from the DAO's recent-opportunity list, so it
	 * must match the list the adapter shows.
	 */
	@Override
	public void onItemClick(final AdapterView<?> av, final View v,
			final int itemIndex, final long arg3) {
		isInList = true;
		final String[] arr = this.getResources().getStringArray(
				R.array.navigation_drawer_items);
		final String title = getActivity().getTitle() + "->" + arr[5];
		getActivity().setTitle(title);

		final FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		final OpportunitiesListTempFragment fragment = new OpportunitiesListTempFragment();

		fragment.OpportunitiesListTempFragment(CustomersDaoImpl.getInstance().getDetailData()
				.getRecentOpportunity()
				.get(itemIndex).getOpportunityId());

		fragment.setSearchData("custaccount", CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number());
		if (!this.getResources().getBoolean(R.bool.portrait_only)) {
			fragmentManager.beginTransaction()
			.replace(R.id.temp_container2, fragment).addToBackStack(null)
			.commit();
		} else {

			fragmentManager.beginTransaction()
			.replace(R.id.temp_container, fragment).addToBackStack(null)
			.commit();
		}
	}


	/**
	 * Dismisses any open progress dialog, then reports "Status <ErrorCode>: <first ErrorMessage>"
	 * from the DAO's error object; a JSONException is only printed.
	 */
	@Override
	public void notifyError() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}

		try {
			JSONObject errorResponse = CustomersDaoImpl.getInstance().getErrorObject();
			DialogsUtility.showDialog(this.getContext(), "Error", "Status "
					+ errorResponse.getString("ErrorCode") + ": "
					+ errorResponse.getJSONArray("ErrorMessage").getString(0),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialogInterface,
								final int which) {
							dialogInterface.dismiss();
						}
					});


		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
