/*
 * Supplies TabsBaseFragment with six tab titles and the six child classes in the same order, so
 * position 0 opens ActivitiesDetailsFragment and position 5 opens ActivitiesProspectsFragment.
 */
package com.sylatec.fragment.activities;

import com.sylatec.fragment.TabsBaseFragment;

/**
 * The current activity's screens as tabs: detail, then the customers, contacts, leads,
 * opportunities and prospects linked to it.
 */
public class ActivitiesBaseFragment extends TabsBaseFragment {

	public ActivitiesBaseFragment() {
		super(new String[] {"Details", "Customers", "Contacts", "Leads", "Opportunities", "Prospects"},
				new Class<?>[] {ActivitiesDetailsFragment.class, ActivitiesCustomerFragment.class,
						ActivitiesContactsFragment.class, ActivitiesLeadsFragment.class,
						ActivitiesOpportunitiesFragment.class, ActivitiesProspectsFragment.class});
	}
}
