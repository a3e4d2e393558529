/*
 * Pairs seven tab titles with seven child fragment classes by index for TabsBaseFragment;
 * Quotations, the last at position 6, opens ProspectSalesQuotationFragment. The titles stay
 * distinct because each child is found by its title tag.
 */
package com.sylatec.fragment.prospect;

import com.sylatec.fragment.TabsBaseFragment;

/**
 * The current prospect's screens as tabs: detail, addresses, contact info, then the activities,
 * contacts, opportunities and quotations of the prospect.
 */
public class ProspectBaseFragment extends TabsBaseFragment {

	public ProspectBaseFragment() {
		super(new String[] {"Details", "Address", "Contact Info", "Activities", "Contacts",
						"Opportunities", "Quotations"},
				new Class<?>[] {ProspectDetailsFragment.class, ProspectAddressFragment.class,
						ProspectContactInfoFragment.class, ProspectActivitiesFragment.class,
						ProspectsRecentContactsFragment.class, ProspectOpportunitiesFragment.class,
						ProspectSalesQuotationFragment.class});
	}
}
