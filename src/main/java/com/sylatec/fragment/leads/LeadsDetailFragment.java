/*
 * Shows the current lead's detail bean from LeadsDaoImpl as a single-row list. The fragment
 * listens to LeadsDaoImpl from onCreateView until onDestroyView, so detail updates redraw the row
 * and errors open a dialog only while its view exists.
 */
package com.sylatec.fragment.leads;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.leads.LeadDetailsListAdapter;
import com.sylatec.beans.leads.LeadDetailBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadsDetailFragment extends Fragment implements DataListener{

	private ListView prospectDetailListView;
	private LeadDetailsListAdapter listAdapter;
	private ArrayList<LeadDetailBean> array;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registration is made each time the view is created and removed in onDestroyView, so
		// callbacks arrive only while listAdapter is set up.
		LeadsDaoImpl.getInstance().addListner(this);
		View rootView = inflater.inflate(R.layout.fragment_detail, container, false);
		
		// The single detail object is wrapped in a one-element list for the adapter, which holds
		// the reference taken here; later redraws show that same object.
		array = new ArrayList<LeadDetailBean>();
		array.add(LeadsDaoImpl.getInstance().getDetailData().getDetail());
				
		listAdapter = new LeadDetailsListAdapter(getActivity(), array);
		String[] arr=getResources().getStringArray(R.array.navigation_drawer_items);
		// If the part of the title before the first "-" equals the fifth drawer item, the title is
		// reset to that item; for example "X-Y" becomes "X" when arr[4] is "X".
		if(getActivity().getTitle().toString().split("-")[0].equals(arr[4]))
		{
		   String title = arr[4];
		   getActivity().setTitle(title);
		}
		prospectDetailListView = (ListView) rootView.findViewById(R.id.detail_list);
		prospectDetailListView.setAdapter(listAdapter);
		// The empty_text view replaces the list when the adapter has no rows.
		prospectDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
		return rootView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LeadsDaoImpl.getInstance().removeListner(this);
	}
	@Override
	public void notifyDataSetUpdated() {
	}
	@Override
	public void notifyDetailDataSetUpdated() {
		// Redraws the single row from the detail object captured in onCreateView.
		listAdapter.notifyDataSetChanged();		   
	}
	@Override
	public void notifyError() {
		try {
			JSONObject errorResponse=LeadsDaoImpl.getInstance().getErrorObject();
			// The message is built as "Status <ErrorCode>: <first ErrorMessage entry>"; a missing
			// key throws JSONException, which is printed and leaves no dialog.
			DialogsUtility.showDialog(getContext(),"Error","Status "+errorResponse.getString("ErrorCode")+": "+errorResponse.getJSONArray("ErrorMessage").getString(0),new DialogInterface.OnClickListener() {
			   @Override
			   public void onClick(DialogInterface dialogInterface, int i) {
			  	   dialogInterface.dismiss();
			   }});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * No-op: this view changes only on detail updates and errors.
	 */
	@Override
	public void notifyDataAdded() {
		
	}
	@Override
	public void notifyDataEdited() {
		
	}
}
