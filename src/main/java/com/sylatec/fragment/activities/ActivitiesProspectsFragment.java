/*
 * Displays the prospects of the activity detail currently held by the ActivitiesDaoImpl singleton
 * in a ListView that has an empty-state view. The list is read once, when the view is created, and
 * no DAO listener is registered, so later changes to the loaded detail do not refresh this screen
 * on their own.
 */
package com.sylatec.fragment.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.common.RecentProspectListAdapter;
import com.sylatec.beans.prospect.ProspectDetailsBean;
import com.sylatec.dao.ActivitiesDaoImpl;

import java.util.ArrayList;

/**
 * Shows the prospects linked to the selected activity.
 */
public class ActivitiesProspectsFragment extends Fragment {


	private ListView customerDetailListView;

	private RecentProspectListAdapter listAdapter;

	private ArrayList<ProspectDetailsBean> array;


	public ActivitiesProspectsFragment() {
       

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_detail, container, false);

		array = ActivitiesDaoImpl.getInstance().getDetailDataList().getProspect_list();
		
		
		
		listAdapter = new RecentProspectListAdapter(getActivity(), array);

		customerDetailListView = (ListView) rootView.findViewById(R.id.detail_list);
		customerDetailListView.setAdapter(listAdapter);
		// The ListView shows the empty_text view while the adapter has zero items, for example
		// when the activity has no linked prospects.
		customerDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


}
