/*
 * Adds one line to a sales quotation. The item and unit are picked on list screens pushed into
 * temp_container, while quantity, price and discount are typed in. Save sends the line through
 * SalesQuotationDaoImpl. The fragment registers as that DAO's DataListener in onCreateView and
 * unregisters in onDestroyView, so the DAO's callbacks drive the rest. A successful add shows a
 * dialog and reloads the quotation detail, an error shows the returned code and message, and a
 * data-set update pops the screen. Choices made on the list screens come back through their public
 * static fields, which setListeners copies into the form each time the view is rebuilt.
 */
package com.sylatec.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.sylatec.beans.QuotationLineBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.ProductUnitDaoImpl;
import com.sylatec.dao.SalesQuotationDaoImpl;
import com.sylatec.fragment.customers.AddSalesOrderLineFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class AddQuotationLineFragment extends Fragment implements DataListener, OnBackPressedListener {
	QuotationLineBean data;
	static View rootView;
	public static ProductDetailForQuotation pd;
	Boolean isAdded;
	private ProgressDialog progDialog;

	/**
	 * Empties the shared item and unit selections and tears down the product-detail helpers of
	 * this screen and of AddSalesOrderLineFragment. Only AddSalesOrderLineFragment's helper is
	 * also set to null.
	 */
	public void clearFields() {
		ItemSelectListFragment.itemnameTag = "";
		ItemSelectListFragment.itemname = "";

		UnitSelectListFragment.unitTag = "";
		UnitSelectListFragment.unit = "";
		
        if (AddSalesOrderLineFragment.pd!=null)
        {
        	AddSalesOrderLineFragment.pd.destroyObjects();
        	AddSalesOrderLineFragment.pd = null;
        }
        if (pd!=null)
        {
        	pd.destroyObjects();
        }
	}

	/**
	 * Declared void, so this is an ordinary method rather than a constructor. It replaces data
	 * with a new bean that carries the quotation id and sales status, which Save and
	 * notifyDataAdded later read.
	 */
	public void AddQuotationLineFragment(String salesid, String salesstatus) {
		data = new QuotationLineBean();
		data.setQuotation_id(salesid);
		data.setSales_status(salesstatus);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		pd.destroyInstance();
		
		// Unregisters from both DAOs so neither calls back into this fragment after its view is
		// gone.
		ProductUnitDaoImpl.getInstance().removeListner(this);
		SalesQuotationDaoImpl.getInstance().removeListner(this);	

		// On layouts that are not portrait-only, ContainerActivity forwards back presses to
		// doBack. The hook is cleared here so it does not outlive the view.
		if(!getResources().getBoolean(R.bool.portrait_only)){
			((ContainerActivity) getActivity()).setOnBackPressedListener(null);
		}
	}

	@Override
	public void doBack() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.popBackStack();

	}

	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// isAdded starts false on every view rebuild and becomes true once a line has been added.
		isAdded = false;
		SalesQuotationDaoImpl.getInstance().addListner(this);

		if(!getResources().getBoolean(R.bool.portrait_only)){
			((ContainerActivity) getActivity()).setOnBackPressedListener(this);
		}
		// rootView and pd are static, so they always refer to the most recently created instance's
		// view and helper.
		rootView = inflater.inflate(
				R.layout.add_quotline, container, false);
		rootView = setListeners(rootView);
		pd = new ProductDetailForQuotation(rootView, getContext());
		return rootView;
	}



	/**
	 * Binds the layout's widgets into a holder stored as the view's tag and fills in the current
	 * selections. It then wires cancel, the two selection rows and save, and returns the same view
	 * it was given.
	 */
	View setListeners(final View convertView) {
		ContactDetailHolder viewHolder = new ContactDetailHolder();

		viewHolder.itemId = (TextView) convertView.findViewById(R.id.as_content1);
		viewHolder.itemName = (TextView) convertView.findViewById(R.id.as_content2);
		viewHolder.unit = (TextView) convertView.findViewById(R.id.as_content3);
		viewHolder.quantity = (EditText) convertView.findViewById(R.id.as_content4);
		viewHolder.price = (EditText) convertView.findViewById(R.id.as_content5);
		viewHolder.discountPrice = (EditText) convertView.findViewById(R.id.as_content6);
		viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
		viewHolder.save = (Button) convertView.findViewById(R.id.save_action);

		convertView.setTag(viewHolder);

		viewHolder = (ContactDetailHolder) convertView.getTag();

		// Returning from a selection list recreates this view, so the value just chosen appears
		// here. The item's tag fills the id field and its text fills the name field.
		viewHolder.itemId.setText(ItemSelectListFragment.itemnameTag);
		viewHolder.itemName.setText(ItemSelectListFragment.itemname);
		viewHolder.unit.setText(UnitSelectListFragment.unit);


		final ContactDetailHolder finalViewHolder = viewHolder;
		viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(convertView);
				doBack();

			}
		});

		convertView.findViewById(R.id.itemIdSelect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(convertView);
				Fragment fragment = new ItemSelectListFragment();

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

				// replace plus addToBackStack lets the list screen's popBackStack bring this form
				// back.
				fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
			}
		});


		convertView.findViewById(R.id.unitSelect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(convertView);
				Fragment fragment = new UnitSelectListFragment();

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

				fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
			}
		});


		convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(convertView);
				// The dialog stays up until one of the notify callbacks dismisses it.
				progDialog = DialogsUtility.showProgressDialog(getActivity(), "Saving Record", "Please wait...");
				progDialog.show();
				// Copies the fields as raw strings, and no parsing or range check happens here.
				data.setItem_id(finalViewHolder.itemId.getText().toString());
				data.setItem_name(finalViewHolder.itemName.getText().toString());
				data.setSales_price(finalViewHolder.price.getText().toString());
				data.setDiscount_percent(finalViewHolder.discountPrice.getText().toString());
				data.setSales_unit(finalViewHolder.unit.getText().toString());
				data.setSales_qty(finalViewHolder.quantity.getText().toString());
				SalesQuotationDaoImpl.getInstance().addSaleQuotLine(data,getActivity());


			}
		});
		return convertView;
	}

	static class ContactDetailHolder {
		TextView itemId;
		TextView itemName;
		TextView category;
		TextView unit;
		EditText quantity;
		EditText price;
		EditText discountPrice;
		Button cancel,save;

	}

	@Override
	public void notifyDataEdited() {
		// progDialog is still null if a callback arrives before Save was pressed, hence the check.
		if(progDialog !=null && progDialog.isShowing()){
			progDialog.dismiss();
		}

	}

	@Override
	public void notifyDataAdded() {
		if(progDialog !=null && progDialog.isShowing()){
			progDialog.dismiss();
		}
					
		final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()  {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		};
		String title = "Success";
		String detail = "Record Added";

		DialogsUtility.showDialog(getActivity(), title, detail,  okListener);
		// Clears the cached detail data and requests it again for this line's quotation id.
		SalesQuotationDaoImpl.getInstance().getDetailData().clearAll();
		SalesQuotationDaoImpl.getInstance().getDetailData(data.getQuotation_id());
		isAdded = true;
	}

	@Override
	public void notifyError() {
		if(progDialog !=null && progDialog.isShowing()){
			progDialog.dismiss();
		}
		JSONObject errorResponse;
		try {
			errorResponse = SalesQuotationDaoImpl.getInstance().getErrorObject();
			// Combines ErrorCode with the first ErrorMessage entry. For example, "E12" and
			// ["Invalid quantity"] give "Status E12: Invalid quantity".
			DialogsUtility.showDialog(getContext(), "Error", "Status "+errorResponse.getString("ErrorCode")+": "+errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	

	

	@Override
	public void notifyDataSetUpdated() {
		// Any data-set refresh reported by the DAO closes the form.
		doBack();
		
	}

	/**
	 * Unlike the list screens' version, this one hides the keyboard without clearing focus.
	 */
	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	} 

	
	@Override
	public void notifyDetailDataSetUpdated() {
		doBack();
		
	}
}
