/*
 * Shows the lines of a sales order in a list, one row per sales order line bean, with seven text
 * fields and an edit icon on each row. Each row is inflated once, and its views are cached in a
 * holder stored in the row's tag, so a recycled row only has its text and click listener set
 * again. Tapping edit checks the current role's right to edit sales lines. If allowed, it opens an
 * edit fragment for that line, passing the sales id and status of the order held by the sales
 * order DAO singleton. If not, it shows a permission-denied message.
 */
package com.sylatec.adapters.common;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.SalesOrderLineBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.SalesOrderDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.EditSalesOrderLineFragment;

import java.util.ArrayList;

public class SalesLinesAdapter extends BaseAdapter{
	/**
	 * Used to inflate rows and, after a cast to FragmentActivity, to reach the support fragment
	 * manager that hosts the edit screen, so it must be a FragmentActivity.
	 */
	private final Activity context;
	/**
	 * The list is kept by reference, and getCount and getView read it live, so changes to it show
	 * up once the list view redraws.
	 */
	private ArrayList<SalesOrderLineBean> data;
	public SalesLinesAdapter(Activity context, ArrayList<SalesOrderLineBean> data) {
		this.context = context;
		this.data=data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		SalesInfoViewHolder viewHolder = null;
		// A view is inflated only when no recycled view is offered; a recycled view already
		// carries a filled holder in its tag.
		if (view == null) {
			LayoutInflater layoutInflater = context.getLayoutInflater();
			view = layoutInflater.inflate(R.layout.row_sale_line,null);
			viewHolder = new SalesInfoViewHolder();
			
			viewHolder.itemID = (TextView) view.findViewById(R.id.SalesLineItemID);
			viewHolder.itemName = (TextView) view.findViewById(R.id.SalesLineItemName);
			viewHolder.itemCategory = (TextView) view.findViewById(R.id.SalesLineCategory);
			viewHolder.unit = (TextView) view.findViewById(R.id.SalesLineUnit);
			viewHolder.qty = (TextView) view.findViewById(R.id.SalesLineQty);
			viewHolder.itemPrice = (TextView) view.findViewById(R.id.SalesLinePrice);
			viewHolder.itemDisc = (TextView) view.findViewById(R.id.SalesLineDisc);
			viewHolder.editButton=(ImageView) view.findViewById(R.id.edit_button);
			view.setTag(viewHolder);
		}

		// The holder is read back from the tag on both paths, so new and recycled rows are bound
		// by the same code below.
		viewHolder = (SalesInfoViewHolder) view.getTag();
		viewHolder.itemID.setText(data.get(position).getItem_id());
		viewHolder.itemName.setText(data.get(position).getItem_name());
		viewHolder.itemCategory.setText(data.get(position).getSales_category());
		viewHolder.unit.setText(data.get(position).getSales_unit());
		viewHolder.qty.setText(data.get(position).getSales_qty());
		viewHolder.itemPrice.setText(data.get(position).getSales_price());
		viewHolder.itemDisc.setText(data.get(position).getDiscount_percent());
		
		final int rowPosition = position;
		// A fresh listener is set on every bind and replaces the one from the row's earlier
		// position, so a recycled row always edits the line it now shows.
		viewHolder.editButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// The check runs at click time against the shared userRole value, for the
				// SalesLine entity and the Edit action.
				if (UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole, "SalesLine", "", "Edit",context)) {
					EditSalesOrderLineFragment editFragment = new EditSalesOrderLineFragment();
					editFragment.clearFields();
					// The order's sales id and status come from the sales order DAO's detail data,
					// read at click time, so that detail must already be loaded when edit is
					// tapped.
					editFragment.EditSalesOrderLineFragment(data.get(rowPosition),SalesOrderDaoImpl.getInstance().getDetailData().getSalesOrderDetails().getSales_id(),SalesOrderDaoImpl.getInstance().getDetailData().getSalesOrderDetails().getStatus());
					FragmentManager fm =((FragmentActivity)context).getSupportFragmentManager();
					// replace swaps out whatever fills temp_container, and addToBackStack lets
					// Back return to this list.
					fm.beginTransaction().replace(R.id.temp_container, editFragment).addToBackStack(null).commit();
				}else{
					UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!", context);
				}
			}
			
		});
		return view;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	static class SalesInfoViewHolder{
		TextView itemID;
		TextView itemName;
		TextView itemCategory;
		TextView unit;
		TextView qty;
		TextView itemPrice;
		TextView itemDisc;
		ImageView editButton;
	}

}
