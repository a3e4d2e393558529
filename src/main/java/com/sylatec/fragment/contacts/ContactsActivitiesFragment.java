/*
 * Shows the activities of the contact held in ContactsDaoImpl's shared detail data, and lets the
 * user open the full activity list or add a new activity. When ActivitiesEditFragment.isEdited is
 * set, onCreateView shows a progress dialog, clears the detail data and requests it again by
 * contact id. The DAO's notifyDetailDataSetUpdated callback then redraws the list, dismisses the
 * dialog, resets the flag, empties the back stack and puts a new ContactsBaseFragment in
 * temp_container. onCreateView adds this fragment as a ContactsDaoImpl listener only on
 * portrait_only layouts with an edit pending, and onDestroyView removes it.
 */
package com.sylatec.fragment.contacts;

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
import com.sylatec.adapters.common.RecentActivitiesListAdapter;
import com.sylatec.beans.RecentActivityBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.ActivitiesDaoImpl;
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.ActivitiesListTempFragment;
import com.sylatec.fragment.activities.ActivitiesEditFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsActivitiesFragment extends Fragment implements AdapterView.OnItemClickListener, DataListener{

	private ListView contactDetailListView;
	private RecentActivitiesListAdapter listAdapter;
	/**
	 * The list object owned by the detail data; the adapter wraps this same object, so
	 * notifyDataSetChanged redraws whatever it currently holds.
	 */
	private ArrayList<RecentActivityBean> array;
	private ProgressDialog progDialog;
	/**
	 * Public and static, so it outlives any one fragment instance; it is set to true when a row is
	 * clicked.
	 */
	public static boolean isInList = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The callbacks for the reload started below reach this fragment only if it is registered,
		// and this registration happens only on portrait_only layouts.
		if (getResources().getBoolean(R.bool.portrait_only) && ActivitiesEditFragment.isEdited )
			ContactsDaoImpl.getInstance().addListner(this);
		View rootView = inflater.inflate(R.layout.fragment_normal_list, container, false);
		array = ContactsDaoImpl.getInstance().getDetailData().getActivities_list();
		
		// After an edit, reload the contact details from the server
		if(ActivitiesEditFragment.isEdited) { 
			progDialog = DialogsUtility.showProgressDialog(getActivity(), 
					"Fetching Updated details", "Please wait...");
			progDialog.show();
			// The id is read before clearAll so that the reload request still has it after the
			// detail data is cleared.
			String contactid = ContactsDaoImpl.getInstance().getDetailData().getContactDetail().getContact_id();
			ContactsDaoImpl.getInstance().getDetailData().clearAll();
			ContactsDaoImpl.getInstance().getDetailData(contactid);
			listAdapter = new RecentActivitiesListAdapter(getActivity(), array);
		}
		listAdapter = new RecentActivitiesListAdapter(getActivity(), array);
		String [] arr = getResources().getStringArray(R.array.navigation_drawer_items);
		// If the text before the first "-" in the activity title equals the second drawer item,
		// any suffix is dropped; for example, with arr[1] = "Contacts", the title
		// "Contacts-Detail" becomes "Contacts".
		if(getActivity().getTitle().toString().split("-")[0]!=null && getActivity().getTitle().toString().split("-")[0].equals(arr[1])){
			String title = arr[1];
			getActivity().setTitle(title);
		}
		contactDetailListView = (ListView) rootView.findViewById(R.id.normal_list);
		contactDetailListView.setAdapter(listAdapter);
		contactDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
		contactDetailListView.setOnItemClickListener(this);

		//Add Activity Fab
		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
		// Checks the user's Contact/Activity/Add permission, then opens a cleared add form bound
		// to this contact in temp_container on the back stack; otherwise it shows a
		// permission-denied message.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole,
						"Contact", "Activity", "Add",getContext())) {

					ContactsActivitiesAddFragment activitiesAddFragment = new ContactsActivitiesAddFragment();
					activitiesAddFragment.ContactsActivitiesAddFragment("Contact",ContactsDaoImpl.getInstance().getDetailData().getContactDetail().getContact_id());
					activitiesAddFragment.clearFields();
					FragmentManager manager = getActivity().getSupportFragmentManager();
					manager.beginTransaction().replace(R.id.temp_container, activitiesAddFragment).addToBackStack(null).commit();
				} else {
					UserRolesDaoImpl.getInstance()
							.showPermissionDenied("Info",
									"You are not allowed to perform this operation!", getContext());
				}
			}
		});

		return rootView;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The ContactsDaoImpl removal uses the same portrait_only test as the registration in
		// onCreateView.
		ActivitiesDaoImpl.getInstance().removeListner(this);
		if (getResources().getBoolean(R.bool.portrait_only))
			ContactsDaoImpl.getInstance().removeListner(this);
	}

	@Override
	public void notifyDataSetUpdated() {
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void notifyDataAdded() {
		
	}

	@Override
	public void notifyDataEdited() {
		
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		// Runs when the DAO reports fresh detail data, including the reload requested in
		// onCreateView.
		listAdapter.notifyDataSetChanged();
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		// The flag is cleared first so the rebuilt screen does not start another reload; popping
		// with null and INCLUSIVE empties the whole back stack before the base fragment is shown.
		if(ActivitiesEditFragment.isEdited)
		{
			ActivitiesEditFragment.isEdited = false ;
			ContactsBaseFragment cbf = new ContactsBaseFragment();
			FragmentManager manager = getActivity().getSupportFragmentManager();
			manager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
			manager.beginTransaction().replace(R.id.temp_container, cbf).addToBackStack(null).commit();
		}
	}

	/**
	 * Builds "Status <ErrorCode>: <first ErrorMessage>"; for example, ErrorCode "500" with
	 * ErrorMessage ["Server error"] gives "Status 500: Server error". If a key is missing, the
	 * JSONException is only printed and no dialog appears, although the progress dialog has
	 * already been dismissed.
	 */
	@Override
	public void notifyError() {
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		JSONObject error;
		try {
			error = ContactsDaoImpl.getInstance().getErrorObject();
			String message = "Status " + error.getString("ErrorCode") + ": " +
					error.getJSONArray("ErrorMessage").getString(0);
			DialogsUtility.showDialog(getContext(),
					"Error", message,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
   
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The clicked position is not used: any row opens the full activity list filtered by
    	// contactpersonid for the current contact, and appends "->" plus the first drawer item to
    	// the title.
    	isInList = true;
			String [] arr = getResources().getStringArray(R.array.navigation_drawer_items);
			String title = getActivity().getTitle()+"->"+arr[0];
			getActivity().setTitle(title);
			FragmentManager manager = getActivity().getSupportFragmentManager();
			ActivitiesListTempFragment contactActivityListFragment = new ActivitiesListTempFragment();
		    contactActivityListFragment.setSearchData("contactpersonid",ContactsDaoImpl.getInstance().getDetailData().getContactDetail().getContact_id());
			 // Layouts that are not portrait_only show the list in the second container beside the
			 // current content; portrait_only layouts replace the main container.
			 if(!getResources().getBoolean(R.bool.portrait_only)){
				 manager.beginTransaction().replace(R.id.temp_container2, contactActivityListFragment).addToBackStack(null).commit();
			 }else{
					manager.beginTransaction().replace(R.id.temp_container, contactActivityListFragment).addToBackStack(null).commit();
			 }
	}
	
}
