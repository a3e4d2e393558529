/*
 * Shows the lines of the sales order held in SalesOrderDaoImpl's detail data as a list, and a
 * floating button opens a screen for adding a line when the user's role allows it. onCreateView
 * registers the fragment as a DataListener, and onDestroyView removes it, so DAO events reach it
 * only while its view exists. Of the listener callbacks, only notifyDetailDataSetUpdated does
 * anything: it redraws the list from the adapter.
 */
package com.sylatec.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.common.SalesLinesAdapter;
import com.sylatec.beans.SalesOrderLineBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.SalesOrderDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.customers.AddSalesOrderLineFragment;

import java.util.ArrayList;

public class SalesLinesFragment extends Fragment implements DataListener {

	private SalesLinesAdapter adapter;
	private ListView salesListView;
	/**
	 * Line list obtained from the DAO's detail data when the view is built; the adapter is
	 * constructed from this same reference.
	 */
	private ArrayList<SalesOrderLineBean> data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registration happens before the view is built and is undone in onDestroyView; without
		// that removal the DAO would keep calling a fragment whose view is gone.
		SalesOrderDaoImpl.getInstance().addListner(SalesLinesFragment.this);
		View rootView = inflater.inflate(R.layout.fragment_normal_list, container, false);
		data = SalesOrderDaoImpl.getInstance().getDetailData().getSalesOrderLines();
		adapter = new SalesLinesAdapter(getActivity(), data);
		salesListView = (ListView) rootView.findViewById(R.id.normal_list);
		salesListView.setAdapter(adapter);
		// The empty_text view is shown in place of the list whenever the order has no lines.
		salesListView.setEmptyView(rootView.findViewById(R.id.empty_text));
		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				// Checks the global user role against module "Customer", entity "SalesLine",
				// action "Add"; if the check fails, a permission-denied dialog is shown and no
				// screen is opened.
				if (UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole, "Customer", "SalesLine","Add", getContext())) {
					AddSalesOrderLineFragment addSalesOrderLineFragment = new AddSalesOrderLineFragment();
					// The new screen receives the id and status of the order currently held by the
					// DAO, and its fields are then cleared so input from an earlier add does not
					// carry over.
					addSalesOrderLineFragment.AddSalesOrderLineFragment(SalesOrderDaoImpl.getInstance().getDetailData().getSalesOrderDetails().getSales_id(),SalesOrderDaoImpl.getInstance().getDetailData().getSalesOrderDetails().getStatus());
					addSalesOrderLineFragment.clearFields();
					FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
					// Replacing inside temp_container and adding to the back stack lets the back
					// key return to this list.
					fragmentManager.beginTransaction().replace(R.id.temp_container, addSalesOrderLineFragment).addToBackStack(null).commit();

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
		SalesOrderDaoImpl.getInstance().removeListner(SalesLinesFragment.this);
	}

	/**
	 * The list and edit events are ignored here; only detail refreshes are acted on.
	 */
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
	public void notifyError() {
		
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		// Redraws the rows from the adapter's data.
		adapter.notifyDataSetChanged();
	}

}
