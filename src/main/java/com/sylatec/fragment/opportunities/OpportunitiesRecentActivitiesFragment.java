/*
 * Lists the recent activities of the opportunity held in OpportunitiesDaoImpl's detail data, with
 * a floating button that opens an add-activity form and row taps that open an activities list
 * filtered by that opportunity. When ActivitiesEditFragment.isEdited is set, the view shows a
 * progress dialog, clears the cached detail and refetches it by opportunity id. The DAO answers
 * through the DataListener callbacks notifyDetailDataSetUpdated or notifyError. After a successful
 * refresh following an edit, the flag is reset and the whole back stack is replaced by a new
 * OpportunitiesBaseFragment.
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
import com.sylatec.adapters.common.RecentActivitiesListAdapter;
import com.sylatec.beans.RecentActivityBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.ActivitiesDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.ActivitiesListTempFragment;
import com.sylatec.fragment.activities.ActivitiesEditFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OpportunitiesRecentActivitiesFragment extends Fragment implements AdapterView.OnItemClickListener, DataListener {
	/**
	 * Static, so it is shared by every instance; it is set to true on a row tap, and nothing in
	 * this class clears it.
	 */
	public static boolean isInList = false;
	private ListView opportunitiesDetailListView;
	private ProgressDialog progDialog;
	private ArrayList<RecentActivityBean> array;
	private RecentActivitiesListAdapter listAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	                         final Bundle savedInstanceState) {
		// Registration happens only on portrait-only layouts with an edit pending; otherwise no
		// OpportunitiesDaoImpl callback reaches this fragment.
		if (getResources().getBoolean(R.bool.portrait_only) && ActivitiesEditFragment.isEdited) {
			OpportunitiesDaoImpl.getInstance().addListner(this);
		}
		final View rootView = inflater.inflate(R.layout.fragment_normal_list, container, false);

		// The adapter shows whatever this list object holds, so a later notifyDataSetChanged shows
		// new rows only if they land in this same list.
		array = OpportunitiesDaoImpl.getInstance().getDetailData().getRecentActivity();
		listAdapter = new RecentActivitiesListAdapter(getActivity(), array);

		if (ActivitiesEditFragment.isEdited) {
			progDialog = DialogsUtility.showProgressDialog(getActivity(), "Fetching Updated details", "Please wait...");
			progDialog.show();

			// The id is read before clearAll so it is still available for the refetch on the next
			// line.
			final String account = OpportunitiesDaoImpl.getInstance().getDetailData().getDetail().getOpportunityId();
			OpportunitiesDaoImpl.getInstance().getDetailData().clearAll();
			OpportunitiesDaoImpl.getInstance().getDetailData(account);

			listAdapter = new RecentActivitiesListAdapter(getActivity(), array);
		}

		final String[] arr = getResources().getStringArray(R.array.navigation_drawer_items);
		// split("-")[0] takes the text before the first hyphen, so a title "A-B" becomes "A" when
		// drawer item 5 is "A". A title without a hyphen is compared whole.
		if (getActivity().getTitle().toString().split("-")[0].equals(arr[5])) {
			final String title = arr[5];
			getActivity().setTitle(title);
		}

		opportunitiesDetailListView = (ListView) rootView.findViewById(R.id.normal_list);
		opportunitiesDetailListView.setAdapter(listAdapter);
		opportunitiesDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
		opportunitiesDetailListView.setOnItemClickListener(this);

		final FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// Adding requires the current user role to allow Add on Activity under
				// Opportunity; otherwise only a permission-denied dialog is shown.
				if (UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole, "Opportunity", "Activity", "Add", getContext())) {
					final OpportunityAddActivityFragment fragment = new OpportunityAddActivityFragment();
					// Gives the add form the owner type "Opportunity" and the current opportunity
					// id, then resets its fields before it is shown.
					fragment.OpportunityAddActivityFragment("Opportunity", OpportunitiesDaoImpl.getInstance().getDetailData().getDetail().getOpportunityId());
					fragment.clearFields();

					final FragmentManager fragmentManager = OpportunitiesRecentActivitiesFragment.this
							.getActivity().getSupportFragmentManager();
					fragmentManager.beginTransaction().replace(R.id.temp_container, fragment)
							.addToBackStack(null).commit();
				} else {
					UserRolesDaoImpl.getInstance().showPermissionDenied("Info","You are not allowed to perform this operation!", getContext());

				}


			}
		});
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the ActivitiesDaoImpl listener unconditionally, and the OpportunitiesDaoImpl
		// listener under the same portrait-only test used when registering, but without the
		// isEdited check.
		ActivitiesDaoImpl.getInstance().removeListner(this);
		if (getResources().getBoolean(R.bool.portrait_only)) {
			OpportunitiesDaoImpl.getInstance().removeListner(this);
		}
	}


	/**
	 * Empty because this screen reacts only to detail-level updates.
	 */
	@Override
	public void notifyDataSetUpdated() {


	}

	@Override
	public void notifyDetailDataSetUpdated() {

		listAdapter.notifyDataSetChanged();

		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		// Clearing the flag first keeps the next onCreateView from refetching again. popBackStack
		// with a null name and POP_BACK_STACK_INCLUSIVE pops every entry before the new base
		// fragment is pushed.
		if (ActivitiesEditFragment.isEdited) {
			ActivitiesEditFragment.isEdited = false;
			final OpportunitiesBaseFragment fragment = new OpportunitiesBaseFragment();
			final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		isInList = true;
		final String[] arr = getResources().getStringArray(R.array.navigation_drawer_items);

		// Appends "->" and drawer item 0, so "A" becomes "A->B" when that item is "B".
		final String title = getActivity().getTitle() + "->" + arr[0];
		getActivity().setTitle(title);
		final FragmentManager fragmentManager = OpportunitiesRecentActivitiesFragment.this
				.getActivity().getSupportFragmentManager();

		final ActivitiesListTempFragment fragment = new ActivitiesListTempFragment();
		fragment.setSearchData("opportunityid", OpportunitiesDaoImpl.getInstance().getDetailData().getDetail().getOpportunityId());
		// Layouts that are not portrait-only show the filtered list in the second container beside
		// this one; portrait-only layouts replace the main container.
		if (!getResources().getBoolean(R.bool.portrait_only)) {
			fragmentManager.beginTransaction().replace(R.id.temp_container2, fragment).addToBackStack(null).commit();
		} else {
			fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
		}
	}

	@Override
	public void notifyError() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}

		JSONObject errorResponse;
		try {
			// The message reads "Status <ErrorCode>: <first ErrorMessage entry>". A missing key
			// throws JSONException, which is only printed, so no dialog appears.
			errorResponse = OpportunitiesDaoImpl.getInstance().getErrorObject();
			DialogsUtility.showDialog(getContext(), "Error",
					"Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialogInterface, final int i) {
							dialogInterface.dismiss();
						}
					});
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This callback and notifyDataAdded are empty; edits are detected instead through
	 * ActivitiesEditFragment.isEdited when the view is created.
	 */
	@Override
	public void notifyDataEdited() {


	}

	@Override
	public void notifyDataAdded() {
	}
}
