/*
 * Pairs four tab titles with four child fragment classes by index for TabsBaseFragment; Details,
 * at position 0, is the tab shown first.
 */
package com.sylatec.fragment.contacts;

import com.sylatec.fragment.TabsBaseFragment;

/**
 * The current contact's screens as tabs: detail, addresses, contact info and activities.
 */
public class ContactsBaseFragment extends TabsBaseFragment {

	public ContactsBaseFragment() {
		super(new String[] {"Details", "Address", "Contact Info", "Activities"},
				new Class<?>[] {ContactsDetailFragment.class, ContactsAddressFragment.class,
						ContactsInfoFragment.class, ContactsActivitiesFragment.class});
	}
}
