/*
 * Pairs five tab titles with five child fragment classes by index for TabsBaseFragment; the fourth
 * title, Activities, opens LeadRecentActivityFragment.
 */
package com.sylatec.fragment.leads;

import com.sylatec.fragment.TabsBaseFragment;

/**
 * The current lead's screens as tabs: detail, addresses, contact info, activities and contacts.
 */
public class LeadsBaseFragment extends TabsBaseFragment {

	public LeadsBaseFragment() {
		super(new String[] {"Details", "Address", "Contact Info", "Activities", "Contacts"},
				new Class<?>[] {LeadsDetailFragment.class, LeadsAddressFragment.class,
						LeadsContactInfoFragment.class, LeadRecentActivityFragment.class,
						LeadRecentContactsFragment.class});
	}
}
