/*
 * Shows the current contact's main details as a one-row list taken from ContactsDaoImpl's shared
 * detail data. The fragment is a ContactsDaoImpl listener from onCreateView until onDestroyView,
 * so detail updates redraw the row and errors show a dialog.
 */
package com.sylatec.fragment.contacts;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.contacts.ContactDetailListAdapter;
import com.sylatec.beans.contacts.ContactDetailBean;
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsDetailFragment extends Fragment implements DataListener{
	
	private ListView contactDetailListView;
	private ArrayList<ContactDetailBean> array;
	private ContactDetailListAdapter listAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Pairs with the addListner call in onCreateView, so the DAO stops calling back into a
		// destroyed view.
		ContactsDaoImpl.getInstance().removeListner(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		ContactsDaoImpl.getInstance().addListner(this);
		View rootView = inflater.inflate(R.layout.fragment_detail, container, false);
		// A new list is built around the single detail bean read now; a redraw shows this same
		// bean object, not one fetched later.
		array = new ArrayList<ContactDetailBean>();
		array.add(ContactsDaoImpl.getInstance().getDetailData().getContactDetail());
		listAdapter = new ContactDetailListAdapter(getActivity(), array);
		
		String [] arr = getResources().getStringArray(R.array.navigation_drawer_items);
		// If the text before the first "-" in the activity title matches the second drawer item,
		// the title is reset to that item alone.
		if(getActivity().getTitle().toString().split("-")[0].equals(arr[1])){
			String title = arr[1];
			getActivity().setTitle(title);
		}
		contactDetailListView = (ListView) rootView.findViewById(R.id.detail_list);
		contactDetailListView.setAdapter(listAdapter);
		contactDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
		return rootView;
	}

	@Override
	public void notifyDataEdited() {
		
	}

	@Override
	public void notifyDataAdded() {
		
	}

	@Override
	public void notifyDataSetUpdated() {
	}

	/**
	 * Shows "Status <ErrorCode>: <first ErrorMessage>" from the DAO's error object. A
	 * JSONException is printed instead of shown.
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
	public void notifyDetailDataSetUpdated() {
		listAdapter.notifyDataSetChanged();
		
	}
}
