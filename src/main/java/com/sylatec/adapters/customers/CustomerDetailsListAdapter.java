/*
 * Binds customer detail beans to list rows, one row per bean, using the view-holder pattern.
 * getView inflates the row layout only when no recycled view is passed in, caches its TextViews in
 * a CustomerDetailHolder stored as the view's tag, and then fills the fixed labels and the bean's
 * values on every call. Each row's edit icon opens a CustomerEditFragment for that row's bean
 * after an optional role check. When the host activity's title contains "Activities", the icon is
 * hidden instead.
 */
package com.sylatec.adapters.customers;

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
import com.sylatec.beans.customer.CustomerDetailBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.customers.CustomerEditFragment;

import java.util.ArrayList;

public class CustomerDetailsListAdapter extends BaseAdapter {
	  /**
	   * Host activity: it supplies the layout inflater, resources and title. It must be a
	   * FragmentActivity, because the edit click casts it to one and would throw otherwise.
	   */
	  private final Activity context;
	  /**
	   * Holds the caller's list object itself, not a copy, so getCount, getItem and getView read
	   * whatever the list holds at the time of the call.
	   */
	  private ArrayList<CustomerDetailBean> data;
	  public CustomerDetailsListAdapter(Activity context,ArrayList<CustomerDetailBean> data) {
	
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
	    // The row position doubles as the id, so an id follows the position rather than the bean
	    // if the list is reordered.
	    return position;
	  }

	  @Override
	  public View getView(final int position, View rowView, ViewGroup parent) {
	    // reuse views
		  CustomerDetailHolder viewHolder = null;
	    // Only a fresh row is inflated and has its views looked up. A recycled row already carries
	    // its holder as its tag, which is set just below.
	    if (rowView == null) {
	      LayoutInflater inflater = context.getLayoutInflater();
	       // Inflated with a null parent, so the root element's layout_ attributes from the XML
	       // are not applied through a parent.
	       rowView = inflater.inflate(R.layout.row_contact_and_customer_detail, null);
	      // configure view holder
	      viewHolder = new CustomerDetailHolder();
	      viewHolder.customerNameLable = (TextView) rowView.findViewById(R.id.detail_title_lable);
	      viewHolder.accountNumberLable = (TextView) rowView.findViewById(R.id.list_value);
	      viewHolder.accountNumberText = (TextView) rowView.findViewById(R.id.detail_text1);
	      viewHolder.recordTypeLable = (TextView) rowView.findViewById(R.id.detail_lable2);
	      viewHolder.recordTypeText = (TextView) rowView.findViewById(R.id.detail_text2);
	      viewHolder.customerGroupLable = (TextView) rowView.findViewById(R.id.detail_lable3);
	      viewHolder.classificationGroupText = (TextView) rowView.findViewById(R.id.detail_text3);
	      viewHolder.classificationGroupLable = (TextView) rowView.findViewById(R.id.detail_lable4);
	      viewHolder.customerGroupText = (TextView) rowView.findViewById(R.id.detail_text4);
   
	      rowView.setTag(viewHolder);
	      
	    }

	    // fill data
	    viewHolder = (CustomerDetailHolder) rowView.getTag();
	    // Labels are set on every bind because holders are reused. detail_lable3 gets
	    // "Classification Group" to sit beside detail_text3, which holds the classification group
	    // name. detail_lable4 likewise pairs "Customer Group" with the customer group name.
	    viewHolder.accountNumberLable.setText("Account Number");
	    viewHolder.recordTypeLable.setText("Record Type");
	    viewHolder.customerGroupLable.setText("Classification Group");
	    viewHolder.classificationGroupLable.setText("Customer Group");
	
	    viewHolder.customerNameLable.setText(data.get(position).getCustomer_name());
		viewHolder.accountNumberText.setText(data.get(position).getAccount_number());
	    viewHolder.recordTypeText.setText(data.get(position).getRecord_type());
	    viewHolder.classificationGroupText.setText(data.get(position).getCustomer_classification_group_name());
	    viewHolder.customerGroupText.setText(data.get(position).getCustomer_group_name());
	    
	    // The edit icon is looked up on each bind, not at inflation, and stored in the holder
	    // then.
	    viewHolder.editButton = (ImageView) rowView.findViewById(R.id.edit_button) ;
	    // Outside an "Activities" screen, each bind sets a new listener that replaces the old one
	    // and captures this call's final position. This keeps a recycled row opening the bean now
	    // shown in it.
	    if(!context.getTitle().toString().contains("Activities")){
			viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
				  public void onClick(View v) {
					
					  // The role check runs only when role detail data has been loaded; with none
					  // loaded, editing goes ahead unchecked. A denial shows a message and returns
					  // before any fragment is created.
					  if(UserRolesDaoImpl.getInstance().getDetailData()!=null){
						  if(!UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole,"Customer","","Edit", context)){
							  UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!", context);
							  return;
						  }
					  }           
	            	  // The new fragment is cleared and then given the bean at the captured
	            	  // position. It then replaces the content of temp_container; adding the
	            	  // transaction to the back stack lets Back return to this list.
	            	  CustomerEditFragment mFragment = new CustomerEditFragment();
	                  mFragment.clearFields();
	                  mFragment.CustomerEditSetData(data.get(position));
	                  
	                  FragmentManager mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
	                  mFragmentManager.beginTransaction().replace(R.id.temp_container, mFragment).addToBackStack(null).commit();
	              
	              }
			});
	    }else{
	    	viewHolder.editButton.setVisibility(View.GONE);
	    }
		return rowView;
	  }
	  
	  /**
	   * Caches one row's views so that rebinding a recycled row needs no repeated findViewById
	   * calls.
	   */
	  static class CustomerDetailHolder{
	     TextView customerNameLable;
	     TextView accountNumberLable;
	     TextView accountNumberText;
	     TextView recordTypeLable;
	     TextView recordTypeText;
	     TextView customerGroupLable;
	     TextView classificationGroupText;
	     TextView classificationGroupLable;
	     TextView customerGroupText;
	     ImageView editButton;
	    	    
	  }

	}
