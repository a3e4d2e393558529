/*
 * Lists the contact-info entries of the lead held in LeadsDaoImpl's detail data and offers a
 * floating button that opens LeadAddContactInfoFragment for that lead after a role check. Through
 * the DataListener callbacks, a detail update redraws the list and an error shows a dialog built
 * from the DAO's error object.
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
import com.sylatec.adapters.common.ContactInfoListAdapter;
import com.sylatec.beans.contacts.ContactsInfoBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadsContactInfoFragment extends Fragment implements DataListener {
	private ListView contactInfoListView;
	private ContactInfoListAdapter listAdapter;
	private ArrayList<ContactsInfoBean> array;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_normal_list,
				container, false);

		// The adapter wraps the contact-info list from the shared detail data, so later redraws
		// read from the list returned here.
		array = LeadsDaoImpl.getInstance().getDetailData().getContactInfoList();
		listAdapter = new ContactInfoListAdapter(getActivity(), array);
		contactInfoListView = (ListView) rootView
				.findViewById(R.id.normal_list);
		contactInfoListView.setAdapter(listAdapter);
		// The empty_text view is shown while the list has no entries.
		contactInfoListView.setEmptyView(rootView.findViewById(R.id.empty_text));

		FloatingActionButton fab = (FloatingActionButton) rootView
				.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserRolesDaoImpl.getInstance();
				// The role must allow Add on ContactInfo for a Lead; otherwise a permission-denied
				// dialog is shown and nothing else happens.
				if (UserRolesDaoImpl.checkIsAllowed(
						DAXRestAPIContants.userRole, "Lead", "ContactInfo",
						"Add", getContext())) {
					LeadAddContactInfoFragment fragment = new LeadAddContactInfoFragment();
					// The form is seeded with the type "Lead" and the current lead id, then
					// clearFields() runs.
					fragment.LeadAddContactInfoFragment(
							"Lead",
							LeadsDaoImpl.getInstance().getDetailData()
									.getDetail().getLeadId());
					fragment.clearFields();
					FragmentManager fragmentManager = getActivity()
							.getSupportFragmentManager();
					// The transaction is put on the back stack so Back returns to this list.
					fragmentManager
							.beginTransaction()
							.replace(R.id.temp_container, fragment)
							.addToBackStack(null).commit();
				} else {
					UserRolesDaoImpl.getInstance()
							.showPermissionDenied("Info",
									"You are not allowed to perform this operation!",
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

	/**
	 * No-op: this list changes only on detail updates.
	 */
	@Override
	public void notifyDataSetUpdated() {

	}

	@Override
	public void notifyDetailDataSetUpdated() {
		// Redraws the rows after the DAO reports new detail data.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void notifyError() {
		try {
			// The text shown is "Status <ErrorCode>: <first ErrorMessage entry>"; if the error
			// object lacks either key, the JSONException is printed and no dialog is shown.
			JSONObject errorResponse = LeadsDaoImpl.getInstance()
					.getErrorObject();
			DialogsUtility.showDialog(
					getContext(),
					"Error",
					"Status "
							+ errorResponse.getString("ErrorCode")
							+ ": "
							+ errorResponse.getJSONArray("ErrorMessage")
									.getString(0),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							// The OK button only closes the dialog; it does not retry or navigate.
							dialogInterface.dismiss();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * No-op: adds and edits are not handled here.
	 */
	@Override
	public void notifyDataAdded() {
	}

	@Override
	public void notifyDataEdited() {
	}

}
