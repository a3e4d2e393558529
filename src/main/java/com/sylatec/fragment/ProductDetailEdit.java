/*
 * Connects an order line form to the shared ProductUnitDaoImpl singleton: the constructor
 * registers it as a listener, getProductDetail and getProductPrice start requests, and the DAO's
 * callbacks write the results back. A detail load shows a progress dialog that
 * notifyDetailDataSetUpdated or notifyError dismisses. A price load fills only the field chosen by
 * priceId. Call destoryInstance when the form closes so the DAO stops calling into it.
 */
package com.sylatec.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.sylatec.dao.DataListener;
import com.sylatec.dao.ProductUnitDaoImpl;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailEdit implements DataListener{
	private View formView;
	private Context context;
	// The form's price field: as_content6 on the order line form, as_content5 on the quotation
	// line form, which has no category.
	private int priceId;
	/**
	 * Static, so every instance shares one dialog slot; each getProductDetail call replaces it,
	 * and whichever callback comes next dismisses the current one.
	 */
	private static ProgressDialog progDialog;
	
	//Constructor
	public ProductDetailEdit(View v, Context c, int priceId){
		super();
		formView = v;
		context = c;
		this.priceId = priceId;
		//Register this as a listener for product unit data
		ProductUnitDaoImpl.getInstance().addListner(this);
	}
	
	public void destoryInstance(){
		//Unregister this listener
		ProductUnitDaoImpl.getInstance().removeListner(this);
	}
	public void destroyObjects(){
		ProductUnitDaoImpl.getInstance().getDetailData().clearAll();
		ProductUnitDaoImpl.getInstance().setData();
	}
	
	public void getProductDetail(String itemid){
		// Clearing first keeps an earlier item's units out of the cache while this request runs.
		ProductUnitDaoImpl.getInstance().getDetailData().clearAll();
		ProductUnitDaoImpl.getInstance().getDetailData(itemid);
		progDialog = DialogsUtility.showProgressDialog(context, "Fetching Product details", "Please wait...");
		progDialog.show();
	}
	
	public void getProductPrice(String itemid, String unit){
		ProductUnitDaoImpl.getInstance().getPrice(itemid,unit);
	}
	
	@Override
	public void notifyDataAdded() {
		// Not required


	}

	@Override
	public void notifyDataEdited() {
		// Not required


	}

	@Override
	public void notifyDataSetUpdated() {
		TextView salesPrice=(TextView) formView.findViewById(priceId);
		// Reads the result of getPrice through getData(), not the detail data.
		salesPrice.setText(ProductUnitDaoImpl.getInstance().getData().getSales_price());
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		if(progDialog!=null && progDialog.isShowing())
			progDialog.dismiss();
			 // Runs whether or not a dialog was showing, and hands the item's sales units to
			 // UnitSelectListFragment for its list.
			 UnitSelectListFragment.data = ProductUnitDaoImpl.getInstance().getDetailData().getSales_units();
		
	}

	@Override
	public void notifyError() {
		
		if(progDialog!=null && progDialog.isShowing())
			progDialog.dismiss();
		try {
			JSONObject errorResponse = ProductUnitDaoImpl.getInstance().getErrorObject();
			// For an error object such as {"ErrorCode":"404","ErrorMessage":["Not found"]} this
			// shows "Status 404: Not found". Only the first message is used, and a missing key
			// throws before any dialog appears.
			DialogsUtility.showDialog(context, "Error", "Status "
					+ errorResponse.getString("ErrorCode") + ": "
					+ errorResponse.getJSONArray("ErrorMessage").getString(0),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} catch (JSONException e) {
			// if the error response cannot be parsed
			e.printStackTrace();
		}
		
	}
}
