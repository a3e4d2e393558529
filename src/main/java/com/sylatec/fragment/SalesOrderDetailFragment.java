/*
 * Shows the header of the current sales order as a single-row list built from SalesOrderDaoImpl's
 * detail data, and reports DAO errors in a dialog. The fragment is a DataListener from
 * onCreateView until onDestroyView. A detail refresh redraws the row, and an error reads the DAO's
 * error object and formats its code and first message.
 */
package com.sylatec.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.common.SalesOrderDetailAdapter;
import com.sylatec.beans.RecentSalesOrderBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.SalesOrderDaoImpl;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesOrderDetailFragment extends Fragment implements DataListener {
	private SalesOrderDetailAdapter listAdapter;
	private ListView salesOrderDetailListView;
	private ArrayList<RecentSalesOrderBean> array;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		SalesOrderDaoImpl.getInstance().addListner(SalesOrderDetailFragment.this);
		View rootView = inflater.inflate(R.layout.fragment_detail, container, false);

		// The header object is wrapped in a one-element list so a ListView adapter can show it; a
		// later refresh redraws this captured object and does not call getSalesOrderDetails()
		// again.
		array = new ArrayList<RecentSalesOrderBean>();
		array.add(SalesOrderDaoImpl.getInstance().getDetailData()
				.getSalesOrderDetails());
		listAdapter = new SalesOrderDetailAdapter(getActivity(), array);
		salesOrderDetailListView = (ListView) rootView.findViewById(R.id.detail_list);
		salesOrderDetailListView.setAdapter(listAdapter);
		salesOrderDetailListView.setEmptyView(rootView
				.findViewById(R.id.empty_text));
		return rootView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters so DAO errors and refreshes stop reaching this fragment once its view is
		// destroyed.
		SalesOrderDaoImpl.getInstance().removeListner(SalesOrderDetailFragment.this);
	}

	@Override
	public void notifyDataSetUpdated() {


	}

	@Override
	public void notifyError() {
		try {
			JSONObject errorResponse = SalesOrderDaoImpl.getInstance().getErrorObject();
			// Message format is "Status " + ErrorCode + ": " + first ErrorMessage entry; for
			// example, ErrorCode "404" with ErrorMessage ["Not found"] gives "Status 404: Not
			// found". If a key is missing, the JSONException is caught below and no dialog
			// appears.
			DialogsUtility.showDialog(getContext(), "Error", "Status "+errorResponse.getString("ErrorCode")+": "+errorResponse.getJSONArray("ErrorMessage").getString(0),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
								// The dialog's button only closes the dialog; the fragment's state
								// is left as it was.
								dialog.dismiss();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void notifyDetailDataSetUpdated() {
		// Redraws the single row from the header object held in the array.
		listAdapter.notifyDataSetChanged();

	}

	@Override
	public void notifyDataEdited() {

	}

	@Override
	public void notifyDataAdded() {

	}
}
