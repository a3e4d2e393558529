/*
 * Shows the customer list held by the activities DAO singleton in a list view. When the view is
 * created it takes the customers list from the DAO's detail data, wraps it in a customer-details
 * adapter and attaches it, with a placeholder view for the empty case.
 */
package com.sylatec.fragment.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.customers.CustomerDetailsListAdapter;
import com.sylatec.beans.customer.CustomerDetailBean;
import com.sylatec.dao.ActivitiesDaoImpl;

import java.util.ArrayList;

public class ActivitiesCustomerFragment extends Fragment {

	private ListView customerDetailListView;
	private CustomerDetailsListAdapter listAdapter;
	private ArrayList<CustomerDetailBean> array;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_detail, container,
				false);

		// The adapter receives this same list object; this class registers no data listener and
		// never notifies the adapter of later changes.
		array = ActivitiesDaoImpl.getInstance().getDetailDataList().getCustomers_list();

		listAdapter = new CustomerDetailsListAdapter(getActivity(), array);

		customerDetailListView = (ListView) rootView.findViewById(R.id.detail_list);

		customerDetailListView.setAdapter(listAdapter);

		// When the adapter reports no items, the list view hides itself and shows the empty_text
		// view instead.
		customerDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
