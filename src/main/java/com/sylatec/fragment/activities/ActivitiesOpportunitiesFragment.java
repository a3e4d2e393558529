/*
 * Displays the opportunities of the activity detail currently held by the ActivitiesDaoImpl
 * singleton in a ListView that has an empty-state view. The list is read once, when the view is
 * created, and no DAO listener is registered, so later changes to the loaded detail do not refresh
 * this screen on their own.
 */
package com.sylatec.fragment.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.customers.CustomerOpportunitiesListAdapter;
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;
import com.sylatec.dao.ActivitiesDaoImpl;

import java.util.ArrayList;

/**
 * Shows the opportunities linked to the selected activity.
 */
public class ActivitiesOpportunitiesFragment extends Fragment {


	private ListView opportunitiesDetailListView;

	private CustomerOpportunitiesListAdapter listAdapter;

	private ArrayList<OpportunitiesDetailBean> array;


	public ActivitiesOpportunitiesFragment() {
       

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_detail, container, false);

		array = ActivitiesDaoImpl.getInstance().getDetailDataList().getOpportunities_list();
		
		
		listAdapter = new CustomerOpportunitiesListAdapter(getActivity(), array);

		opportunitiesDetailListView = (ListView) rootView.findViewById(R.id.detail_list);
		opportunitiesDetailListView.setAdapter(listAdapter);
		// The ListView shows the empty_text view while the adapter has zero items, for example
		// when the activity has no linked opportunities.
		opportunitiesDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


}
