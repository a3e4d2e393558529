/*
 * Lists the addresses in the current lead's detail data from LeadsDaoImpl and offers a floating
 * button that opens LeadAddAddressFragment for that lead after a role check. Through the
 * DataListener callbacks, a detail update redraws the list and an error shows the DAO's error code
 * and first message in a dialog.
 */
package com.sylatec.fragment.leads;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.common.AddressListAdapter;
import com.sylatec.beans.AddressInfoBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadsAddressFragment extends Fragment implements DataListener{
	
	private ListView addressListView;
	private AddressListAdapter adapter;
	private ArrayList<AddressInfoBean> data;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_normal_list, container, false);
		// The adapter is built over the address list returned by the DAO's detail data, and
		// notifyDetailDataSetUpdated later redraws from it.
		data = LeadsDaoImpl.getInstance().getDetailData().getAddressList();
		adapter = new AddressListAdapter(getActivity(), data,"leads");
		addressListView = (ListView) rootView.findViewById(R.id.normal_list);
		addressListView.setAdapter(adapter);
		// The empty_text view replaces the list while there are no addresses.
		addressListView.setEmptyView(rootView.findViewById(R.id.empty_text));
		
		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			UserRolesDaoImpl.getInstance();
			// The user's role must allow Add on Address for a Lead; the form is seeded with "Lead"
			// and the lead id before clearFields() runs.
			if(UserRolesDaoImpl.checkIsAllowed(DAXRestAPIContants.userRole,"Lead", "Address", "Add", getContext())){
				LeadAddAddressFragment fragment =new LeadAddAddressFragment();
				fragment.LeadAddAddressFragment("Lead", LeadsDaoImpl.getInstance().getDetailData().getDetail().getLeadId());
				fragment.clearFields();
				FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
				// The form is added to the back stack, so Back returns to the address list.
				fragmentManager.beginTransaction().replace(R.id.temp_container,fragment).addToBackStack(null).commit();
			}
			else{
				// When the role check fails, only an info dialog is shown and no navigation
				// happens.
				UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!", getContext());
			}
          }
		});
		
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	
	/**
	 * No-op: only detail updates and errors change this view.
	 */
	@Override
	public void notifyDataSetUpdated() {

		
	}
	@Override
	public void notifyError(){
		try {
			JSONObject errorResponse=LeadsDaoImpl.getInstance().getErrorObject();
			// The message is "Status <ErrorCode>: <first ErrorMessage entry>"; a missing key
			// throws JSONException, which is printed instead of shown.
			DialogsUtility.showDialog(getContext(),"Error","Status "+errorResponse.getString("ErrorCode")+": "+errorResponse.getJSONArray("ErrorMessage").getString(0),new DialogInterface.OnClickListener() {
			   @Override
			   public void onClick(DialogInterface dialogInterface, int i) {
			  	   dialogInterface.dismiss();
			   }});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void notifyDetailDataSetUpdated() {
		// Redraws the list from the adapter's data after the DAO reports new detail data.
		adapter.notifyDataSetChanged();		   
	}
	@Override
	public void notifyDataAdded() {	
	}
	@Override
	public void notifyDataEdited() {
	}

}
