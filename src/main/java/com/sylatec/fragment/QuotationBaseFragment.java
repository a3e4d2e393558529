/*
 * Binds two tab titles to their child fragment classes, in matching order, for TabsBaseFragment to
 * show.
 */
package com.sylatec.fragment;

/**
 * The current sales quotation as tabs: its header detail and its lines.
 */
public class QuotationBaseFragment extends TabsBaseFragment {

	public QuotationBaseFragment() {
		super(new String[] {"Details", "Lines"},
				new Class<?>[] {QuotationDetailFragment.class, QuotationLinesFragment.class});
	}
}
