/*
 * Shows the recent contacts of the lead held in LeadsDaoImpl's detail data as a list. A floating
 * button opens LeadAddContactFragment after a role check, and tapping any row opens
 * ContactsListTempFragment filtered by the lead id. When ContactEditFragment.isEdited is set,
 * onCreateView shows a progress dialog, clears the detail data and requests the lead's details
 * again. The reply comes back through the DataListener callbacks: notifyDetailDataSetUpdated
 * redraws the list, closes the dialog, resets the flag and rebuilds the back stack around a new
 * LeadsBaseFragment, while notifyError closes the dialog and shows the DAO's error.
 */
package com.sylatec.fragment.leads;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.common.RecentContactListAdapter;
import com.sylatec.beans.RecentContactBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.ContactsListTempFragment;
import com.sylatec.fragment.contacts.ContactEditFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadRecentContactsFragment extends Fragment implements  AdapterView.OnItemClickListener ,DataListener{
	
	private ListView leadDetailListView;
	private RecentContactListAdapter listAdapter;
	private ArrayList<RecentContactBean> array;
    /**
     * Public static flag set to true whenever a row is clicked; nothing in this class sets it back
     * to false.
     */
    public static boolean isInList=false;
    private ProgressDialog progDialog;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers with LeadsDaoImpl only on portrait_only layouts with an edit pending, so only
		// then do the DAO callbacks reach this fragment; onDestroyView removes it under the same
		// portrait_only test.
		if(getResources().getBoolean(R.bool.portrait_only))
		{
		if(ContactEditFragment.isEdited){
			LeadsDaoImpl.getInstance().addListner(this);

		}
		}
		View rootView = inflater
				.inflate(R.layout.fragment_normal_list, container, false);
    	
		array = LeadsDaoImpl.getInstance().getDetailData().getRecentContact();
		listAdapter = new RecentContactListAdapter(getActivity(), array);
		// A contact was edited: reload the lead details before showing them
		if(ContactEditFragment.isEdited){	    
		progDialog=DialogsUtility.showProgressDialog(getActivity(),"Fetching Updated details", "Please wait...");
		progDialog.show();
        // The lead id is read before clearAll() so the refetch can still be made for the same lead
        // after the detail data is cleared.
        String leadId = LeadsDaoImpl.getInstance().getDetailData().getDetail().getLeadId();
	    LeadsDaoImpl.getInstance().getDetailData().clearAll();
		LeadsDaoImpl.getInstance().getDetailData(leadId);

		listAdapter = new RecentContactListAdapter(getActivity(), array);
		}
		String[] arr=getResources().getStringArray(R.array.navigation_drawer_items);
		// The title is split on "-", and if its first part equals the fifth drawer item, the title
		// is cut down to that item alone; for example "X-Y" becomes "X" when arr[4] is "X".
		if(getActivity().getTitle().toString().split("-")[0].equals(arr[4]))
		{
		   String title = arr[4];
		   getActivity().setTitle(title);
		}
		
		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			UserRolesDaoImpl.getInstance();
			// The user's role must allow Add on Contact for a Lead; if it does, a cleared
			// add-contact form is seeded with the type "Lead" and the current lead's id and name.
			if(UserRolesDaoImpl.checkIsAllowed(DAXRestAPIContants.userRole,"Lead", "Contact", "Add", getContext())){
				LeadAddContactFragment fragment = new LeadAddContactFragment();
				fragment.clearFields();
				fragment.LeadAddContactFragment("Lead", LeadsDaoImpl.getInstance().getDetailData().getDetail().getLeadId(),LeadsDaoImpl.getInstance().getDetailData().getDetail().getName());
				FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
				// The form is added to the back stack, so Back returns to this list.
				fragmentManager.beginTransaction().replace(R.id.temp_container,fragment).addToBackStack(null).commit();
			}
			else{
				UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!", getContext());
			}
          }
		});
		
		leadDetailListView = (ListView) rootView
				.findViewById(R.id.normal_list);
		leadDetailListView.setAdapter(listAdapter);
		// The empty_text view is shown in place of the list while the adapter has no rows.
		leadDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
		leadDetailListView.setOnItemClickListener(this);
		
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes this fragment from ContactsDaoImpl, and from LeadsDaoImpl only on portrait_only
		// layouts, the same condition under which onCreateView added it.
		ContactsDaoImpl.getInstance().removeListner(this);
		if(getResources().getBoolean(R.bool.portrait_only)){
			LeadsDaoImpl.getInstance().removeListner(this);
			}	
	}

	
	/**
	 * No-op: this fragment reacts only to detail updates and errors.
	 */
	@Override
	public void notifyDataSetUpdated() {

		
	}


	@Override
	public void notifyDetailDataSetUpdated() {
		listAdapter.notifyDataSetChanged();
		// Closes the "Fetching Updated details" dialog opened by an edit-triggered refetch, if it
		// is still showing.
		if(progDialog!=null && progDialog.isShowing()){
			progDialog.dismiss();
		}
		// Clearing the flag first stops the next onCreateView from fetching again.
		// popBackStack(null, POP_BACK_STACK_INCLUSIVE) then pops every entry, and a new
		// LeadsBaseFragment takes temp_container as the only entry.
		if(ContactEditFragment.isEdited){
			ContactEditFragment.isEdited=false;
			LeadsBaseFragment fragment = new LeadsBaseFragment();
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			fragmentManager.popBackStack(null, fragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragmentManager.beginTransaction().replace(R.id.temp_container,fragment).addToBackStack(null).commit();
			
		}
			   
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String[] arr=getResources().getStringArray(R.array.navigation_drawer_items);
		// Appends "->" and the second drawer item to the current title, so "A" becomes "A->B".
		String title = getActivity().getTitle()+"->"+arr[1];
		getActivity().setTitle(title);
		isInList=true;
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		ContactsListTempFragment fragment = new ContactsListTempFragment();
		// The clicked position is ignored; the contact list is always filtered by "leadid" using
		// the current lead's id.
		fragment.setSearchData("leadid", LeadsDaoImpl.getInstance().getDetailData().getDetail().getLeadId());
		// Goes into temp_container2 when portrait_only is false, and replaces temp_container
		// otherwise.
		if(!getResources().getBoolean(R.bool.portrait_only))
	    {
		   fragmentManager.beginTransaction().replace(R.id.temp_container2,fragment).addToBackStack(null).commit();
	    }
	    else
	    {
		  fragmentManager.beginTransaction().replace(R.id.temp_container,fragment).addToBackStack(null).commit();
	    }
		
	}
	@Override
	public void notifyError(){
		// The progress dialog is closed before the error dialog opens, so the two do not stack.
		if(progDialog!=null && progDialog.isShowing()){
			progDialog.dismiss();
		}
		try {
			// The message reads "Status <ErrorCode>: <first ErrorMessage entry>"; if either key is
			// missing, the JSONException is only printed and no dialog appears.
			JSONObject errorResponse=LeadsDaoImpl.getInstance().getErrorObject();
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
	public void notifyDataAdded() {
			
	}
	@Override
	public void notifyDataEdited() {
	}
}
