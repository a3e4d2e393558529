/*
 * Displays the leads of the activity detail currently held by the ActivitiesDaoImpl singleton in a
 * ListView that has an empty-state view. The list is read once, when the view is created, so it
 * shows whatever detail was loaded before this fragment appeared. No DAO listener is registered,
 * so the fragment does not refresh itself when that detail changes.
 */
package com.sylatec.fragment.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.leads.LeadDetailsListAdapter;
import com.sylatec.beans.leads.LeadDetailBean;
import com.sylatec.dao.ActivitiesDaoImpl;

import java.util.ArrayList;

/**
 * Shows the leads linked to the selected activity.
 */
public class ActivitiesLeadsFragment extends Fragment {


	private ListView leadsDetailListView;

	private LeadDetailsListAdapter listAdapter;

	private ArrayList<LeadDetailBean> array;


	public ActivitiesLeadsFragment() {
       

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_detail, container, false);

		array = ActivitiesDaoImpl.getInstance().getDetailDataList().getLeads_list();

		listAdapter = new LeadDetailsListAdapter(getActivity(), array);

		leadsDetailListView = (ListView) rootView.findViewById(R.id.detail_list);
		leadsDetailListView.setAdapter(listAdapter);
		// The ListView shows the empty_text view while the adapter reports zero items, for example
		// when the activity has no linked leads.
		leadsDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


}
