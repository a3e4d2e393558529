/*
 * Binds customer list item beans to two-line rows showing the customer name and account number,
 * reusing rows through a ViewHolder kept in each row's tag. On layouts not restricted to portrait,
 * each row's selected state mirrors its bean's selected flag. This way the highlighted customer
 * follows the data, not the recycled view.
 */
package com.sylatec.adapters.customers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.customer.CustomerListItemBean;

import java.util.ArrayList;

public class CustomerListAdapter extends BaseAdapter{
  private final Activity context;
  private ArrayList<CustomerListItemBean> data;
  static public int selected = 1;
  public CustomerListAdapter(Activity context,ArrayList<CustomerListItemBean> data) {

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
    // Returns 0 for every row, so item ids cannot tell rows apart.
    return 0;
  }

  @Override
  public View getView(int position, View rowView, ViewGroup parent) {
    // reuse views
    if (rowView == null) {
      LayoutInflater inflater = context.getLayoutInflater();
      rowView = inflater.inflate(R.layout.row_list, null);
      // configure view holder
      ViewHolder viewHolder = new ViewHolder();
      viewHolder.customer_name = (TextView) rowView.findViewById(R.id.list_title);
      viewHolder.record_type = (TextView) rowView.findViewById(R.id.list_value);
    
      rowView.setTag(viewHolder);
    }

	    // Selection is applied only when the portrait_only resource is false. Both branches set
	    // the state, so a recycled row never keeps the previous row's highlight.
	    if(!context.getResources().getBoolean(R.bool.portrait_only)){
	    	if(data.get(position).selected){
	    		rowView.findViewById(R.id.rowlist).setSelected(true);
	    	}else{
	    		rowView.findViewById(R.id.rowlist).setSelected(false);
	    	}
	    }

    // fill data
    ViewHolder holder = (ViewHolder) rowView.getTag();
    CustomerListItemBean mCustomerListItemBean = data.get(position);
    // Despite its name, the record_type view shows the account number.
    holder.record_type.setText(mCustomerListItemBean.getAccount_number());
    holder.customer_name.setText(mCustomerListItemBean.getCustomer_name());
    return rowView;
  }
  	static class ViewHolder {
	    TextView customer_name;
	    TextView record_type;
	  }
  }
