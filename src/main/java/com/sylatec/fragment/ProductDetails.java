/*
 * Fills an order line form from the shared ProductUnitDaoImpl singleton, which calls this object
 * back after the constructor registers it. getProductDetail clears the cached detail, starts a
 * fetch and shows a progress dialog. notifyDetailDataSetUpdated then writes the id, name,
 * category, default unit and price into as_content1 to as_content6 (as_content5 is skipped) and
 * dismisses the dialog. getProductPrice requests a price for one item and unit, and
 * notifyDataSetUpdated puts it into as_content6. destroyInstance unregisters the object and should
 * be called when the form closes.
 */
package com.sylatec.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.ProductUnitDaoImpl;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails implements DataListener{
	private View formView;
	private Context context;
	/**
	 * Static and shared by every instance; each detail request overwrites it, so only the newest
	 * dialog can be dismissed.
	 */
	private static ProgressDialog progDialog;
	
	//Constructor
	public ProductDetails(View v, Context c){
		super();
		formView = v;
		context = c;
		//Register this as a listener for product unit data
		ProductUnitDaoImpl.getInstance().addListner(this);
	}
	
	public void destroyInstance(){
		//Unregister this listener
		ProductUnitDaoImpl.getInstance().removeListner(this);
	}
	public void destroyObjects(){
		// Empties the cached detail and then resets the DAO's price data through setData() with no
		// arguments, so the next form starts with nothing cached.
		ProductUnitDaoImpl.getInstance().getDetailData().clearAll();
		ProductUnitDaoImpl.getInstance().setData();
	}
	
	public void getProductDetail(String itemid){
		// Clearing first keeps units from a previous item out of the cache while the new request
		// is pending.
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
		TextView salesPrice=(TextView) formView.findViewById(R.id.as_content6);
		// The price comes from getData(), which getPrice fills, not from the detail response.
		salesPrice.setText(ProductUnitDaoImpl.getInstance().getData().getSales_price());
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		 // The category field is looked up first and filled further down, after the item id and
		 // name.
		 TextView itemcategory = (TextView) formView.findViewById(R.id.as_content3);
			 // Static fields of the picker fragments are set so they open with this item, category
			 // and unit marked as the current choice.
			 UnitSelectListFragment.data = ProductUnitDaoImpl.getInstance().getDetailData().getSales_units();

			 ItemSelectListFragment.itemnameTag = ProductUnitDaoImpl.getInstance().getDetailData().getProductDetail().getItem_id();
			 ItemSelectListFragment.itemname = ProductUnitDaoImpl.getInstance().getDetailData().getProductDetail().getItem_name();
			 ItemSelectListFragment.itemCategory = ProductUnitDaoImpl.getInstance().getDetailData().getProductDetail().getCategory();

			TextView itemid = (TextView) formView.findViewById(R.id.as_content1);
			itemid.setText(ItemSelectListFragment.itemnameTag);
				
			TextView itemname = (TextView) formView.findViewById(R.id.as_content2);
			itemname.setText(ItemSelectListFragment.itemname);
			
			itemcategory.setText(ProductUnitDaoImpl.getInstance().getDetailData().getProductDetail().getCategory());

			// The default sales unit serves as both the tag and the label, since the detail
			// carries no separate unit key.
			UnitSelectListFragment.unitTag = ProductUnitDaoImpl.getInstance().getDetailData().getProductDetail().getDefault_sales_unit();
			UnitSelectListFragment.unit = ProductUnitDaoImpl.getInstance().getDetailData().getProductDetail().getDefault_sales_unit();
			TextView unit = (TextView) formView.findViewById(R.id.as_content4);
			unit.setText(ProductUnitDaoImpl.getInstance().getDetailData().getProductDetail().getDefault_sales_unit());
			
			TextView salesPrice=(TextView) formView.findViewById(R.id.as_content6);
			// This sets the starting price from the detail; a unit change later replaces it
			// through notifyDataSetUpdated.
			salesPrice.setText(ProductUnitDaoImpl.getInstance().getDetailData().getProductDetail().getSales_price());
			
			// Dismissing last means the spinner covers the whole fill. An exception above would
			// leave it on screen.
			if(progDialog!=null && progDialog.isShowing())
			progDialog.dismiss();
	}

	@Override
	public void notifyError() {
		
		if(progDialog!=null && progDialog.isShowing())
			progDialog.dismiss();
		try {
			JSONObject errorResponse = ProductUnitDaoImpl.getInstance().getErrorObject();
			// For {"ErrorCode":"401","ErrorMessage":["Expired","Login again"]} this shows "Status
			// 401: Expired"; later messages are ignored. A missing key throws JSONException, which
			// is printed, and the user sees nothing.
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
