/*
 * Shows a customer's sales orders as detail cards, one per recent sales order bean. Each card gets
 * a title, four labelled value fields, a customer name and an edit icon. Cards are inflated once,
 * and their views are cached in a holder kept in the view tag; every bind then rewrites the fixed
 * labels and the bean's values. Tapping edit checks the current role's right to edit sales orders.
 * If allowed, it opens a customer sales-order edit fragment with that order, the text "Customer"
 * and the account number of the customer held by the customers DAO singleton. If not, it shows a
 * permission-denied message.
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
import com.sylatec.beans.RecentSalesOrderBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.customers.CustomerEditSalesOrderFragment;

import java.util.ArrayList;

public class SalesOrderDetailAdapter extends BaseAdapter {
	/**
	 * Used to inflate cards and, cast to FragmentActivity, to reach the support fragment manager,
	 * so it must be a FragmentActivity.
	 */
	private final Activity context;
	/**
	 * The list is held by reference, and getCount and getView read it live.
	 */
	private ArrayList<RecentSalesOrderBean> data;
	public SalesOrderDetailAdapter(Activity context, ArrayList<RecentSalesOrderBean> data) {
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
		ContactDetailHolder viewHolder = null;
		// Only a missing recycled view causes an inflate; a reused view already holds its holder
		// in the tag.
		if (view == null) {
			LayoutInflater layoutInflater = context.getLayoutInflater();
			view = layoutInflater.inflate(R.layout.salesorder_detail,null);
			viewHolder = new ContactDetailHolder();
			viewHolder.nameLabel = (TextView) view.findViewById(R.id.detail_title_lable);
			viewHolder.salesCustomerAccountLabel= (TextView) view.findViewById(R.id.list_value);
			viewHolder.salesCustomerAccounttext = (TextView) view.findViewById(R.id.detail_text1);
			viewHolder.invoiceAccountLabel = (TextView) view.findViewById(R.id.detail_lable2);
			viewHolder.invoiceAccountText = (TextView) view.findViewById(R.id.detail_text2);
			viewHolder.deliveryNameLabel = (TextView) view.findViewById(R.id.detail_lable3);
			viewHolder.getDeliveryNameText= (TextView) view.findViewById(R.id.detail_text3);
			viewHolder.statusLabel= (TextView) view.findViewById(R.id.detail_lable4);
			viewHolder.statusText = (TextView) view.findViewById(R.id.detail_text4);
			viewHolder.customerNameLabel = (TextView) view.findViewById(R.id.detail_lable5);
			viewHolder.customerNametext = (TextView) view.findViewById(R.id.detail_text5);
			viewHolder.editButton=(ImageView) view.findViewById(R.id.edit_button);
			view.setTag(viewHolder);
		}

		// The holder is taken from the tag on both paths, so new and recycled cards share the
		// binding code.
		viewHolder = (ContactDetailHolder) view.getTag();
		//set labels
		
		viewHolder.salesCustomerAccountLabel.setText("Customer Account");
		// The labels are constant, yet they are set on every bind rather than once at inflate;
		// recycled cards get the same text again.
		viewHolder.invoiceAccountLabel.setText("Invoice Account");
		viewHolder.deliveryNameLabel.setText("Delivery Name");
		viewHolder.statusLabel.setText("Status");
		//set data
		viewHolder.salesCustomerAccounttext.setText(data.get(position).getCustomer_account());
		viewHolder.invoiceAccountText.setText(data.get(position).getInvoice_account());
		viewHolder.getDeliveryNameText.setText(data.get(position).getDelivery_name());
		viewHolder.statusText.setText(data.get(position).getStatus());
		// The order's sales id is shown in the card's title view.
		viewHolder.nameLabel.setText(data.get(position).getSales_id());
		viewHolder.customerNametext.setText(data.get(position).getCustomer_name());
		
		final int rowPosition = position;
		
		// A new listener is set on each bind, replacing the one from the card's earlier position.
		viewHolder.editButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				// The rights check runs at click time, using the shared userRole value with the
				// SalesOrder entity and the Edit action.
				if (UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole, "SalesOrder", "", "Edit",context)) {
					CustomerEditSalesOrderFragment editFragment = new CustomerEditSalesOrderFragment();
					editFragment.clearFields();
					// The account number is read from the customers DAO's detail data when the
					// icon is tapped, so the customer's detail must be loaded by then.
					editFragment.CustomerEditSalesOrderFragment(data.get(rowPosition),"Customer",CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number());
					FragmentManager fm =((FragmentActivity)context).getSupportFragmentManager();
					// The fragment takes over temp_container and is put on the back stack, so Back
					// returns to this list.
					fm.beginTransaction().replace(R.id.temp_container, editFragment).addToBackStack(null).commit();
				}else{
					UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!", context);
				}
			}
			
		});
		return view;
	}
	
	/**
	 * Caches the card's label and value views so each is looked up only once per inflated card.
	 */
	static class ContactDetailHolder{
		TextView nameLabel;
		TextView salesCustomerAccountLabel;
		TextView salesCustomerAccounttext;
		TextView invoiceAccountLabel;
		TextView invoiceAccountText;
		TextView deliveryNameLabel;
		TextView getDeliveryNameText;
		TextView statusLabel;
		TextView statusText;
		TextView customerNameLabel;
		TextView customerNametext;
		ImageView editButton;
	}

}
