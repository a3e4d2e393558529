/*
 * Lists contact channels such as phone, email, URL, fax and telex, each with a type icon and a
 * primary marker. Tapping the icon launches a browser, a mail chooser or a call, depending on the
 * type text. Both the click handler and the icon are chosen on every bind from the row's type
 * string. This is needed because recycled rows would otherwise keep the previous row's action.
 */
package com.sylatec.adapters.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.contacts.ContactsInfoBean;

import java.util.ArrayList;

//Generalized adapter implementation for showing contact information list. 
public class ContactInfoListAdapter extends BaseAdapter {
	
	private final Activity context;
	/**
	 * Held by reference and read directly by getCount and getView.
	 */
	private ArrayList<ContactsInfoBean> data;
	public ContactInfoListAdapter(Activity context, ArrayList<ContactsInfoBean> data
    ) {
        super();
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
    public long getItemId(int vpos) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate a  the new layout if convertView is null
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.row_contact, null);
            ContactInfoViewHolder holder = new ContactInfoViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.contact_info_image);
            holder.description = (TextView) convertView.findViewById(R.id.contact_info_description);
            holder.address = (TextView) convertView.findViewById(R.id.contact_info_address);
            holder.is_primary_image = (ImageView) convertView.findViewById(R.id.contact_info_primary_image);
            convertView.setTag(holder);
        }
            
            // The tag and listener are set outside the inflation branch, so each bind gives the
            // icon the current row's address and the handler for its type.
            ImageView img = (ImageView) convertView.findViewById(R.id.contact_info_image);
            img.setTag(data.get(position).getContact_address());
            
            // Tested in the order URL, Email, Phone using contains, so a type holding two of these
            // words takes the first match.
            if(data.get(position).getType().contains("URL"))
            img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	String url=""+v.getTag();
    				 if ((!(url.startsWith("http://"))) && (!(url.startsWith("https://"))) ){
    					 url = "http://" + url;
    				     }

    				Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));	
                    context.startActivity(browserIntent);
                }});

           else if(data.get(position).getType().contains("Email"))
            img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SENDTO);
				    // The address is URI-encoded and the subject and body are empty. With
				    // ACTION_SENDTO, the chooser offers only apps that handle mailto.
				    String uriText ="mailto:" + Uri.encode(""+v.getTag()) + 
				    "?subject=" + Uri.encode("") + 
				    "&body=" + Uri.encode("");
				    Uri uri = Uri.parse(uriText);
				    send.setData(uri);
				    context.startActivity(Intent.createChooser(send, "Send mail..."));
                }});
            else
           if(data.get(position).getType().contains("Phone"))
            img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                // ACTION_CALL dials immediately rather than opening the dialer, which Android
                // allows only when the app holds the CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:"+v.getTag()));
                    context.startActivity(callIntent);
                }});
            else
            img.setOnClickListener(null);
           
        // Holder pattern implementation
        ContactInfoViewHolder holder = (ContactInfoViewHolder) convertView.getTag();
        ContactsInfoBean obj =data.get(position);
        // The icon order differs from the handler order: Email, URL, then Fax or Telex, and
        // anything else gets the phone icon. A type such as Mobile therefore shows a phone icon
        // but has no tap action unless it contains Phone.
        if (obj.getType().contains("Email"))
        {
            holder.image.setImageResource(R.drawable.email_icon);
        }
            else if (obj.getType().contains("URL"))
        {
            holder.image.setImageResource(R.drawable.web_icon);
        }
            else if ((obj.getType().contains("Fax"))||  (obj.getType().contains("Telex"))) {
            holder.image.setImageResource(R.drawable.printer_icon);
        }
        else
                holder.image.setImageResource(R.drawable.phone_icon);  
                
                    
        holder.description.setText(obj.getDescription());
        holder.address.setText(obj.getContact_address());
        // Visible unless the flag is exactly "false".
        if (!obj.getIs_primary().equals("false")) {
                holder.is_primary_image.setVisibility(View.VISIBLE);     
                }
        else {
                holder.is_primary_image.setVisibility(View.GONE);
                }
        
        // Runs after the description was set, so an empty description is replaced with N/A.
        if (obj.getDescription().equals("")){
        	holder.description.setText("N/A");
        }      
        
        return convertView;
    }
    static class ContactInfoViewHolder {
        ImageView image;
        TextView description;
        TextView address;
        
        ImageView is_primary_image;
    }
}
