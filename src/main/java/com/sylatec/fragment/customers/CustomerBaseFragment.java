/*
 * Pairs eight tab titles with eight child fragment classes by index for TabsBaseFragment, which
 * tags each child with its title. A new tab needs its title and its class at the same position in
 * both arrays, or a title opens another tab's screen.
 */
package com.sylatec.fragment.customers;

import com.sylatec.fragment.TabsBaseFragment;

/**
 * The current customer's screens as tabs: detail, addresses, contact info, then the contacts,
 * activities, opportunities, sales orders and quotations of the customer.
 */
public class CustomerBaseFragment extends TabsBaseFragment {

	public CustomerBaseFragment() {
		super(new String[] {"Details", "Address", "Contact Info", "Contacts", "Activities",
						"Opportunities", "Sales Orders", "Quotations"},
				new Class<?>[] {CustomerDetailFragment.class, CustomerAddressFragment.class,
						CustomerContactsInfoFragment.class, CustomerContactsFragment.class,
						CustomerActivitiesFragment.class, CustomerOpportunitiesFragment.class,
						CustomerSalesOrdersFragment.class, CustomerSalesQuotationFragment.class});
	}
}
