/*
 * Lists the addresses of the contact held in ContactsDaoImpl's shared detail data, with an add
 * button gated by the user's role. notifyDetailDataSetUpdated redraws the list, and notifyError
 * shows the DAO's last error in a dialog. The other DataListener callbacks do nothing.
 */
package com.sylatec.fragment.contacts;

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
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsAddressFragment extends Fragment implements DataListener {
	private AddressListAdapter adapter;
	private ArrayList<AddressInfoBean> data;
	private ListView addressListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_normal_list, container, false);
		// The adapter is given the detail data's own list object, so later changes to it appear
		// after notifyDataSetChanged.
		data = ContactsDaoImpl.getInstance().getDetailData().getAddress_info_list();
		// The "contacts" argument tells the shared address adapter which kind of owner these
		// addresses belong to.
		adapter = new AddressListAdapter(getActivity(),data,"contacts");
	    addressListView = (ListView) rootView.findViewById(R.id.normal_list);
	    addressListView.setAdapter(adapter);
		addressListView.setEmptyView(rootView.findViewById(R.id.empty_text));

		//Add Address Fab
		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
		// If the user's role allows Contact/Address/Add, this opens an emptied address form bound
		// to "Contact" and the current contact id, placed in temp_container and added to the back
		// stack. Otherwise it shows a permission-denied dialog.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole,
						"Contact", "Address", "Add",getContext())) {

					ContactAddressAddFragment caaf = new ContactAddressAddFragment();
					caaf.ContactAddressAddFragment("Contact", ContactsDaoImpl.getInstance().getDetailData().getContactDetail().getContact_id());
					caaf.clearFields();
					FragmentManager manager = getActivity().getSupportFragmentManager();
					manager.beginTransaction().replace(R.id.temp_container, caaf).addToBackStack(null).commit();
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
	public void notifyDataEdited() {
		
	}

	@Override
	public void notifyDataAdded() {
		
	}

	/**
	 * The message has the form "Status <ErrorCode>: <first ErrorMessage>". If either key is
	 * missing, the exception is only printed and no dialog is shown.
	 */
	@Override
	public void notifyError() {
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
	public void notifyDataSetUpdated() {
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		// Redraws from the same list object captured in onCreateView.
		adapter.notifyDataSetChanged();
	}
}
