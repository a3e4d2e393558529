/*
 * Checks the main container's navigation after logging in through the Customers tile: each drawer
 * row either swaps in a list fragment, whose title, class and fetched DAO list are checked, or
 * starts another activity, checked through Robolectric's recorded intents. Logout is checked for
 * clearing the task and the cached DAO data, and a second login for fetching the list again.
 */
package com.sylatec;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.activity.ContactUsActivity;
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.DashBoardActivity;
import com.sylatec.activity.LoginActivity;
import com.sylatec.dao.ActivitiesDaoImpl;
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.fragment.AboutUsFragment;
import com.sylatec.fragment.activities.ActivitiesListFragment;
import com.sylatec.fragment.contacts.ContactsListFragment;
import com.sylatec.fragment.customers.CustomersListFragment;
import com.sylatec.fragment.leads.LeadsListFragment;
import com.sylatec.fragment.opportunities.OpportunitiesListFragment;
import com.sylatec.fragment.prospect.ProspectsListFragment;
import com.sylatec.stubs.middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the dashboard's tiles and the drawer's rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class ContainerTest {

    private MiddlewareServer server;
    private ContainerActivity container;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // The Customers tile.
        container = AppHarness.openTile(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, 2);
    }

    @After
    public void tearDown() {
        AppHarness.closeAll();
        server.stop();
    }

    /**
     * Drawer positions used here: 0 dashboard, 1 activities, 2 contacts, 4 prospects, 5 leads, 6
     * opportunities, 7 about, 8 contact us, 9 logout.
     */
    private void drawerRow(int position) {
        Screens.tapRow((ListView) container.findViewById(R.id.navdrawer), position);
    }

    private Fragment shown() {
        return Screens.shown(container);
    }

    private void assertListShown(String title, Class<?> fragment, List<?> rows) throws Exception {
        // Waits for the fetch before the list size is checked, so a non-empty list shows data
        // arrived for this screen.
        AppHarness.waitForLoaded();
        assertTrue(rows.size() > 0);
        assertEquals(title, container.getTitle().toString());
        assertEquals(fragment, shown().getClass());
    }

    @Test
    public void eachDrawerRowOpensItsScreen() throws Exception {
        assertListShown("Customers", CustomersListFragment.class, CustomersDaoImpl.getInstance().getDataList());

        drawerRow(1);
        assertListShown("Activities", ActivitiesListFragment.class, ActivitiesDaoImpl.getInstance().getDataList());
        drawerRow(2);
        assertListShown("Contacts", ContactsListFragment.class, ContactsDaoImpl.getInstance().getDataList());
        drawerRow(4);
        assertListShown("Prospects", ProspectsListFragment.class, ProspectsDaoImpl.getInstance().getDataList());
        drawerRow(5);
        assertListShown("Leads", LeadsListFragment.class, LeadsDaoImpl.getInstance().getDataList());
        drawerRow(6);
        assertListShown("Opportunities", OpportunitiesListFragment.class, OpportunitiesDaoImpl.getInstance().getDataList());

        drawerRow(7);
        assertEquals(AboutUsFragment.class, shown().getClass());
        assertEquals("About Us", container.getTitle().toString());
        assertEquals(container.getString(R.string.app_name),
                ((TextView) container.findViewById(R.id.about_app_name)).getText().toString());

        // Contact Us opens its own activity, not a fragment, so it is checked through the intent
        // the container started.
        drawerRow(8);
        assertEquals(ContactUsActivity.class.getName(),
                shadowOf(container).getNextStartedActivity().getComponent().getClassName());

        drawerRow(0);
        // getNextStartedActivity removes the intent it returns, so this sees the dashboard start,
        // not the earlier Contact Us one.
        assertEquals(DashBoardActivity.class.getName(),
                shadowOf(container).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDrawersLogoutReturnsToLogin() throws Exception {
        drawerRow(9);

        Intent intent = shadowOf(container).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The flag clears the back stack, so back from login can't return to the logged-out
        // container.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(container.isFinishing());
        // Logout empties the cached metadata and the cached list data.
        assertTrue(MetadataDaoImpl.detailData.getNoYes().isEmpty());
        assertTrue(CustomersDaoImpl.getInstance().getDataList().isEmpty());

        // Logged in again, the emptied list starts from its first page.
        container = AppHarness.openTile(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, 2);
        assertListShown("Customers", CustomersListFragment.class, CustomersDaoImpl.getInstance().getDataList());
    }
}
