/*
 * Shows one card per prospect in a ListView. Each card binds a ProspectDetailsBean's name,
 * account, party type, type and status under fixed labels. getView inflates a row only when no
 * recycled view is passed in, caches its child views in a ProspectDetailHolder stored as the
 * view's tag, and rewrites every field on each bind. When the host activity's title lacks
 * "Activities", the row's edit icon checks the Prospect Edit permission through UserRolesDaoImpl,
 * then opens ProspectEditFragment for that row in temp_container.
 */
package com.sylatec.adapters.prospect;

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
import com.sylatec.beans.prospect.ProspectDetailsBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.prospect.ProspectEditFragment;

import java.util.ArrayList;

public class ProspectDetailsListAdapter extends BaseAdapter {

	/**
	 * Used for inflating rows, reading resource colours and the title check. It is also cast to
	 * FragmentActivity when the edit icon is tapped, so that tap throws ClassCastException unless
	 * the activity passed in is a FragmentActivity.
	 */
	private final Activity context;
	/**
	 * This is the caller's list object, not a copy, and getCount and getView read it live, so
	 * changes the caller makes show up the next time the list redraws.
	 */
	private ArrayList<ProspectDetailsBean> data;

	public ProspectDetailsListAdapter(Activity context,ArrayList<ProspectDetailsBean> cardsDetails) {
		super();
		this.context = context;
		this.data=cardsDetails;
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
		// Row ids are just positions, so the same id names a different prospect once the list is
		// reordered.
		return position;
	}



	/**
	 * Looked up once per inflated row and kept as the view's tag, so recycled rows skip the
	 * findViewById calls.
	 */
	static class ProspectDetailHolder {
		TextView name;
		TextView accounLable;
		TextView accountText;
		TextView recordTypeLable;
		TextView recordTypeText;
		TextView typeIDLable;
		TextView typeIDText;
		TextView statusLable;
		TextView statusText;
		ImageView editButton;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(R.layout.row_prospectsdetail, null);

			final ProspectDetailHolder viewHolder = new ProspectDetailHolder();
			viewHolder.name = (TextView) view.findViewById(R.id.as_title);
			viewHolder.accounLable = (TextView) view.findViewById(R.id.as_lable1);
			viewHolder.accountText = (TextView) view.findViewById(R.id.as_content1);
			viewHolder.recordTypeLable = (TextView) view.findViewById(R.id.as_lable2);
			viewHolder.recordTypeText = (TextView) view.findViewById(R.id.as_content2);
			viewHolder.typeIDLable = (TextView) view.findViewById(R.id.as_lable3);
			viewHolder.typeIDText = (TextView) view.findViewById(R.id.as_content3);
			viewHolder.statusLable = (TextView) view.findViewById(R.id.as_lable4);
			viewHolder.statusText= (TextView) view.findViewById(R.id.as_content4);
			viewHolder.editButton= (ImageView) view.findViewById(R.id.edit_button);

			view.setTag(viewHolder);
		}

		// Every label, value and colour is set again on each call, so a recycled row never keeps
		// text from the prospect it showed before.
		ProspectDetailHolder holder = (ProspectDetailHolder) view.getTag();
		holder.name.setText(data.get(position).getName());
		holder.name.setBackgroundColor(context.getResources().getColor(R.color.details_title_background_color));
		holder.accounLable.setText("Account Number");
		holder.accounLable.setTextColor(context.getResources().getColor(R.color.details_lable_text_color));
		holder.recordTypeLable.setText("Record Type");
		holder.recordTypeLable.setTextColor(context.getResources().getColor(R.color.details_lable_text_color));
		holder.typeIDLable.setText("Type ID");
		holder.typeIDLable.setTextColor(context.getResources().getColor(R.color.details_lable_text_color));
                holder.statusLable.setText("Status");
                holder.statusLable.setTextColor(context.getResources().getColor(R.color.details_lable_text_color));
		holder.accountText.setText(data.get(position).getAccount());
		holder.accountText.setTextColor(context.getResources().getColor(R.color.details_content_text_color));
		holder.recordTypeText.setText(data.get(position).getParty_type());
		holder.recordTypeText.setTextColor(context.getResources().getColor(R.color.details_content_text_color));
		holder.typeIDText.setText(data.get(position).getType());
		holder.typeIDText.setTextColor(context.getResources().getColor(R.color.details_content_text_color));
                holder.statusText.setText(data.get(position).getStatus());
                holder.statusText.setTextColor(context.getResources().getColor(R.color.details_content_text_color));

		// The edit icon is hidden when the activity title contains "Activities". Otherwise a fresh
		// listener replaces any earlier one, so a recycled row always edits the prospect now bound
		// to it.
		if(context.getTitle().toString().contains("Activities"))
		{
			holder.editButton.setVisibility(View.GONE);
		}
		else
		{
			final int rowPosition=position;
			holder.editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The permission check runs only when role detail data is loaded; if
					// getDetailData returns null the edit screen opens with no check.
					if (UserRolesDaoImpl.getInstance().getDetailData() != null) {

						// A denied check shows the message and returns before any fragment is
						// created.
						if (!UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole, "Prospect", "","Edit", context)) {
							UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!", context);
							return;
						}
					}

					ProspectEditFragment editProspectsFragment=new ProspectEditFragment();
					// The new fragment's fields are cleared before the tapped row's bean is handed
					// over through its ProspectEditFragment method.
					editProspectsFragment.clearFields();
					editProspectsFragment.ProspectEditFragment(data.get(rowPosition));
					FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
					// Replaces whatever is in temp_container and adds the transaction to the back
					// stack, so Back returns to this list.
					fm.beginTransaction()
							.replace(R.id.temp_container,editProspectsFragment)
							.addToBackStack(null)
							.commit();
				}
			});
		}
                    return view;
	}
}
