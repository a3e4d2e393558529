/*
 * Lists the recent contacts held in OpportunitiesDaoImpl's detail data for the current
 * opportunity. A floating button opens the add-contact form after a role check. Tapping any row
 * opens the full contact list filtered by the opportunity id. When ContactEditFragment.isEdited is
 * set, view creation reloads the detail data. The later notifyDetailDataSetUpdated callback then
 * clears the flag and rebuilds the back stack around OpportunitiesBaseFragment.
 */
package com.sylatec.fragment.opportunities;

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
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.ContactsListTempFragment;
import com.sylatec.fragment.contacts.ContactEditFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OpportunityRecentContactsFragment extends Fragment implements
		AdapterView.OnItemClickListener, DataListener {

	private ListView leadDetailListView;
	private RecentContactListAdapter listAdapter;
	/**
	 * The recent contacts list taken from the DAO's detail data when the view is created; the
	 * adapter wraps this same list.
	 */
	private ArrayList<RecentContactBean> array;
	private ProgressDialog progDialog;

	public OpportunityRecentContactsFragment() {

	}

	/**
	 * Set to true when a row opens the contact list; not reset in this fragment.
	 */
	public static boolean isInList = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers for DAO callbacks only on portrait_only layouts after a contact edit;
		// onDestroyView unregisters on portrait_only layouts.
		if (getResources().getBoolean(R.bool.portrait_only)
				&& ContactEditFragment.isEdited) {
			OpportunitiesDaoImpl.getInstance().addListner(this);
		}
		View rootView = inflater.inflate(R.layout.fragment_normal_list,
				container, false);
		array = OpportunitiesDaoImpl.getInstance().getDetailData()
				.getRecentContacts();
		listAdapter = new RecentContactListAdapter(getActivity(), array);

		// After an edit, the opportunity id is taken before the cache is cleared, then the detail
		// data is refetched. The progress dialog stays up until notifyDetailDataSetUpdated or
		// notifyError.
		if (ContactEditFragment.isEdited) {
			progDialog = DialogsUtility.showProgressDialog(getActivity(),
					"Fetching Updated details", "Please wait...");
			progDialog.show();
			String leadId = OpportunitiesDaoImpl.getInstance().getDetailData()
					.getDetail().getOpportunityId();
			OpportunitiesDaoImpl.getInstance().getDetailData().clearAll();
			OpportunitiesDaoImpl.getInstance().getDetailData(leadId);

			listAdapter = new RecentContactListAdapter(getActivity(), array);
		}

		String[] arr = getResources().getStringArray(
				R.array.navigation_drawer_items);
		// Trims a title built by onItemClick back to its base, for example "A->B" splits on "-" to
		// "A". If "A" equals arr[5], the title is reset to arr[5].
		if (getActivity().getTitle().toString().split("-")[0].equals(arr[5])) {
			String title = arr[5];
			getActivity().setTitle(title);
		}

		FloatingActionButton fab = (FloatingActionButton) rootView
				.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserRolesDaoImpl.getInstance();
				if (UserRolesDaoImpl.checkIsAllowed(
						DAXRestAPIContants.userRole, "Opportunity", "Contact",
						"Add", getContext())) {
					// clearFields must run before the init call, since it blanks contactFor, which
					// the init call then sets to the opportunity name.
					OpportunityAddContactFragment fragment = new OpportunityAddContactFragment();
					fragment.clearFields();
					// Passes "Opportunity" as party, the opportunity id as party_code and the
					// opportunity name as the contact-for label.
					fragment.OpportunityAddContactFragment("Opportunity",
							OpportunitiesDaoImpl.getInstance().getDetailData()
									.getDetail().getOpportunityId(),
							OpportunitiesDaoImpl.getInstance().getDetailData()
									.getDetail().getName());
					FragmentManager fragmentManager = getActivity()
							.getSupportFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.temp_container, fragment)
							.addToBackStack(null).commit();
				} else {
					UserRolesDaoImpl.getInstance().showPermissionDenied("Info",
							"You are not allowed to perform this operation!",
							getContext());

				}
			}
		});

		leadDetailListView = (ListView) rootView
				.findViewById(R.id.normal_list);
		leadDetailListView.setAdapter(listAdapter);
		leadDetailListView.setEmptyView(rootView
				.findViewById(R.id.empty_text));

		leadDetailListView.setOnItemClickListener(this);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ContactsDaoImpl.getInstance().removeListner(this);
		if (getResources().getBoolean(R.bool.portrait_only)) {
			OpportunitiesDaoImpl.getInstance().removeListner(this);
		}

	}

	@Override
	public void notifyDataSetUpdated() {

	}

	@Override
	public void notifyDataAdded() {

	}

	@Override
	public void notifyDataEdited() {

	}

	@Override
	public void notifyError() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}

		try {
			JSONObject errorResponse = OpportunitiesDaoImpl.getInstance()
					.getErrorObject();

			DialogsUtility
					.showDialog(
							getContext(),
							"Error",
							"Status "
									+ errorResponse.getString("ErrorCode")
									+ ": "
									+ errorResponse
											.getJSONArray("ErrorMessage")
											.getString(0),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int i) {
									dialogInterface.dismiss();
								}
							});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void notifyDetailDataSetUpdated() {
		listAdapter.notifyDataSetChanged();
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}

		if (ContactEditFragment.isEdited) {
			ContactEditFragment.isEdited = false;
			OpportunitiesBaseFragment fragment = new OpportunitiesBaseFragment();
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			fragmentManager.popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragmentManager.beginTransaction()
					.replace(R.id.temp_container, fragment).addToBackStack(null)
					.commit();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String[] arr = getResources().getStringArray(
				R.array.navigation_drawer_items);
		// Appends "->" plus arr[1]; onCreateView later splits the title on "-" to recover the part
		// before it.
		String title = getActivity().getTitle() + "->" + arr[1];
		getActivity().setTitle(title);
		isInList = true;
		// Opening the contact list of this opportunity
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		ContactsListTempFragment fragment = new ContactsListTempFragment();
			fragment.setSearchData("opportunityid",
					OpportunitiesDaoImpl.getInstance().getDetailData()
							.getDetail().getOpportunityId());
		if (!getResources().getBoolean(R.bool.portrait_only)) {
			fragmentManager.beginTransaction()
					.replace(R.id.temp_container2, fragment).addToBackStack(null)
					.commit();
		} else {
			fragmentManager.beginTransaction()
					.replace(R.id.temp_container, fragment).addToBackStack(null)
					.commit();
		}
	}

}
