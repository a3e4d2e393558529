/*
 * Shows an edit form for one sales order line. The item and unit selection lives in static fields
 * of ItemSelectListFragment and UnitSelectListFragment: the EditSalesOrderLineFragment(...) setter
 * seeds them from the line, setListeners shows them, and the unit picker opened from this screen
 * can change them. A static ProductDetailEdit bound to the price field loads product details for
 * the item. Save copies every field into the bean and calls SalesOrderDaoImpl.editSaleOrderLine.
 * The DAO callbacks then reload the order detail and pop back, and the portrait_only resource
 * decides which callback does the popping.
 */
package com.sylatec.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment representing the screen to edit sales order line details
 */

public class EditSalesOrderLineFragment extends Fragment implements DataListener, OnBackPressedListener {

	/**
	 * Held by reference, so saving mutates the caller's line bean.
	 */
	public SalesOrderLineBean data = new SalesOrderLineBean();
    String party;
	String party_code;
	/**
	 * Static and recreated in every onCreateView; clearFields and onDestroyView act on whichever
	 * instance is current.
	 */
	public static ProductDetailEdit pd;


	public void clearFields() {

		// Resets the shared selection fields to "" so the next form starts empty. pd is torn down
		// only if one was created.
		ItemSelectListFragment.itemnameTag = "";
		ItemSelectListFragment.itemname = "";
		ItemSelectListFragment.itemCategory = "";
		UnitSelectListFragment.unitTag = "";
		UnitSelectListFragment.unit = "";
		if (pd != null) {
			pd.destroyObjects();
		}

	}

	/**
	 * An ordinary void method with a constructor-like name. It must run before onCreateView,
	 * because it seeds the static item and unit values that setListeners shows and that the unit
	 * check in onCreateView compares against.
	 */
	public void EditSalesOrderLineFragment(SalesOrderLineBean a, String party,
			String party_code) {
		this.party = party;
		this.party_code = party_code;
		data = a;
		ItemSelectListFragment.itemnameTag = data.getItem_id();
		ItemSelectListFragment.itemname = data.getItem_name();
		ItemSelectListFragment.itemCategory = data.getSales_category();
		UnitSelectListFragment.unitTag = data.getSales_unit();
		UnitSelectListFragment.unit = data.getSales_unit();

	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
		// pd is assigned in onCreateView, so it is set whenever a view was created for this
		// fragment.
		pd.destoryInstance();
        SalesOrderDaoImpl.getInstance().removeListner(this);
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
		// Registers for DAO callbacks before the view and the product-detail helper are built.
		SalesOrderDaoImpl.getInstance().addListner(this);
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity) getActivity()).setOnBackPressedListener(this);
        }
		View rootView = inflater.inflate(R.layout.add_salesorderline,
				container, false);
		rootView = setListeners(rootView);
		// as_content6 is the price EditText, so the helper writes its product detail into the
		// price field.
		pd = new ProductDetailEdit(rootView, getContext(), R.id.as_content6);
		// Product details load only while the selected unit still equals the line's own unit, that
		// is, before a different unit is picked. unitTag must not be null.
		if (UnitSelectListFragment.unitTag.equals(data.getSales_unit())) {
			pd.getProductDetail(data.getItem_id());
		}
		return rootView;
	}

    /**
     * Sets the listners for the views and populates the data in the view
     * @param convertView Root view
     * @return Root view
     */
	View setListeners(View convertView) {
		final ContactDetailHolder viewHolder = new ContactDetailHolder();
		viewHolder.nameLabel = (TextView) convertView.findViewById(R.id.as_title);
		viewHolder.nameLabel.setText("Edit Sales Order Line ");
		viewHolder.itemId = (TextView) convertView.findViewById(R.id.as_content1);
		// The item id is greyed and its list icon is hidden. No item picker listener is attached
		// here, so only the unit can be changed.
		viewHolder.itemId.setTextColor(Color.parseColor("#9a9999"));
		convertView.findViewById(R.id.listicon1).setVisibility(View.GONE);
		viewHolder.itemName = (TextView) convertView.findViewById(R.id.as_content2);
		viewHolder.category = (TextView) convertView.findViewById(R.id.as_content3);
		viewHolder.unit = (TextView) convertView.findViewById(R.id.as_content4);
		viewHolder.quantity = (EditText) convertView.findViewById(R.id.as_content5);
		viewHolder.price = (EditText) convertView.findViewById(R.id.as_content6);
		viewHolder.discountPrice = (EditText) convertView
				.findViewById(R.id.as_content7);
		viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
		viewHolder.save = (Button) convertView.findViewById(R.id.save_action);

		convertView.setTag(viewHolder);

		final ContactDetailHolder finalViewHolder;
		finalViewHolder = (ContactDetailHolder) convertView.getTag();

		// setting data into the view
		viewHolder.itemId.setText(ItemSelectListFragment.itemnameTag);
		viewHolder.itemName.setText(ItemSelectListFragment.itemname);
		viewHolder.category.setText(ItemSelectListFragment.itemCategory);
		// Shows unitTag rather than the bean's unit, so a unit picked in UnitSelectListFragment
		// appears when the form is built again.
		viewHolder.unit.setText(UnitSelectListFragment.unitTag);
		viewHolder.quantity.setText(data.getSales_qty());
		viewHolder.price.setText(data.getSales_price());
		viewHolder.discountPrice.setText(data.getDiscount_percent());

		viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(convertView);
                EditSalesOrderLineFragment.this.doBack();
			}
		});

		convertView.findViewById(R.id.unitSelect).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyboard(convertView);
                        UnitSelectListFragment fragment = new UnitSelectListFragment();
						FragmentManager fragmentManager = EditSalesOrderLineFragment.this
								.getActivity().getSupportFragmentManager();
						// Added to the back stack so that back returns to this form after a unit
						// is chosen.
						fragmentManager
								.beginTransaction()
								.replace(R.id.temp_container, fragment)
								.addToBackStack(null).commit();

					}
				});

		convertView.findViewById(R.id.save_action).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyboard(convertView);
                        // Copies all seven view values into the bean as raw strings; nothing here
                        // checks that quantity, price or discount are numeric.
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

						// The outcome comes back through notifyDataEdited or notifyError.
						SalesOrderDaoImpl.getInstance().editSaleOrderLine(data,
								getActivity());
					}
				});

		return convertView;
	}

	static class ContactDetailHolder {
		TextView nameLabel;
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

	@Override
	public void notifyError() {
		try {
			// Reloads the order detail using the sales id from the currently cached detail before
			// reading the error. The reload therefore happens even when the error JSON cannot be
			// read.
			SalesOrderDaoImpl.getInstance().getDetailData().clearAll();
			SalesOrderDaoImpl.getInstance().getDetailData(
					SalesOrderDaoImpl.getInstance().getDetailData()
							.getSalesOrderDetails().getSales_id());

			JSONObject errorResponse = SalesOrderDaoImpl.getInstance()
					.getErrorObject();
			// Expects ErrorCode and a non-empty ErrorMessage array; for example
			// {"ErrorCode":"500","ErrorMessage":["Fail"]} shows "Status 500: Fail".
			DialogsUtility.showDialog(getContext(), "Error",
					"Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0),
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
	public void notifyDataSetUpdated() {
		// must be blank
	}

	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view attached to the window supplies a usable window token.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void notifyDataEdited() {
		android.content.DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		String detail = "Record Updated";
		String title = "Success";

		DialogsUtility.showDialog(getActivity(), title, detail, okListener);
		// When portrait_only is false, the fragment unregisters before the reload and pops back at
		// once, so it never sees notifyDetailDataSetUpdated. Otherwise it stays registered and
		// pops back in that callback.
		if (!getResources().getBoolean(R.bool.portrait_only)) {
			SalesOrderDaoImpl.getInstance().removeListner(this);
			SalesOrderDaoImpl.getInstance().getDetailData().clearAll();
			SalesOrderDaoImpl.getInstance().getDetailData(data.getSales_id());
			doBack();
		} else {
			SalesOrderDaoImpl.getInstance().getDetailData().clearAll();
			SalesOrderDaoImpl.getInstance().getDetailData(data.getSales_id());
		}
	}

	@Override
	public void notifyDataAdded() {
		// must be blank
	}

	@Override
	public void notifyDetailDataSetUpdated() {

		// Matches notifyDataEdited: only portrait-only layouts leave here, once the reloaded
		// detail arrives.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			doBack();
		}

	}

}
