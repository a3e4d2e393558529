/*
 * Shows sales quotation rows, each with its id, name and status, plus an edit button. Rows are
 * inflated once with a holder and fully rebound on every call. Each bind also attaches a fresh
 * edit listener for that row's position. The listener checks whether the current role may edit
 * SalesQuote. If it may, it opens an edit fragment loaded with that quotation; if not, it shows a
 * permission-denied message.
 */
package com.sylatec.adapters.common;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.RecentSalesQuotationBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.EditQuotationFragment;

import java.util.ArrayList;

// Generalized adapter implementation showing Sales Quotation list details.
public class QuotationDetailAdapter extends BaseAdapter {
	private String pos="";	
	/**
	 * Used for inflation and role checks, and cast to FragmentActivity to run the edit
	 * transaction, so the host must be a FragmentActivity.
	 */
	private final Activity context;
	private ArrayList<RecentSalesQuotationBean> data;
	
	public QuotationDetailAdapter(Activity context, ArrayList<RecentSalesQuotationBean> data) {
        super();
        this.context = context;
        this.data = data;
        this.pos = "";
        
    }
	public QuotationDetailAdapter(Activity context, ArrayList<RecentSalesQuotationBean> data,String pos) {
        super();
        this.context = context;
        this.data = data;
        this.pos = pos;
        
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
    public long getItemId(int vpos) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate a  the new layout if convertView is null
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.quotation_detail, null);
            ContactDetailHolder viewHolder = new ContactDetailHolder();
            viewHolder.nameLabel = (TextView) convertView.findViewById(R.id.detail_title_lable);
            viewHolder.quotationNameLabel = (TextView) convertView.findViewById(R.id.list_value);
            viewHolder.quotationNameText = (TextView) convertView.findViewById(R.id.detail_text1);
            viewHolder.statusLabel = (TextView) convertView.findViewById(R.id.detail_lable2);
            viewHolder.statusText=(TextView) convertView.findViewById(R.id.detail_text2);
            viewHolder.editButton = (ImageView) convertView.findViewById(R.id.edit_button);
            
            convertView.setTag(viewHolder);
        }
        // Holder pattern implementation
        ContactDetailHolder viewHolder = (ContactDetailHolder) convertView.getTag();              
        // The label texts are fixed strings set on every bind, because the shared layout's labels
        // are generic.
        viewHolder.quotationNameLabel.setText("Quotation Name");
        viewHolder.statusLabel.setText("Status");
        
        viewHolder.quotationNameText.setText(data.get(position).getQuotation_name());
        viewHolder.statusText.setText(data.get(position).getStatus());
        // The title label shows the quotation id, not a name.
        viewHolder.nameLabel.setText(data.get(position).getQuotation_id());
        // Setting the listener on every bind replaces the one a recycled row had, and the captured
        // final position ties each tap to the quotation currently shown.
        viewHolder.editButton.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v){
        		UserRolesDaoImpl.getInstance();
				// Uses the SalesQuote entity with an empty sub-area, so the whole quotation is
				// checked for Edit rather than one section of it.
				if(UserRolesDaoImpl.checkIsAllowed(DAXRestAPIContants.userRole, "SalesQuote", "", "Edit", context)){

					EditQuotationFragment edit=new EditQuotationFragment();
					edit.clearFields();
					// pass Bean value to edit during EditButtonClick
					edit.EditQuotationFragment(data.get(position));
					
					FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
					// Adding to the back stack lets Back return from the edit screen to this list.
					fm.beginTransaction().replace(R.id.temp_container, edit ).addToBackStack(null ).commit();
				}
				else{
					UserRolesDaoImpl.getInstance().showPermissionDenied("Info","You are not allowed to perform this operation!", context);
        		}
        	   }          
        	});

        return convertView;
    }
    /**
     * Caches the six child views so findViewById runs only once per inflated row.
     */
    static class ContactDetailHolder {
        TextView nameLabel;
        TextView quotationNameLabel;
        TextView quotationNameText;
        TextView statusLabel;
        TextView statusText;
        ImageView editButton;
    
    }  
   
}
