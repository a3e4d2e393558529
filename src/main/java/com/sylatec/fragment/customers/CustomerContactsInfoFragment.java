/*
 * Shows the contacts of the customer currently loaded in CustomersDaoImpl's detail data as a list,
 * and opens the add-contact screen from the floating button. onCreateView hands the DAO's contact
 * list straight to the adapter, so notifyDetailDataSetUpdated only has to ask the adapter to
 * redraw. The add action is gated by the Customer/ContactInfo/Add role check. Errors reported by
 * the DAO are shown in a dialog built from its error object.
 */
package com.sylatec.fragment.customers;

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
import com.sylatec.adapters.common.ContactInfoListAdapter;
import com.sylatec.beans.contacts.ContactsInfoBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerContactsInfoFragment extends Fragment implements DataListener{
private ContactInfoListAdapter listAdapter;
private ArrayList<ContactsInfoBean> array;
private ListView contactInfoListView;
@Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	 }

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	   Bundle savedInstanceState) {
		 View rootView = inflater.inflate(R.layout.fragment_normal_list, container, false);
		 // The adapter gets the list held by the DAO's detail data itself; no copy is made here.
		 array=CustomersDaoImpl.getInstance().getDetailData().getContact();
	        listAdapter = new ContactInfoListAdapter(getActivity(), array);
	        contactInfoListView = (ListView) rootView.findViewById(R.id.normal_list);
	        contactInfoListView.setAdapter(listAdapter);
	        // When the contact list is empty, ListView hides itself and shows the empty_text view
	        // instead.
	        contactInfoListView.setEmptyView(rootView.findViewById(R.id.empty_text));
			
		  FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
			
		     fab.setOnClickListener(new View.OnClickListener() {
		         @Override
		         public void onClick(View view) {
		         // Permission is checked at click time against the current static user role, not
		         // when the view is built.
		         boolean   isAllowed=UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole, "Customer",
						"ContactInfo", "Add", getContext());
					
						if (isAllowed) {
					
					      CustomerAddContactInfoFragment addFrag = new CustomerAddContactInfoFragment();
					      
					      // The add form is given the owner type and the current customer's
					      // account number, then cleared before it is shown.
					      addFrag.CustomerAddContactInfoFragment("Customer",CustomersDaoImpl.getInstance()
							        		  .getDetailData().getCustomerDetails().getAccount_number());
							
							
							 addFrag.clearFields();
							
							 FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					 		 // Replacing temp_container and adding a back-stack entry lets Back
					 		 // return to this list.
					 		 fragmentManager.beginTransaction().replace(R.id.temp_container, addFrag).addToBackStack(null).commit();
							
							
						} else {
							UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!",
									getContext());
						}
					
		        
		         }
		     });
		 return rootView;
	}

	@Override
	public void onDestroyView() {
	    super.onDestroyView();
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
		// Redraws from the list reference the adapter already holds.
		listAdapter.notifyDataSetChanged();
		
		
	}
	@Override
	public void notifyError() {
		JSONObject apiResponse = null;
		try {
			apiResponse = CustomersDaoImpl.getInstance().getErrorObject();
			// Builds text such as "Status 500: message" from ErrorCode and the first ErrorMessage
			// entry. A missing key or an empty array throws JSONException, which is only logged,
			// and then no dialog appears.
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
