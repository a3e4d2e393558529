/*
 * Binds two tab titles to their child fragment classes, in matching order, for TabsBaseFragment to
 * show.
 */
package com.sylatec.fragment;

/**
 * The current sales order as tabs: its header detail and its lines.
 */
public class SalesOrderBaseFragment extends TabsBaseFragment {

	public SalesOrderBaseFragment() {
		super(new String[] {"Details", "Lines"},
				new Class<?>[] {SalesOrderDetailFragment.class, SalesLinesFragment.class});
	}
}
