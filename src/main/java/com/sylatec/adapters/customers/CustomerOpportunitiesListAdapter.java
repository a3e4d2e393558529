/*
 * Binds opportunity detail beans to list rows built from a layout it shares with the sales order
 * adapter. getView inflates the layout only for a missing row and caches the title and the four
 * label/value TextView pairs in an OpportunitiesViewHolder tagged on the row. On every call it
 * then writes the fixed labels, the bean's subject, id, name, owner and status, and this adapter's
 * label and content colors.
 */
package com.sylatec.adapters.customers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;

import java.util.ArrayList;

public class CustomerOpportunitiesListAdapter extends BaseAdapter{
  /**
   * Host activity, used for the layout inflater and for resolving color resources.
   */
  private final Activity context;
  /**
   * The caller's own list; getCount and getItem index straight into it.
   */
  private ArrayList<OpportunitiesDetailBean> data;
  
  public CustomerOpportunitiesListAdapter(Activity context,ArrayList<OpportunitiesDetailBean> data) {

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
    // Position serves as the id, so ids do not stay with a bean if the list changes order.
    return position;
  }

  @Override
  public View getView(int position, View rowView, ViewGroup parent) {
    // reuse views
	OpportunitiesViewHolder oppViewHolder=null;
    // A new row is inflated and its views found once; recycled rows reuse the holder stored in
    // their tag below.
    if (rowView == null) {
      LayoutInflater inflater = context.getLayoutInflater();
      rowView = inflater.inflate(R.layout.row_customer_activities_and_sales_order_list_item, null);
      // configure view holder
      oppViewHolder = new OpportunitiesViewHolder();
      // The shared layout maps as_title to the subject and as_lable1..4 / as_content1..4 to the
      // label/value pairs, in the order ID, name, owner, status.
      oppViewHolder.Subject = (TextView) rowView.findViewById(R.id.as_title);
      oppViewHolder.OpportunityId_lable = (TextView) rowView.findViewById(R.id.as_lable1);
      oppViewHolder.OpportunityId_val = (TextView) rowView.findViewById(R.id.as_content1);
      oppViewHolder.Name_lable = (TextView) rowView.findViewById(R.id.as_lable2);
      oppViewHolder.Name_val = (TextView) rowView.findViewById(R.id.as_content2);
      oppViewHolder.Owner_lable = (TextView) rowView.findViewById(R.id.as_lable3);
      oppViewHolder.Owner_val = (TextView) rowView.findViewById(R.id.as_content3);
      oppViewHolder.Status_lable = (TextView) rowView.findViewById(R.id.as_lable4);
      oppViewHolder.Status_val = (TextView) rowView.findViewById(R.id.as_content4);
      
      
      rowView.setTag(oppViewHolder);
    }

    // fill data
    oppViewHolder = (OpportunitiesViewHolder) rowView.getTag();
    // Labels and colors are written on every bind, not at inflation. The sales order adapter fills
    // the same layout with its own text and color resources, so each adapter sets its own.
    oppViewHolder.OpportunityId_lable.setText("Opportunity ID");
    oppViewHolder.OpportunityId_lable.setTextColor(context.getResources().getColor(R.color.customer_opportunities_lable_text_color));
    oppViewHolder.Name_lable.setText("Name");
    oppViewHolder.Name_lable.setTextColor(context.getResources().getColor(R.color.customer_opportunities_lable_text_color));
    oppViewHolder.Owner_lable.setText("Owner");
    oppViewHolder.Owner_lable.setTextColor(context.getResources().getColor(R.color.customer_opportunities_lable_text_color));
    oppViewHolder.Status_lable.setText("Status");
    oppViewHolder.Status_lable.setTextColor(context.getResources().getColor(R.color.customer_opportunities_lable_text_color));
    
    // Values are read from the bean at this position on each call, so a recycled row shows the
    // current bean's data.
    oppViewHolder.Subject.setText(data.get(position).getSubject());
    oppViewHolder.Subject.setTextColor(context.getResources().getColor(R.color.customer_opportunities_content_text_color));
    oppViewHolder.OpportunityId_val.setText(data.get(position).getOpportunityId());
    oppViewHolder.OpportunityId_val.setTextColor(context.getResources().getColor(R.color.customer_opportunities_content_text_color));
    oppViewHolder.Name_val.setText(data.get(position).getName());
    oppViewHolder.Name_val.setTextColor(context.getResources().getColor(R.color.customer_opportunities_content_text_color));
    oppViewHolder.Owner_val.setText(data.get(position).getOwner());
    oppViewHolder.Owner_val.setTextColor(context.getResources().getColor(R.color.customer_opportunities_content_text_color));
    oppViewHolder.Status_val.setText(data.get(position).getStatus());
    oppViewHolder.Status_val.setTextColor(context.getResources().getColor(R.color.customer_opportunities_content_text_color));
    return rowView;
  }
  /**
   * Holds one row's nine TextViews so rebinding skips findViewById.
   */
  static class OpportunitiesViewHolder{
	  TextView Subject;
	  TextView OpportunityId_lable;
	  TextView OpportunityId_val;
	  TextView Name_lable;
	  TextView Name_val;
	  TextView Owner_lable;
	  TextView Owner_val;
	  TextView Status_lable;
	  TextView Status_val;
  }
  }
