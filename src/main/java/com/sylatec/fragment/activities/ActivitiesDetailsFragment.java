/*
 * Shows the DAO's single activity detail record in a list view and redraws it when the DAO reports
 * a detail update. The fragment registers itself as a DataListener when its view is created and
 * unregisters when the view is destroyed. Errors are read from the DAO's stored error object and
 * shown in a dialog, and the other callbacks do nothing.
 */
package com.sylatec.fragment.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.activities.ActivitiesDetailListAdapter;
import com.sylatec.beans.activities.ActivitiesDetailBean;
import com.sylatec.dao.ActivitiesDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesDetailsFragment extends Fragment implements DataListener {

	private ListView activityDetailListView;

	private ActivitiesDetailListAdapter listAdapter;

	private ArrayList<ActivitiesDetailBean> array;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ActivitiesDaoImpl.getInstance().removeListner(this);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			                 Bundle savedInstanceState) {
		// Paired with removeListner in onDestroyView; each recreated view adds the fragment again
		// after the earlier removal.
		ActivitiesDaoImpl.getInstance().addListner(this);

		View rootView = inflater.inflate(R.layout.fragment_detail, container, false);

		array = new ArrayList<ActivitiesDetailBean>();
		// The adapter takes a list, so the one detail object is wrapped as its only element.
		array.add(ActivitiesDaoImpl.getInstance().getDetailDataList().getActivityDetail());

		listAdapter = new ActivitiesDetailListAdapter(getActivity(), array);

		activityDetailListView = (ListView) rootView.findViewById(R.id.detail_list);

		activityDetailListView.setAdapter(listAdapter);

		activityDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));

		return rootView;
	}

	//=====================Data Listener methods ====================================================>

	public void notifyDataSetUpdated(){}

	@Override
	public void notifyDetailDataSetUpdated() {
		// Redraws from the object captured at view creation without rebuilding the list, so a
		// detail object that the DAO replaces is not picked up here.
		listAdapter.notifyDataSetChanged();
	}

	public void notifyDataAdded(){}

	public void notifyDataEdited(){}

	public void notifyError(){
		try{
			JSONObject errorResponse = ActivitiesDaoImpl.getInstance().getErrorObject();
			// For ErrorCode "500" and an ErrorMessage array whose first entry is "Timeout", the
			// text is "Status 500: Timeout"; any later messages are ignored.
			DialogsUtility.showDialog(getContext(),"Error","Status "+ errorResponse.getString("ErrorCode")+": "
					+ errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		catch (JSONException e){
			// A missing key or a value of the wrong type ends here, and no dialog is shown.
			e.printStackTrace();
		}
	}
}
