/*
 * Shows the currently loaded customer's details as a one-row list and redraws it when the DAO
 * reports new detail data. The fragment registers as a CustomersDaoImpl listener when its view is
 * created and unregisters when the view is destroyed, so registration follows the view's lifetime.
 * It also trims the activity title and shows DAO errors in a dialog.
 */
package com.sylatec.fragment.customers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.customers.CustomerDetailsListAdapter;
import com.sylatec.beans.customer.CustomerDetailBean;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetailFragment extends Fragment implements DataListener {
 
	private CustomerDetailsListAdapter listAdapter;
	private ListView customerDetailListView;
	private ArrayList<CustomerDetailBean> array;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CustomersDaoImpl.getInstance().addListner(this);
		View rootView = inflater.inflate(R.layout.fragment_detail, container,
				false);
		// The adapter expects a list, so the single details bean is wrapped in a one-element list.
		array = new ArrayList<CustomerDetailBean>();
		array.add(CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails()); 
		listAdapter = new CustomerDetailsListAdapter(getActivity(), array);
	    String[] arr = getResources().getStringArray(R.array.navigation_drawer_items);
	// If the part of the title before the first '-' equals the third drawer item, the title is
	// reset to that item. For example, "<item>-Acme" becomes "<item>". A title without '-' is
	// compared whole.
	if (getActivity().getTitle().toString().split("-")[0].equals(arr[2])) {
	    	String title = arr[2];
	    	getActivity().setTitle(title);
	    }
		customerDetailListView = (ListView) rootView.findViewById(R.id.detail_list);
		customerDetailListView.setAdapter(listAdapter);
		customerDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
	    
	   
		return rootView;
	}

	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    // Pairs with the addListner call in onCreateView.
	    CustomersDaoImpl.getInstance().removeListner(this);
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

	@Override
	public void notifyDetailDataSetUpdated() {
		// Redraws the one-row list from the bean reference the adapter holds.
		listAdapter.notifyDataSetChanged();
		
		
	}
	@Override
	public void notifyError() {
		JSONObject apiResponse = null;
		try {
			apiResponse = CustomersDaoImpl.getInstance().getErrorObject();
			// Shows "Status <ErrorCode>: <first ErrorMessage>". A missing key or an empty message
			// array throws JSONException, which is only logged.
			DialogsUtility.showDialog(getContext(), "Error", "Status "+apiResponse.getString("ErrorCode")+": "+apiResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					 dialog.dismiss();
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

	
	
	
}
