/*
 * Binds each LeadDetailBean in the supplied list to a row_leadsdetail row for a list view. getView
 * inflates a row only when no recycled view is given, keeps the row's child views in a
 * LeadDetailHolder stored as the view's tag, and then fills six fixed captions and their values on
 * every call. The row's edit button is hidden when the host Activity's title contains
 * "Activities". Otherwise it opens a LeadEditFragment for that lead after a role check through
 * UserRolesDaoImpl. The Activity passed in supplies the inflater, the colors and the title, and on
 * a click it supplies the support fragment manager.
 */
package com.sylatec.adapters.leads;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.leads.LeadDetailBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.leads.LeadEditFragment;

import java.util.ArrayList;

/**
 * List Item Adapter class to for lead details data.
 */
public class LeadDetailsListAdapter extends BaseAdapter {

	/**
	 * Backing list, read by position on every call; the adapter holds the caller's list itself, so
	 * later changes to it are seen the next time getView runs.
	 */
	private ArrayList<LeadDetailBean> data;
	/**
	 * Must be a FragmentActivity for the edit click to work, because onClick casts it to reach the
	 * support fragment manager.
	 */
	private final Activity context;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param data
	 */
	public LeadDetailsListAdapter(Activity context,
			ArrayList<LeadDetailBean> data) {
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
		// The position doubles as the item ID, so an ID belongs to a row slot rather than to a
		// particular lead.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final LeadDetailHolder holder;
		// A null view means there is nothing to recycle, so the row is inflated and each child is
		// looked up once; the holder tagged onto the view lets later binds skip findViewById.
		if (view == null) {
			view = context.getLayoutInflater().inflate(R.layout.row_leadsdetail,
					null);
			holder = new LeadDetailHolder();

			holder.name = (TextView) view.findViewById(R.id.as_title);
			holder.leadIDLable = (TextView) view.findViewById(R.id.as_lable1);
			holder.leadIDText = (TextView) view.findViewById(R.id.as_content1);
			holder.subjectLable = (TextView) view.findViewById(R.id.as_lable2);
			holder.subjectText = (TextView) view.findViewById(R.id.as_content2);
			holder.statusLable = (TextView) view.findViewById(R.id.as_lable3);
			holder.statusText = (TextView) view.findViewById(R.id.as_content3);
			holder.ownerLable = (TextView) view.findViewById(R.id.as_lable4);
			holder.ownerText = (TextView) view.findViewById(R.id.as_content4);
			holder.srcTypeLable = (TextView) view.findViewById(R.id.as_lable5);
			holder.srcTypeText = (TextView) view.findViewById(R.id.as_content5);
			holder.srcIDLable = (TextView) view.findViewById(R.id.as_lable6);
			holder.srcIDText = (TextView) view.findViewById(R.id.as_content6);
			holder.editButton = (ImageView) view.findViewById(R.id.edit_button);

			view.setTag(holder);
		} else {
			holder = (LeadDetailHolder) view.getTag();
		}

		// Every text and color is set on each call, because a recycled row still shows whatever
		// lead it held before.
		holder.name.setText(data.get(position).getName());
		holder.name.setBackgroundColor(context.getResources().getColor(
				R.color.details_title_background_color));
		// Captions are fixed English strings colored with details_lable_text_color, while the
		// values below use details_content_text_color.
		holder.leadIDLable.setText("Lead ID");
		holder.leadIDLable.setTextColor(context.getResources().getColor(
				R.color.details_lable_text_color));
		holder.srcTypeLable.setText("Source Type");
		holder.srcTypeLable.setTextColor(context.getResources().getColor(
				R.color.details_lable_text_color));
		holder.srcIDLable.setText("Source ID");
		holder.srcIDLable.setTextColor(context.getResources().getColor(
				R.color.details_lable_text_color));
		holder.subjectLable.setText("Subject");
		holder.subjectLable.setTextColor(context.getResources().getColor(
				R.color.details_lable_text_color));
		holder.statusLable.setText("Status");
		holder.statusLable.setTextColor(context.getResources().getColor(
				R.color.details_lable_text_color));
		holder.ownerLable.setText("Owner");
		holder.ownerLable.setTextColor(context.getResources().getColor(
				R.color.details_lable_text_color));

		holder.leadIDText.setText(data.get(position).getLeadId());
		holder.leadIDText.setTextColor(context.getResources().getColor(
				R.color.details_content_text_color));
		holder.subjectText.setText(data.get(position).getSubject());
		holder.subjectText.setTextColor(context.getResources().getColor(
				R.color.details_content_text_color));
		holder.statusText.setText(data.get(position).getStatus());
		holder.statusText.setTextColor(context.getResources().getColor(
				R.color.details_content_text_color));
		holder.ownerText.setText(data.get(position).getOwner());
		holder.ownerText.setTextColor(context.getResources().getColor(
				R.color.details_content_text_color));
		holder.srcTypeText.setText(data.get(position).getSource_type_id());
		holder.srcTypeText.setTextColor(context.getResources().getColor(
				R.color.details_content_text_color));
		holder.srcIDText.setText(data.get(position).getSource_ref());
		holder.srcIDText.setTextColor(context.getResources().getColor(
				R.color.details_content_text_color));

		// Under a title containing "Activities" the edit button is hidden. Otherwise a new
		// listener replaces the previous one on each bind, so a click acts on this call's
		// position.
		if (!context.getTitle().toString().contains("Activities")) {
			holder.editButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Only open the edit screen when the user's role
					// allows editing leads.

					if (UserRolesDaoImpl.getInstance().getDetailData() != null) {
						// If getDetailData() returns null, no role check runs and the edit screen
						// opens directly. A refusal of the Edit action on Lead shows an Info
						// dialog and returns before any fragment is created.
						if (!UserRolesDaoImpl.getInstance().checkIsAllowed(
								DAXRestAPIContants.userRole, "Lead", "", "Edit",
								context)) {
							UserRolesDaoImpl
									.getInstance()
									.showPermissionDenied(
											"Info",
											"You are not allowed to perform this operation!",
											context);
							return;
						}
					}

					// clearFields runs before the row's bean is handed over through the
					// LeadEditFragment method. The fragment then replaces whatever is in
					// temp_container, and addToBackStack lets Back return to these details.
					LeadEditFragment fragment = new LeadEditFragment();
					fragment.clearFields();
					fragment.LeadEditFragment(data.get(position));
					FragmentManager fragmentManager = ((FragmentActivity) context)
							.getSupportFragmentManager();
					fragmentManager
							.beginTransaction()
							.replace(R.id.temp_container, fragment)
							.addToBackStack(null).commit();
				}
			});
		} else {
			holder.editButton.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * 
	 * This class denotes the data components for {@link LeadDetailsListAdapter}
	 */
	static class LeadDetailHolder {
		/**
		 * Each Lable view shows a fixed caption, and the Text view with the same prefix shows the
		 * matching bean value.
		 */
		TextView name;
		TextView leadIDLable;
		TextView leadIDText;
		TextView subjectLable;
		TextView subjectText;
		TextView statusLable;
		TextView statusText;
		TextView ownerLable;
		TextView ownerText;
		TextView srcTypeLable;
		TextView srcTypeText;
		TextView srcIDLable;
		TextView srcIDText;
		ImageView editButton;
	}

}
