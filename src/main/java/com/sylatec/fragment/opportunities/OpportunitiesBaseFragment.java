/*
 * Pairs five tab titles with five child fragment classes by index for TabsBaseFragment, so
 * Activities at position 3 opens OpportunitiesRecentActivitiesFragment and Contacts at 4 opens
 * OpportunityRecentContactsFragment.
 */
package com.sylatec.fragment.opportunities;

import com.sylatec.fragment.TabsBaseFragment;

/**
 * The current opportunity's screens as tabs: detail, addresses, contact info, activities and
 * contacts.
 */
public class OpportunitiesBaseFragment extends TabsBaseFragment {

	public OpportunitiesBaseFragment() {
		super(new String[] {"Details", "Address", "Contact Info", "Activities", "Contacts"},
				new Class<?>[] {OpportunitiesDetailFragment.class, OpportunitiesAddressFragment.class,
						OpportunitiesContactInfoFragment.class, OpportunitiesRecentActivitiesFragment.class,
						OpportunityRecentContactsFragment.class});
	}
}
