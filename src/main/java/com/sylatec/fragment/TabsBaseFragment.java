/*
 * Maps tab positions onto child fragment classes and shows one child at a time in the content
 * area, tagging each child with its tab title. onCreate restores currentTab, onCreateView builds
 * the tabs and adds the open child once, and onTabSelected swaps children in one transaction.
 * titles and tabs must have the same length, and the titles must be distinct, because children are
 * found by title.
 */
package com.sylatec.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylatec.R;

/**
 * Shows one record's screens as tabs, one child fragment per tab. A child is created only when
 * its tab is first shown, and its view is dropped again when another tab is chosen, so each child
 * reads the DAO's current detail when it appears. Subclasses pass the tab titles and the child
 * classes, in tab order.
 */
public abstract class TabsBaseFragment extends Fragment implements TabLayout.OnTabSelectedListener {

	private static final String CURRENT_TAB = "currentTab";

	private final String[] titles;
	private final Class<?>[] tabs;

	/**
	 * Index of the tab on show. The instance survives the trip through the back stack, and the
	 * saved state covers the activity being rebuilt.
	 */
	private int currentTab = 0;

	protected TabsBaseFragment(String[] titles, Class<?>[] tabs) {
		this.titles = titles;
		this.tabs = tabs;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null on a first creation, where currentTab keeps its default of 0, the first tab.
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getInt(CURRENT_TAB);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_host, container, false);

		TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.detail_tabs);
		for (int i = 0; i < titles.length; i++) {
			// The second argument selects a tab while no listener is registered yet, so no
			// transaction starts; with currentTab 2 the third title comes up selected.
			tabLayout.addTab(tabLayout.newTab().setText(titles[i]), i == currentTab);
		}
		// Registered only after the tabs exist, so building them cannot run onTabSelected before
		// the first child has been added.
		tabLayout.addOnTabSelectedListener(this);

		// Children are tagged with their titles. When this fragment comes back from the back
		// stack, the child manager still holds the open tab's fragment and rebuilds its view
		// itself, so a child is only added the first time.
		if (getChildFragmentManager().findFragmentByTag(titles[currentTab]) == null) {
			// commitNow runs the add before returning, so a tab selection can find the child by
			// its tag at once.
			getChildFragmentManager().beginTransaction()
					.add(R.id.detail_tab_content, Fragment.instantiate(getActivity(), tabs[currentTab].getName()), titles[currentTab])
					.commitNow();
		}
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(CURRENT_TAB, currentTab);
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Detaching keeps the old tab's fragment but destroys its view, so it stops listening to
		// its DAO until it is shown again.
		transaction.detach(fragmentManager.findFragmentByTag(titles[currentTab]));

		// From here on currentTab names the new tab, so both the lookup and the add below use its
		// title and class.
		currentTab = tab.getPosition();
		Fragment fragment = fragmentManager.findFragmentByTag(titles[currentTab]);
		// Null only the first time this tab is chosen; later choices reattach the kept instance,
		// which then rebuilds its view.
		if (fragment == null) {
			transaction.add(R.id.detail_tab_content, Fragment.instantiate(getActivity(), tabs[currentTab].getName()), titles[currentTab]);
		} else {
			transaction.attach(fragment);
		}
		// The detach and the add or attach go in one commit, applied before the method returns.
		transaction.commitNow();
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}
}
