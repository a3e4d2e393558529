/*
 * Lists the current contact's info entries from ContactsDaoImpl's shared detail data, with an add
 * button gated by the user's role. This fragment registers no DataListener, so its list reflects
 * the data present when the view was created.
 */
package com.sylatec.fragment.contacts;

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
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;

import java.util.ArrayList;

public class ContactsInfoFragment extends Fragment {
	private ArrayList<ContactsInfoBean> array; 
	private ContactInfoListAdapter listAdapter;
	private ListView contactInfoListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_normal_list, container, false);
		// The adapter wraps the detail data's own list object rather than a copy made here.
		array = ContactsDaoImpl.getInstance().getDetailData().getContact_info_list();
		
		listAdapter = new ContactInfoListAdapter(getActivity(), array);
		contactInfoListView = (ListView) rootView.findViewById(R.id.normal_list);
		contactInfoListView.setAdapter(listAdapter);
		contactInfoListView.setEmptyView(rootView.findViewById(R.id.empty_text));

		//Add Contact Info Fab
		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
		// The add form is opened only if the role check passes for Contact/ContactInfo/Add. It is
		// bound to "Contact" and the current contact id, its fields are cleared, and it replaces
		// temp_container with a back-stack entry so Back returns to this list.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole,
						"Contact", "ContactInfo", "Add",getContext())) {

					ContactContactinfoAddFragment contactInfoAddFragment = new ContactContactinfoAddFragment();
					contactInfoAddFragment.ContactContactinfoAddFragment("Contact",ContactsDaoImpl.getInstance().getDetailData().getContactDetail().getContact_id());
					contactInfoAddFragment.clearFields();
					FragmentManager manager = getActivity().getSupportFragmentManager();
					manager.beginTransaction().replace(R.id.temp_container, contactInfoAddFragment).addToBackStack(null).commit();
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
	}

}
