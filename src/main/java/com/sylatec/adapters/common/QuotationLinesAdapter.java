/*
 * Turns a list of quotation line beans into row_sale_line rows that show item id and name, net
 * amount, unit, quantity, price and discount. getView inflates a row only when the list view
 * passes no recycled one, caches its child views in a SalesInfoViewHolder set as the row's tag,
 * then fills them from the line at that position. Each row's edit button checks the current user
 * role for edit rights on sales quote lines. For a line not marked Invoiced, it opens an
 * EditSalesQuotationLineFragment in temp_container for the quotation held by the
 * SalesQuotationDaoImpl singleton.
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
import com.sylatec.beans.QuotationLineBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.SalesQuotationDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.EditSalesQuotationLineFragment;

import java.util.ArrayList;

public class QuotationLinesAdapter extends BaseAdapter {
	private final Activity context;
	/**
	 * The caller's list is kept by reference, not copied, so the count and the rows follow
	 * whatever that list holds when the list view asks.
	 */
	private ArrayList<QuotationLineBean> data;

	public QuotationLinesAdapter(final Activity context,
			final ArrayList<QuotationLineBean> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return this.data.size();
	}

	public Object getItem(final int position) {
		return this.data.get(position);
	}

	public long getItemId(final int position) {
		// Every row reports id 0, so ids cannot tell lines apart; the edit handler finds its line
		// by position instead.
		return 0;
	}

	public View getView(final int position, View rowView, final ViewGroup parent) {
		// Inflation and the child lookups run only for a new row; a recycled row already carries
		// its holder as tag, and it must have been built here or the cast below fails.
		if (rowView == null) {
			final LayoutInflater inflater = this.context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.row_sale_line, null);
			final SalesInfoViewHolder viewHolder = new SalesInfoViewHolder();
			viewHolder.itemID = (TextView) rowView.findViewById(R.id.SalesLineItemID);
			viewHolder.itemName = (TextView) rowView.findViewById(R.id.SalesLineItemName);
			viewHolder.netamountLabel = (TextView) rowView.findViewById(R.id.SalesLineCategoryLabel);
			viewHolder.netAmount = (TextView) rowView.findViewById(R.id.SalesLineCategory);
			viewHolder.unit = (TextView) rowView.findViewById(R.id.SalesLineUnit);
			viewHolder.qty = (TextView) rowView.findViewById(R.id.SalesLineQty);
			viewHolder.itemPrice = (TextView) rowView.findViewById(R.id.SalesLinePrice);
			viewHolder.itemDisc = (TextView) rowView.findViewById(R.id.SalesLineDisc);

			viewHolder.editButton = (ImageView) rowView.findViewById(R.id.edit_button);
			rowView.setTag(viewHolder);
		}
		final SalesInfoViewHolder viewHolder = (SalesInfoViewHolder) rowView.getTag();
		viewHolder.netamountLabel.setText("Net Amount");

		viewHolder.itemID.setText(this.data.get(position).getItem_id());
		viewHolder.itemName.setText(this.data.get(position).getItem_name());
		viewHolder.netAmount.setText(this.data.get(position).getAmount());
		viewHolder.unit.setText(this.data.get(position).getSales_unit());
		viewHolder.qty.setText(this.data.get(position).getSales_qty());
		viewHolder.itemPrice.setText(this.data.get(position).getSales_price());
		viewHolder.itemDisc.setText(this.data.get(position).getDiscount_percent());
		// A listener is set on every bind, not only at inflation, so a recycled row's button acts
		// on the line the row now shows.
		final int index = position;
		// check for isAllowed method for salesQuoteLine AX Form
		viewHolder.editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserRolesDaoImpl.getInstance();
				// Rights are checked at click time against the role in
				// DAXRestAPIContants.userRole, so the role in force when the button is pressed
				// decides.
				if (UserRolesDaoImpl.checkIsAllowed(DAXRestAPIContants.userRole, "SalesQuoteLine", "", "Edit",context)) {

					// The status match is exact and case-sensitive; a line whose status is null
					// throws here.
					if (!QuotationLinesAdapter.this.data.get(index).getSales_status()
							.equals("Invoiced")) {

						final EditSalesQuotationLineFragment fragment = new EditSalesQuotationLineFragment();
						// Fields are cleared before the line is handed over, and the same
						// quotation id goes in as both of the last two arguments.
						fragment.clearFields();
						fragment.EditSalesQuotationLineFragment(
								QuotationLinesAdapter.this.data.get(index),
								SalesQuotationDaoImpl.getInstance().getDetailData().getSalesQuotationDetails()
								.getQuotation_id(),
								SalesQuotationDaoImpl.getInstance().getDetailData()
								.getSalesQuotationDetails().getQuotation_id());
						// The cast means this adapter must be built with a FragmentActivity for
						// editing to work.
						final FragmentManager fm = ((FragmentActivity) QuotationLinesAdapter.this.context)
								.getSupportFragmentManager();
						// Putting the replacement on the back stack lets Back return to the lines
						// list.
						fm.beginTransaction()
						.replace(R.id.temp_container, fragment)
						.addToBackStack(null).commit();

					} else {
						// An invoiced line gets the same message as a missing permission, so the
						// user sees no difference between the two cases.
						UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!", context);
					}
				} else{
					UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!", context);
				}
			}
		});

		return rowView;
	}

	static class SalesInfoViewHolder {
		TextView itemID;
		TextView itemName;
		TextView netamountLabel;
		TextView netAmount;
		TextView unit;
		TextView qty;
		TextView itemPrice;
		TextView itemDisc;
		ImageView editButton;

	}
}
