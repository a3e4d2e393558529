/*
 * Form that adds one line to a sales order. Item and unit are picked on separate list fragments,
 * and their static fields fill this form whenever its view is rebuilt. Save copies the form into a
 * SalesOrderLineBean and sends it through the SalesOrderDaoImpl singleton. The fragment registers
 * as a DataListener in onCreateView and unregisters in onDestroyView, and the DAO callbacks close
 * the progress dialog, report the result and pop the back stack. The order id and status must be
 * set through AddSalesOrderLineFragment(String, String) before save, because the constructor
 * leaves data null.
 */
package com.sylatec.fragment.customers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.beans.SalesOrderLineBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.SalesOrderDaoImpl;
import com.sylatec.fragment.AddQuotationLineFragment;
import com.sylatec.fragment.ItemSelectListFragment;
import com.sylatec.fragment.ProductDetails;
import com.sylatec.fragment.UnitSelectListFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSalesOrderLineFragment extends Fragment implements
		DataListener, OnBackPressedListener {
	/**
	 * Bean for the new line. It is created only by the method AddSalesOrderLineFragment(String,
	 * String).
	 */
	SalesOrderLineBean data;
	/**
	 * Static so that clearFields can release it. It is replaced on each onCreateView.
	 */
	public static ProductDetails pd = null;
	static View rootView;
	String name;
	/**
	 * Reset to false in onCreateView and set to true in notifyDataAdded.
	 */
	Boolean isAdded;
	private ProgressDialog progDialog;

	/**
	 * Empties the item and unit selections shared with the list fragments and releases both
	 * product-detail holders, so the next form starts blank.
	 */
	public void clearFields() {
		ItemSelectListFragment.itemnameTag = "";
		ItemSelectListFragment.itemname = "";
		ItemSelectListFragment.itemCategory = "";
		UnitSelectListFragment.unitTag = "";
		UnitSelectListFragment.unit = "";
		if (AddQuotationLineFragment.pd != null) {
			AddQuotationLineFragment.pd.destroyObjects();
			AddQuotationLineFragment.pd = null;
		}
		if (pd != null) {
			pd.destroyObjects();
			pd = null;
		}
	}

	public AddSalesOrderLineFragment() {

	}

	/**
	 * An ordinary method despite its name: it creates data and seeds it with the order id and
	 * status that save sends along with the line.
	 */
	public void AddSalesOrderLineFragment(String salesid, String salesstatus) {
		data = new SalesOrderLineBean();
		data.setSales_id(salesid);
		data.setSales_status(salesstatus);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void notifyError() {
		// The dialog exists only once save has been pressed.
		if (progDialog != null) {
			if (progDialog.isShowing()) {
				progDialog.dismiss();
			}
		}
		try {
			// Expects ErrorCode and a non-empty ErrorMessage array, and shows only the first
			// message. For example, code "E1" with message "x" gives "Status E1: x". A missing key
			// throws JSONException, which is only logged, so no dialog appears.
			JSONObject errorResponse = SalesOrderDaoImpl.getInstance()
					.getErrorObject();
			DialogsUtility.showDialog(getContext(), "Error", "Status "
					+ errorResponse.getString("ErrorCode") + ": "
					+ errorResponse.getJSONArray("ErrorMessage").getString(0),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {

							dialogInterface.dismiss();

						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		pd.destroyInstance();
		// Unregistering stops DAO callbacks from reaching a fragment whose view is gone.
		SalesOrderDaoImpl.getInstance().removeListner(this);
		// The back-press listener is registered only when portrait_only is false, so it is removed
		// under the same condition.
		if (!getResources().getBoolean(R.bool.portrait_only)) {
			((ContainerActivity) getActivity()).setOnBackPressedListener(null);
		}
	}

	@Override
	public void doBack() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.popBackStack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isAdded = false;
		// Registered before any save so the add result is delivered here.
		SalesOrderDaoImpl.getInstance().addListner(this);
		if (!getResources().getBoolean(R.bool.portrait_only)) {
			((ContainerActivity) getActivity())
					.setOnBackPressedListener(AddSalesOrderLineFragment.this);
		}
		rootView = inflater.inflate(R.layout.add_salesorderline, container,
				false);
		// setListeners returns the same view after storing its holder as the tag.
		rootView = setListeners(rootView);
		// pd is bound to this view and must be non-null by onDestroyView, which calls
		// destroyInstance on it.
		pd = new ProductDetails(rootView, getContext());
		return rootView;
	}

	/**
	 * Looks up the form views once into a holder and prefills item and unit from the static
	 * selections. Because the pickers replace this fragment on the back stack, returning from one
	 * rebuilds this view and picks up the new choice.
	 */
	View setListeners(final View convertView) {
		final ContactDetailHolder viewHolder = new ContactDetailHolder();
		viewHolder.itemId = (TextView) convertView
				.findViewById(R.id.as_content1);
		viewHolder.itemName = (TextView) convertView
				.findViewById(R.id.as_content2);
		viewHolder.category = (TextView) convertView
				.findViewById(R.id.as_content3);
		viewHolder.unit = (TextView) convertView.findViewById(R.id.as_content4);
		viewHolder.quantity = (EditText) convertView
				.findViewById(R.id.as_content5);
		viewHolder.price = (EditText) convertView.findViewById(R.id.as_content6);
		viewHolder.discountPrice = (EditText) convertView
				.findViewById(R.id.as_content7);
		viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
		viewHolder.save = (Button) convertView.findViewById(R.id.save_action);
		convertView.setTag(viewHolder);
		final ContactDetailHolder finalViewHolder = (ContactDetailHolder) convertView
				.getTag();
		finalViewHolder.itemId.setText(ItemSelectListFragment.itemnameTag);
		finalViewHolder.itemName.setText(ItemSelectListFragment.itemname);
		finalViewHolder.category.setText(ItemSelectListFragment.itemCategory);
		// Only the unit's display text is shown here. UnitSelectListFragment.unitTag is not read
		// by this class.
		finalViewHolder.unit.setText(UnitSelectListFragment.unit);
		viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(convertView);
				doBack();
			}
		});

		convertView.findViewById(R.id.itemIdSelect).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyboard(convertView);
						Fragment fragment = new ItemSelectListFragment();
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						// Adding the transaction to the back stack lets a pop from the picker
						// return to this form and recreate its view.
						fragmentManager.beginTransaction()
								.replace(R.id.temp_container, fragment)
								.addToBackStack(null).commit();

					}
				});
		convertView.findViewById(R.id.unitSelect).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						hideKeyboard(convertView);
						Fragment fragment = new UnitSelectListFragment();
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						fragmentManager.beginTransaction()
								.replace(R.id.temp_container, fragment)
								.addToBackStack(null).commit();
					}
				});
		convertView.findViewById(R.id.save_action).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyboard(convertView);
						// Shown before the request and closed in the notify callbacks.
						progDialog = DialogsUtility.showProgressDialog(
								getActivity(), "Saving Record",
								"Please wait...");
						progDialog.show();
						// Field texts are copied as entered, with no parsing or checks, so empty
						// fields are sent as empty strings.
						data.setItem_id(finalViewHolder.itemId.getText()
								.toString());
						data.setItem_name(finalViewHolder.itemName.getText()
								.toString());
						data.setSales_price(finalViewHolder.price.getText()
								.toString());
						data.setSales_category(finalViewHolder.category
								.getText().toString());
						data.setDiscount_percent(finalViewHolder.discountPrice
								.getText().toString());
						data.setSales_unit(finalViewHolder.unit.getText()
								.toString());
						data.setSales_qty(finalViewHolder.quantity.getText()
								.toString());

						// The outcome arrives later through notifyDataAdded or notifyError.
						SalesOrderDaoImpl.getInstance().addSaleOrderLine(data,
								getActivity());
					}
				});
		return convertView;
	}

	@Override
	public void notifyDataEdited() {
		if (progDialog != null) {
			if (progDialog.isShowing()) {
				progDialog.dismiss();
			}
		}
	}

	@Override
	public void notifyDataAdded() {

		if (progDialog != null) {
			if (progDialog.isShowing()) {
				progDialog.dismiss();
			}
		}
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		String detail = "Record Added";
		String title = "Success";
		DialogsUtility.showDialog(getActivity(), title, detail, okListener);
		// Clears the cached order detail and requests it again using the stored sales id.
		SalesOrderDaoImpl.getInstance().getDetailData().clearAll();
		SalesOrderDaoImpl.getInstance().getDetailData(data.getSales_id());
		isAdded = true;
	}

	@Override
	public void notifyDataSetUpdated() {
		doBack();
	}

	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) view
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		// Pops the back stack whether or not a line was added.
		if (isAdded) {
			doBack();
		} else {
			doBack();
		}
	}

	/**
	 * Holds the form's views and is stored as the root view's tag.
	 */
	static class ContactDetailHolder {
		TextView itemId;
		TextView itemName;
		TextView category;
		TextView unit;
		EditText quantity;
		EditText price;
		EditText discountPrice;
		Button cancel;
		Button save;
	}

}
