/*
 * Binds recent sales order beans to list rows using the same row layout as the opportunities
 * adapter. getView inflates the layout only when no recycled row is given and caches the title and
 * the four label/value TextViews in a SalesViewHolder stored as the row's tag. Each call then sets
 * the label texts, the sales id, invoice account, status, delivery name and customer account, and
 * the sales order label and content colors.
 */
package com.sylatec.adapters.customers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.RecentSalesOrderBean;

import java.util.ArrayList;

public class CustomerSalesOrderListAdapter extends BaseAdapter{
  /**
   * Host activity, used to get the inflater and to resolve color resources.
   */
  private final Activity context;
  /**
   * The caller's list itself; the adapter reads it by position and keeps no copy.
   */
  private ArrayList<RecentSalesOrderBean> data;
  
  public CustomerSalesOrderListAdapter(Activity context,ArrayList<RecentSalesOrderBean> data) {

    this.context = context;
    this.data = data;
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
    // Position is used as the id, so it does not follow a bean when the list is reordered.
    return position;
  }

  @Override
  public View getView(int position, View rowView, ViewGroup parent) {
    // reuse views
    SalesViewHolder viewHolder=null;
    // Inflation and view lookup happen only for a new row; recycled rows already carry their
    // holder.
    if (rowView == null) {
      LayoutInflater inflater = context.getLayoutInflater();
      rowView = inflater.inflate(R.layout.row_customer_activities_and_sales_order_list_item, null);
      // configure view holder
      viewHolder = new SalesViewHolder();
      // as_title shows the sales id, and as_lable1..4 / as_content1..4 hold invoice account,
      // status, delivery name and customer account in that order.
      viewHolder.sales_id = (TextView) rowView.findViewById(R.id.as_title);
      viewHolder.invoice_account_lable = (TextView) rowView.findViewById(R.id.as_lable1);
      viewHolder.invoice_account_val = (TextView) rowView.findViewById(R.id.as_content1);
      viewHolder.status_lable = (TextView) rowView.findViewById(R.id.as_lable2);
      viewHolder.status_val = (TextView) rowView.findViewById(R.id.as_content2);
      viewHolder.delivery_name_lable = (TextView) rowView.findViewById(R.id.as_lable3);
      viewHolder.delivery_name_val = (TextView) rowView.findViewById(R.id.as_content3);
      viewHolder.customer_account_lable = (TextView) rowView.findViewById(R.id.as_lable4);
      viewHolder.customer_account_val = (TextView) rowView.findViewById(R.id.as_content4);
      
      
      rowView.setTag(viewHolder);
    }

    // fill data
    viewHolder = (SalesViewHolder) rowView.getTag();
    // Every bind rewrites the label text and color, because the layout is shared with opportunity
    // rows that use different labels and colors.
    viewHolder.invoice_account_lable.setText("Invoice Account");
    viewHolder.invoice_account_lable.setTextColor(context.getResources().getColor(R.color.sales_order_lable_text_color));
    viewHolder.status_lable.setText("Status");
    viewHolder.status_lable.setTextColor(context.getResources().getColor(R.color.sales_order_lable_text_color));
    viewHolder.delivery_name_lable.setText("Delivery Name");
    viewHolder.delivery_name_lable.setTextColor(context.getResources().getColor(R.color.sales_order_lable_text_color));
    viewHolder.customer_account_lable.setText("Customer Account");
    viewHolder.customer_account_lable.setTextColor(context.getResources().getColor(R.color.sales_order_lable_text_color));
    
    // Content values and colors come from the bean at this position on every call, replacing
    // whatever a recycled row showed before.
    viewHolder.sales_id.setText(data.get(position).getSales_id());
    viewHolder.sales_id.setTextColor(context.getResources().getColor(R.color.sales_order_content_text_color));
    viewHolder.invoice_account_val.setText(data.get(position).getInvoice_account());
    viewHolder.invoice_account_val.setTextColor(context.getResources().getColor(R.color.sales_order_content_text_color));
    viewHolder.status_val.setText(data.get(position).getStatus());
    viewHolder.status_val.setTextColor(context.getResources().getColor(R.color.sales_order_content_text_color));
    viewHolder.delivery_name_val.setText(data.get(position).getDelivery_name());
    viewHolder.delivery_name_val.setTextColor(context.getResources().getColor(R.color.sales_order_content_text_color));
    viewHolder.customer_account_val.setText(data.get(position).getCustomer_account());
    viewHolder.customer_account_val.setTextColor(context.getResources().getColor(R.color.sales_order_content_text_color));
    return rowView;
  }
  
  /**
   * Caches the nine TextViews of one row for reuse across binds.
   */
  static class SalesViewHolder{
	  TextView sales_id;
	  TextView invoice_account_lable;
	  TextView invoice_account_val;
	  TextView status_lable;
	  TextView status_val;
	  TextView delivery_name_lable;
	  TextView delivery_name_val;
	  TextView customer_account_lable;
	  TextView customer_account_val;
  }
  }
