/*
 * Shows contact detail cards in a list, one per contact detail bean. Each card gets a name, four
 * labelled fields, language, job title, job function and an edit icon. Cards are inflated once,
 * and their views are cached in a holder kept in the view tag. Every bind rewrites the fixed
 * labels and the bean's values and sets a new edit listener. Tapping edit checks the role's rights
 * only when the roles DAO has detail data. It then opens a contact edit fragment filled with that
 * contact, unless the check denies it, in which case a permission-denied message appears.
 */
package com.sylatec.adapters.contacts;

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
import com.sylatec.beans.contacts.ContactDetailBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.contacts.ContactEditFragment;

import java.util.ArrayList;

public class ContactDetailListAdapter extends BaseAdapter {
	/**
	 * Used to inflate cards and, cast to FragmentActivity, to reach the support fragment manager,
	 * so it must be a FragmentActivity.
	 */
	private final Activity context;
	/**
	 * The list is held by reference; row count and contents come from it on each call.
	 */
	private ArrayList<ContactDetailBean> data;
	private int pos;
	public ContactDetailListAdapter(Activity context, ArrayList<ContactDetailBean> data) {
		this.context = context;
		this.data=data;
		pos=-1;
	}
	public ContactDetailListAdapter(Activity context, ArrayList<ContactDetailBean> data, int pos) {
		this.context = context;
		this.data=data;
		this.pos=pos;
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
		// A new card is built only when no recycled view is given; a reused one already has its
		// holder in the tag.
		if (view == null) {
			LayoutInflater layoutInflater = context.getLayoutInflater();
			view = layoutInflater.inflate(R.layout.row_contact_detail,null);
			viewHolder = new ContactDetailHolder();
			viewHolder.contactName = (TextView) view.findViewById(R.id.detail_title_lable);
			viewHolder.contactIDLable = (TextView) view.findViewById(R.id.list_value);
			viewHolder.contactIDText = (TextView) view.findViewById(R.id.detail_text1);
			viewHolder.contactForLable = (TextView) view.findViewById(R.id.detail_lable2);
			viewHolder.contactForText = (TextView) view.findViewById(R.id.detail_text2);
			viewHolder.officeLocationLable = (TextView) view.findViewById(R.id.detail_lable3);
			viewHolder.officeLocationText= (TextView) view.findViewById(R.id.detail_text3);
			viewHolder.ownerLable = (TextView) view.findViewById(R.id.detail_lable4);
			viewHolder.ownerText = (TextView) view.findViewById(R.id.detail_text4);
			viewHolder.langText=(TextView) view.findViewById(R.id.detail_text5);
			viewHolder.jobTitleText=(TextView) view.findViewById(R.id.detail_text6);
			viewHolder.jobFuncText=(TextView) view.findViewById(R.id.detail_text7);
			viewHolder.editButton=(ImageView) view.findViewById(R.id.edit_button);
			view.setTag(viewHolder);
		}
		// Taking the holder from the tag on both paths makes new and recycled cards bind
		// identically.
		viewHolder = (ContactDetailHolder) view.getTag();
		//set labels
		
		viewHolder.contactIDLable.setText("Contact ID");
		// These four labels are set on every bind; the language and job fields get no label from
		// this code.
		viewHolder.contactForLable.setText("Contact For");
		viewHolder.officeLocationLable.setText("Office Location");
		viewHolder.ownerLable.setText("Owner");
		//set data
		viewHolder.contactName.setText(data.get(position).getName());
		viewHolder.contactIDText.setText(data.get(position).getContact_id());
		viewHolder.contactForText.setText(data.get(position).getContact_for_name());
		viewHolder.officeLocationText.setText(data.get(position).getOffice_location());
		viewHolder.ownerText.setText(data.get(position).getOwner_name());
		viewHolder.langText.setText(data.get(position).getLanguage());
		viewHolder.jobFuncText.setText(data.get(position).getJob_function());
		viewHolder.jobTitleText.setText(data.get(position).getJob_title());
		
		final int rowPosition = position;
		
		// A new listener per bind replaces the one from the card's earlier position, so edit
		// always uses the contact now shown.
		viewHolder.editButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				// When the roles DAO has no detail data, the check is skipped and editing goes
				// ahead. When it has data, the check gates the edit.
				if (UserRolesDaoImpl.getInstance().getDetailData()!=null) {
					// An allowed result falls through to open the editor. A denied one shows the
					// message, and the return stops the fragment from being built.
					if (UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole, "Contact", "", "Edit",context)) {
					}else{
						UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!", context);
						return;
					}
				}
				ContactEditFragment editFragment = new ContactEditFragment();
				// The fragment is cleared first and then filled with the tapped contact, so no
				// earlier values carry over.
				editFragment.clearFields();
				editFragment.ContactEditSetData(data.get(rowPosition));
				FragmentManager fm =((FragmentActivity)context).getSupportFragmentManager();
				// The editor replaces temp_container and goes on the back stack, so Back returns
				// to these details.
				fm.beginTransaction().replace(R.id.temp_container, editFragment).addToBackStack(null).commit();
			}
			
		});
		return view;
	}
	
	/**
	 * Caches the card's views so each findViewById runs only once per inflated card.
	 */
	static class ContactDetailHolder{
		TextView contactName;
		TextView contactIDLable;
		TextView contactIDText;
		TextView contactForLable;
		TextView contactForText;
		TextView officeLocationLable;
		TextView officeLocationText;			
		TextView ownerLable;
		TextView ownerText;
		TextView langText;
		TextView jobTitleText;
		TextView jobFuncText;
		ImageView editButton;
	}

}
