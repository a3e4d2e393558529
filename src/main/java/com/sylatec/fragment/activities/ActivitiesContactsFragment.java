/*
 * Shows the contacts list held by the activities DAO singleton in a list view. When the view is
 * created it takes the list from the DAO's detail data, wraps it in a recent-contact adapter and
 * attaches it, with a placeholder view for the empty case.
 */
package com.sylatec.fragment.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.common.RecentContactListAdapter;
import com.sylatec.beans.RecentContactBean;
import com.sylatec.dao.ActivitiesDaoImpl;

import java.util.ArrayList;

public class ActivitiesContactsFragment extends Fragment {

	private ListView contactInfoListView;
	private RecentContactListAdapter listAdapter;
	private ArrayList<RecentContactBean> array;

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
		array = ActivitiesDaoImpl.getInstance().getDetailDataList().getContacts_list();

		listAdapter = new RecentContactListAdapter(getActivity(), array);

		contactInfoListView = (ListView) rootView.findViewById(R.id.detail_list);

		contactInfoListView.setAdapter(listAdapter);

		// When the adapter reports no items, the list view hides itself and shows the empty_text
		// view instead.
		contactInfoListView.setEmptyView(rootView.findViewById(R.id.empty_text));

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
