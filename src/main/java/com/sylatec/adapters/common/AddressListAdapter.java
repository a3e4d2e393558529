/*
 * Shows a list of address records, and on each row offers two actions: a map lookup and an edit
 * screen that the user's role must allow. Each address row is inflated once with a view holder. It
 * is then rebound on every getView call, which refreshes the text, the primary marker and the two
 * tags that the click listeners read when they fire. The pos label passed to the constructor picks
 * which entity's edit fragment opens. Before opening it, the adapter asks UserRolesDaoImpl whether
 * the current role may edit addresses of that entity.
 */
package com.sylatec.adapters.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.AddressInfoBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.contacts.ContactAddressEditFragment;
import com.sylatec.fragment.customers.CustomerAddressEditFragment;
import com.sylatec.fragment.leads.LeadEditAddressFragment;
import com.sylatec.fragment.opportunities.OpportunitiesEditAddressFragment;
import com.sylatec.fragment.prospect.ProspectEditAddressFragment;

import java.util.ArrayList;

//Generalized adapter implementation for showing address list. 
public class AddressListAdapter  extends BaseAdapter {
    /**
     * Picks the entity branch in the edit listener, and must be one of contacts, customers,
     * prospects, leads or opportunities. The first constructor sets it to an empty string, so edit
     * taps then do nothing.
     */
    private String pos="";	
	
	/**
	 * Used to inflate rows, start intents and check roles. It is cast to FragmentActivity for the
	 * edit transaction, so edit only works when the activity is one.
	 */
	private final Activity context;
	/**
	 * Held by reference: getCount and getView read it directly, so changes to the list show after
	 * the adapter is told to refresh.
	 */
	private ArrayList<AddressInfoBean> data;
	public AddressListAdapter(Activity context, ArrayList<AddressInfoBean> data
    ) {
        super();
        this.context = context;
        this.data = data;
        this.pos = "";
        
    }
    
	public AddressListAdapter(Activity context, ArrayList<AddressInfoBean> data,String pos) {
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate a  the new layout if convertView is null
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.row_address, null);
            AddressInfoViewHolder viewHolder = new AddressInfoViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.address_name);
            viewHolder.purpose = (TextView) convertView.findViewById(R.id.address_purpose);
            viewHolder.address_type_image = (ImageView) convertView.findViewById(R.id.address_info_image);
            // The bind step below sets this tag again on every call, so a recycled row always
            // carries the address it currently shows.
            viewHolder.address_type_image.setTag(data.get(position).getAddress());
            viewHolder.addressLine = (TextView) convertView.findViewById(R.id.address_value);
            viewHolder.address_primary_image = (ImageView) convertView.findViewById(R.id.address_primary_image);
            viewHolder.editButton = (ImageView) convertView.findViewById(R.id.edit_address_button);
            convertView.setTag(viewHolder);
            
            ImageView img = (ImageView) convertView.findViewById(R.id.address_info_image);
            
            // Open the tagged address in Google Maps
            img.setOnClickListener(new View.OnClickListener() {
                // The listener is attached only when the row is created and reads the address from
                // the view's tag at click time. geo:0,0 with q= asks the maps app to search for
                // that text, and setPackage limits the intent to the Google Maps app.
                public void onClick(View v) {
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q="+v.getTag());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    context.startActivity(mapIntent);
                }});
            
            // Attached once per inflated row. It takes the position from the button's tag, which
            // every bind rewrites, so a reused row edits the item it currently displays rather
            // than the one it was built for.
            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	int position = (Integer) v.getTag();
                	// Every branch follows the same order: role check, new fragment, clearFields,
                	// then hand over the bean, the entity name and the parent record id before
                	// replacing the container.
                	if (pos.equals("contacts")){
	                		UserRolesDaoImpl.getInstance();
	    					// Checks the global userRole for Edit on the Contact entity's Address
	    					// area; if refused, showPermissionDenied is called with an Info title
	    					// instead.
	    					if(UserRolesDaoImpl.checkIsAllowed(DAXRestAPIContants.userRole, "Contact", "Address", "Edit",context)){
	
	    						
	                			ContactAddressEditFragment edit=new ContactAddressEditFragment();
	                    		edit.clearFields();
	                    		// The contact id comes from ContactsDaoImpl's loaded detail data,
	                    		// so a contact detail must already be loaded when the list is
	                    		// shown.
	                    		edit.ContactAddressEditFragment(data.get(position), "Contact", ContactsDaoImpl.getInstance().getDetailData().getContactDetail().getContact_id());
	                    		FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
	          		            // Replacing temp_container and adding to the back stack lets Back
	          		            // pop the edit screen and return to this list.
	          		            fm.beginTransaction().replace(R.id.temp_container,edit ).addToBackStack(null ).commit();
	    					}
							else{
								UserRolesDaoImpl.getInstance().showPermissionDenied("Info","You are not allowed to perform this operation!", context);
							}
                	} 
                	
                	else if(pos.equals("customers")){
						
						UserRolesDaoImpl.getInstance();
						if(UserRolesDaoImpl.checkIsAllowed(DAXRestAPIContants.userRole, "Customer", "Address", "Edit", context)){

							CustomerAddressEditFragment custsave=new CustomerAddressEditFragment();
						    // pass Bean value to add editduringEditButtonClick
							custsave.clearFields();
							
							
							// The parent id for customers is the account number from the loaded
							// customer detail.
							custsave.CustomerAddressEditFragment(data.get(position), "Customer", CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number());
							FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
							fm.beginTransaction().replace(R.id.temp_container,custsave ).addToBackStack(null ).commit();
						}
						else{
							UserRolesDaoImpl.getInstance().showPermissionDenied("Info","You are not allowed to perform this operation!", context);
						}
                	}
                	
                	
                	else if(pos.equals("prospects")){
						UserRolesDaoImpl.getInstance();
						if(UserRolesDaoImpl.checkIsAllowed(DAXRestAPIContants.userRole, "Prospect", "Address", "Edit", context)){

							ProspectEditAddressFragment prospectEdit=new ProspectEditAddressFragment();
						    // pass Bean value to add during EditButtonClick
							prospectEdit.clearFields();
							
							
							// Prospects are keyed by the account value of the loaded prospect
							// detail.
							prospectEdit.ProspectEditAddressFragment(data.get(position), "Prospect", ProspectsDaoImpl.getInstance().getDetailData().getDetail().getAccount());
							FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
							fm.beginTransaction().replace(R.id.temp_container, prospectEdit ).addToBackStack(null ).commit();
						}
						else{
							UserRolesDaoImpl.getInstance().showPermissionDenied("Info","You are not allowed to perform this operation!", context);
						}
                	}
                	
                	else if(pos.equals("leads")){
						UserRolesDaoImpl.getInstance();
						if(UserRolesDaoImpl.checkIsAllowed(DAXRestAPIContants.userRole, "Lead", "Address", "Edit", context)){

							LeadEditAddressFragment leadEdit=new LeadEditAddressFragment();
						    // pass Bean value to add during EditButtonClick
							leadEdit.clearFields();
							
							
							// Leads pass the lead id from LeadsDaoImpl's current detail.
							leadEdit.LeadEditAddressFragment(data.get(position), "Lead", LeadsDaoImpl.getInstance().getDetailData().getDetail().getLeadId());
							FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
							fm.beginTransaction().replace(R.id.temp_container, leadEdit ).addToBackStack(null ).commit();
						}
						else{
							UserRolesDaoImpl.getInstance().showPermissionDenied("Info","You are not allowed to perform this operation!", context);
	                		}
                	}
                	else if(pos.equals("opportunities")){
						UserRolesDaoImpl.getInstance();
						if(UserRolesDaoImpl.checkIsAllowed(DAXRestAPIContants.userRole, "Opportunity", "Address", "Edit", context)){

							OpportunitiesEditAddressFragment oppEdit=new OpportunitiesEditAddressFragment();
						    // pass Bean value to add during EditButtonClick
							oppEdit.clearFields();
							
							
							// Opportunities pass the opportunity id from the loaded opportunity
							// detail.
							oppEdit.OpportunitiesEditAddressFragment(data.get(position), "Opportunity", OpportunitiesDaoImpl.getInstance().getDetailData().getDetail().getOpportunityId());
							FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
							fm.beginTransaction().replace(R.id.temp_container, oppEdit ).addToBackStack(null ).commit();
						}
						else{
							UserRolesDaoImpl.getInstance().showPermissionDenied("Info","You are not allowed to perform this operation!", context);
	                		}
                	}
                	
                }

            });
        }
        // Holder pattern implementation
        AddressInfoViewHolder holder = (AddressInfoViewHolder) convertView.getTag();              
        // The bind step runs for both new and recycled rows and overwrites every field, so no
        // value from an earlier row remains.
        holder.name.setText(data.get(position).getName());
        holder.purpose.setText(data.get(position).getPurpose());
        holder.addressLine.setText(data.get(position).getAddress());
        holder.address_type_image.setImageResource(R.drawable.address_in_icon);
        holder.address_type_image.setTag(data.get(position).getAddress());
        // The edit listener reads this tag, so it must be refreshed on every bind.
        holder.editButton.setTag(position);
        // The marker shows unless the flag is exactly "false": "true", "TRUE" or an empty string
        // all show it. The flag is expected to be a non-null string.
        if (!data.get(position).getIs_primary().equals("false")) {
            holder.address_primary_image.setVisibility(View.VISIBLE);    
        }
            else {
                    holder.address_primary_image.setVisibility(View.GONE);
            }
        
        return convertView;
    }
    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    static class AddressInfoViewHolder {
        TextView name;
        TextView purpose;
        ImageView address_type_image;
        TextView addressLine;
        ImageView address_primary_image;
        ImageView editButton;
    }  
   
}
