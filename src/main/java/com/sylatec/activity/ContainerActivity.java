/*
 * Hosts the main list screens behind a navigation drawer, swapping fragments into its content area
 * and handing off to other activities for the dashboard, contact and logout entries. onCreate
 * builds the drawer rows as a fixed Dashboard row at index 0 followed by the strings of
 * navigation_drawer_free_items, then sets icons at indices 1 to 9. Drawer clicks and the
 * "dashboard_selection" extra both go through fragmentHandler, which subtracts one from the
 * position and uses the result to index navigation_drawer_items for titles. openFragment clears
 * the back stack before each replace, so drawer navigation does not stack screens. A registered
 * OnBackPressedListener takes over the back key when the layout is not portrait-only.
 */
package com.sylatec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylatec.R;
import com.sylatec.adapters.common.NavigationDrawerAdapter;
import com.sylatec.beans.NavigationDrawerItemBean;
import com.sylatec.constants.DAXLoginConstants;
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.dao.SalesOrderDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.fragment.AboutUsFragment;
import com.sylatec.fragment.activities.ActivitiesListFragment;
import com.sylatec.fragment.contacts.ContactsListFragment;
import com.sylatec.fragment.customers.CustomersListFragment;
import com.sylatec.fragment.leads.LeadsListFragment;
import com.sylatec.fragment.opportunities.OpportunitiesListFragment;
import com.sylatec.fragment.prospect.ProspectsListFragment;
import com.sylatec.utility.AnalyticsHandler;

import java.util.ArrayList;

public class ContainerActivity extends ActionBarActivity {

    /**
     * When set, and portrait_only is false, receives every back press in place of the fragment
     * back stack.
     */
    protected OnBackPressedListener onBackPressedListener;

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    /**
     * Used to store the last screen title.
     */
    private CharSequence mTitle;
    /**
     * Drawer rows in display order; a row's index here is the position passed to fragmentHandler.
     */
    private ArrayList<NavigationDrawerItemBean> navArray;

    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_screen);

        mTitle = getTitle();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.navdrawer);

        /*
         * Inflating the Toolbar as ActionBar and binding it to ActionBar object
         */
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Same orientation rule as the other screens: portrait when portrait_only is true,
        // landscape otherwise.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // When the layout supplies a toolbar, it becomes the action bar and shows the drawer icon.
        if (toolbar != null) {

            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_ab_drawer);
        }
        // Creating a ActionBarDrawerToggle object passing toolbar as it's
        // parameter
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolbar, R.string.app_name, R.string.app_name);

        // The toggle listens to drawer open and close so its icon follows the drawer; syncState in
        // onPostCreate completes the setup.
        mDrawerLayout.setDrawerListener(drawerToggle);

        // setting icons and text of the drawer items
        navArray = new ArrayList<NavigationDrawerItemBean>();
        String[] arr = getResources().getStringArray(
                R.array.navigation_drawer_free_items);
        // Dashboard is inserted ahead of the resource array, which is why every later row index is
        // one higher than its array position.
        NavigationDrawerItemBean bean = new NavigationDrawerItemBean();
        bean.setText("Dashboard");
        bean.setImageRes(R.drawable.dashboard_list_icon);
        navArray.add(bean);
        for (String str : arr) {
            bean = new NavigationDrawerItemBean();
            bean.setText(str);
            bean.setImageRes(R.drawable.ic_launcher);
            navArray.add(bean);

        }

        // These fixed indices require the free-items array to have at least nine entries, or get
        // throws IndexOutOfBoundsException; index 1 is the first array entry.
        navArray.get(1).setImageRes(R.drawable.activity_list_icon);
        navArray.get(2).setImageRes(R.drawable.contact_list_icn);
        navArray.get(3).setImageRes(R.drawable.customer_list_icn);
        navArray.get(4).setImageRes(R.drawable.prosp_list_icn);
        navArray.get(5).setImageRes(R.drawable.lead_list_icn);
        navArray.get(6).setImageRes(R.drawable.opper_list_icn);
        navArray.get(7).setImageRes(R.drawable.about_list_icon);
        navArray.get(8).setImageRes(R.drawable.contact_white_list);
        navArray.get(9).setImageRes(R.drawable.logout_list_icon);

        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(navArray,
                this);
        mDrawerList.setAdapter(adapter);
        // Capturing Button Click on Navigation Drawer
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                fragmentHandler(position);

            }
        });

        // When launched from the dashboard, the extra holds the tile position plus one, matching
        // this list's offset, and that screen opens at once. getInt returns 0 when extras exist
        // without that key, which routes to the Dashboard case.
        Bundle b = getIntent().getExtras();

        if (b != null) {
            int position = b.getInt("dashboard_selection");
            mDrawerList.setSelection(position);
            fragmentHandler(position);
        }
        AnalyticsHandler.getInstance(this).trackEvent("sidebar");
    }

    /**
     * Maps a drawer position to an action by switching on which - 1, so position 0 is case -1
     * (Dashboard) and position 3 is case 2, which sets the title to arr[2] and opens
     * CustomersListFragment. Positions outside 0 to 9 match no case and do nothing.
     */
    void fragmentHandler(int which) {
        String[] arr;
        arr = getResources().getStringArray(R.array.navigation_drawer_items);
        switch (which - 1) {
            case -1:
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // Starting the dashboard as a new task with the old task cleared, then finishing
                // here, leaves the dashboard as the only activity.
                Intent dashBoardIntent = new Intent(ContainerActivity.this,
                        DashBoardActivity.class);
                dashBoardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                dashBoardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dashBoardIntent
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(dashBoardIntent);

                finish();
                break;
            case 0:
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // arr is indexed without the Dashboard offset, so navigation_drawer_items must
                // list the screens in the same order as these cases.
                setTitle(arr[which - 1]);
                openFragment(new ActivitiesListFragment());

                break;
            case 1:
                mDrawerLayout.closeDrawer(GravityCompat.START);
                setTitle(arr[which - 1]);
                openFragment(new ContactsListFragment());
                break;
            case 2:
                mDrawerLayout.closeDrawer(GravityCompat.START);
                setTitle(arr[which - 1]);
                openFragment(new CustomersListFragment());

                break;
            case 3:
                mDrawerLayout.closeDrawer(GravityCompat.START);
                setTitle(arr[which - 1]);
                openFragment(new ProspectsListFragment());
                break;
            case 4:
                mDrawerLayout.closeDrawer(GravityCompat.START);
                setTitle(arr[which - 1]);
                openFragment(new LeadsListFragment());

                break;
            case 5:
                mDrawerLayout.closeDrawer(GravityCompat.START);
                setTitle(arr[which - 1]);
                openFragment(new OpportunitiesListFragment());
                break;
            case 6:
                mDrawerLayout.closeDrawer(GravityCompat.START);
                setTitle(arr[which - 1]);
                // When the layout has a temp_container2 view, About Us hides that pane, clears the
                // back stack, and adds its fragment to temp_container rather than replacing
                // anything.
                if (findViewById(R.id.temp_container2) != null) {
                    findViewById(R.id.temp_container2).setVisibility(View.GONE);
                    FragmentManager fm = getSupportFragmentManager();
                    fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fm.beginTransaction().add(R.id.temp_container, new AboutUsFragment())
                            .commit();
                } else {
                    openFragment(new AboutUsFragment());
                }
                break;
            case 7:
                // Contact Us opens on top of this activity without closing the drawer, so back
                // returns here.
                Intent i = new Intent(ContainerActivity.this,
                        ContactUsActivity.class);
                startActivity(i);
                break;
            case 8:
                // Cached session data is cleared before the logout is tracked and the analytics
                // identity is reset to anonymous.
                clearAll();

                AnalyticsHandler.getInstance(this).callTrackEvent("logout");
                AnalyticsHandler.getInstance(this).resetIdentifier();
                AnalyticsHandler.getInstance(this).setIdentifier("Anonymous");
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // Login starts as a new task with the old one cleared, so back cannot return to
                // the signed-in screens.
                Intent intent = new Intent(ContainerActivity.this,
                        LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);


                finish();
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Empties the list and detail caches of each DAO instance returned by getInstance and blanks
     * the stored default username, domain and company, so the next login starts without data from
     * this session.
     */
    void clearAll() {

        ContactsDaoImpl.getInstance().getDataList().clear();
        ContactsDaoImpl.getInstance().getDetailData().clearAll();

        CustomersDaoImpl.getInstance().getDataList().clear();
        CustomersDaoImpl.getInstance().getDetailData().clearAll();

        LeadsDaoImpl.getInstance().getDataList().clear();
        LeadsDaoImpl.getInstance().getDetailData().clearAll();

        MetadataDaoImpl.getInstance().getDataList().clear();
        MetadataDaoImpl.getInstance().getDetailData().clearAll();

        OpportunitiesDaoImpl.getInstance().getDataList().clear();
        OpportunitiesDaoImpl.getInstance().getDetailData().clearAll();

        ProspectsDaoImpl.getInstance().getDataList().clear();
        ProspectsDaoImpl.getInstance().getDetailData().clearAll();

        SalesOrderDaoImpl.getInstance().getDataList().clear();
        SalesOrderDaoImpl.getInstance().getDetailData().clearAll();

        UserRolesDaoImpl.getInstance().getDataList().clear();
        UserRolesDaoImpl.getInstance().getDetailData().clearAll();

        DAXLoginConstants.defusernameVal = "";
        DAXLoginConstants.defdomainVal = "";
        DAXLoginConstants.defcompanyVal = "";

    }

    /**
     * Clears the whole back stack, then replaces the fragment in temp_container2 when the layout
     * has it, making that pane visible again after About Us hid it; otherwise replaces the
     * fragment in temp_container.
     */
    private void openFragment(Fragment fragment) {

        FragmentManager fm = getSupportFragmentManager();

        if (findViewById(R.id.temp_container2) != null) {
            findViewById(R.id.temp_container2).setVisibility(View.VISIBLE);
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.beginTransaction().replace(R.id.temp_container2, fragment)
                    .commit();
        } else {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.beginTransaction().replace(R.id.temp_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at the item; the home case below runs only if
        // the toggle did not consume it.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public void onSectionAttached(int number) {
    }

    @Override
    public void onBackPressed() {
        // When portrait_only is false and a listener is registered, the listener handles back
        // entirely. Otherwise back pops one fragment, or leaves the activity when the back stack
        // is empty.
        if (onBackPressedListener != null && !getResources().getBoolean(R.bool.portrait_only)) {
            onBackPressedListener.doBack();
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }


    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // Stores the section number in the argument bundle, which the framework keeps when it
            // recreates the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflates without attaching to container, because the fragment manager adds the
            // returned view itself.
            View rootView = inflater.inflate(R.layout.fragment_dash_board,
                    container, false);
            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

        }
    }

}
