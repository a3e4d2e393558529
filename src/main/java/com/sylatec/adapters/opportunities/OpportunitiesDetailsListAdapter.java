/*
 * Binds each OpportunitiesDetailBean to a row_opportunities_detail_list_item row showing name, ID,
 * subject, status, owner, prognosis, probability and estimated revenue. getView inflates only when
 * no recycled view is passed, keeps the child views in an OpportunityDetailViewHolder on the row's
 * tag, and refills every field on each call. The edit button is hidden when the host Activity's
 * title contains "Activities". Otherwise it opens an OpportunitiesEditFragment for the row after a
 * role check through UserRolesDaoImpl.
 */
package com.sylatec.adapters.opportunities;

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
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.opportunities.OpportunitiesEditFragment;

import java.util.ArrayList;

public class OpportunitiesDetailsListAdapter  extends BaseAdapter {

    private ArrayList<OpportunitiesDetailBean> data;
    /**
     * Supplies the inflater and the title, and is cast to FragmentActivity when the edit button is
     * clicked, so it must be one.
     */
    private final Activity context;

    public OpportunitiesDetailsListAdapter(Activity context, ArrayList<OpportunitiesDetailBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item ID.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        OpportunityDetailViewHolder holder;
        View rowView = convertView;
        // Without a recycled row, the layout is inflated and each child looked up once. The holder
        // is then read back from the tag below for new and reused rows alike.
        if (convertView == null) {
            LayoutInflater inflator = this.context.getLayoutInflater();
            rowView = inflator.inflate(R.layout.row_opportunities_detail_list_item, null);
            holder = new OpportunityDetailViewHolder();

            holder.name = (TextView) rowView.findViewById(R.id.opportunity_name);
            holder.id = (TextView) rowView.findViewById(R.id.opportunity_id);
            holder.subject = (TextView) rowView.findViewById(R.id.opportunity_subject);
            holder.status = (TextView) rowView.findViewById(R.id.opportunity_status);
            holder.owner = (TextView) rowView.findViewById(R.id.opportunity_owner);
            holder.prognosis = (TextView) rowView.findViewById(R.id.opportunity_prognosis);
            holder.probability = (TextView) rowView.findViewById(R.id.opportunity_probability);
            holder.estimated_revenue = (TextView) rowView.findViewById(R.id.opportunity_estimated_revenue);
            holder.editButton = (ImageView) rowView.findViewById(R.id.edit_button);

            rowView.setTag(holder);

        }

        holder = (OpportunityDetailViewHolder) rowView.getTag();
        holder.name.setText(this.data.get(position).getName());
        holder.id.setText(this.data.get(position).getOpportunityId());
        holder.subject.setText(this.data.get(position).getSubject());
        holder.status.setText(this.data.get(position).getStatus());
        holder.owner.setText(this.data.get(position).getOwner());
        holder.prognosis.setText(this.data.get(position).getPrognosisId());
        // Appends a percent sign to the probability by string concatenation, so a value of 40 is
        // shown as "40%".
        holder.probability.setText(this.data.get(position).getProbabilityId()+"%");
        holder.estimated_revenue.setText(this.data.get(position).getEstimatedRevenue());

        // The listener is replaced on each bind so that it captures this call's position; under a
        // title containing "Activities" the button is hidden instead.
        if (!context.getTitle().toString().contains("Activities")) {
            holder.editButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // Only open the edit screen when the user's role
                    // allows editing opportunities.

                    if (UserRolesDaoImpl.getInstance().getDetailData() != null) {
                        // If getDetailData() returns null, no role check runs and the edit screen
                        // opens. Otherwise a refusal of the Edit action on Opportunity shows an
                        // Info dialog and returns before any fragment is made.
                        if (!UserRolesDaoImpl.getInstance().checkIsAllowed(DAXRestAPIContants.userRole, "Opportunity", "", "Edit", context)) {
                            UserRolesDaoImpl.getInstance().showPermissionDenied("Info", "You are not allowed to perform this operation!", context);
                            return;
                        }
                    }

                    // Fields are cleared before the bean goes in through the
                    // OpportunitiesEditFragment method. The replace into temp_container is put on
                    // the back stack so Back returns to this list.
                    OpportunitiesEditFragment fragment = new OpportunitiesEditFragment();
                    fragment.clearFields();
                    fragment.OpportunitiesEditFragment(data.get(position));
                    android.support.v4.app.FragmentManager fragmentManager = ((FragmentActivity)
                            context).getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.temp_container, fragment)
                            .addToBackStack(null).commit();
                }
            });
        } else {
            holder.editButton.setVisibility(View.GONE);
        }


        return rowView;
    }

    static class OpportunityDetailViewHolder {
        TextView name;
        TextView id;
        TextView subject;
        TextView status;
        TextView owner;
        TextView prognosis;
        TextView probability;
        TextView estimated_revenue;
        ImageView editButton;
    }
}
