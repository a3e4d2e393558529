/*
 * Exercises screens shared by the tiles under Robolectric, each test logging in through open(),
 * which opens a tile in ContainerActivity and waits for its first load. The tests check four
 * things. A form's date-time picker writes the chosen moment into its field. A record's tabs list
 * the DAO's related rows, and a reused row view acts for the row it was last bound to. A large
 * landscape screen shows the list and the first record side by side. A role without a right is
 * refused with an Info dialog.
 */
package com.sylatec;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.activity.ContainerActivity;
import com.sylatec.beans.AddressInfoBean;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.fragment.activities.ActivitiesAddFragment;
import com.sylatec.fragment.customers.CustomerAddressEditFragment;
import com.sylatec.fragment.customers.CustomerAddressFragment;
import com.sylatec.fragment.customers.CustomerBaseFragment;
import com.sylatec.fragment.customers.CustomersListFragment;
import com.sylatec.stubs.middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A record's tabs and their rows, a form's date-time picker, the two panes of a large screen, the role checks. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    private MiddlewareServer server;
    private ContainerActivity container;

    /**
     * Only the server starts here; each test picks its own user and tile through open().
     */
    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        AppHarness.closeAll();
        server.stop();
    }

    private void open(String user, String password, int tile) throws Exception {
        container = AppHarness.openTile(user, password, tile);
        AppHarness.waitForLoaded();
    }

    /**
     * Returns the fragment inside a container view: temp_container holds the screen in focus, and
     * temp_container2 holds the list pane on a large screen.
     */
    private Fragment in(int pane) {
        return container.getSupportFragmentManager().findFragmentById(pane);
    }

    @Test
    public void theDateTimePickerHandsTheChosenDateToTheForm() throws Exception {
        // Tile 0's add button opens ActivitiesAddFragment, which holds the start date picker.
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, 0);
        container.findViewById(R.id.fab).performClick();
        AppHarness.idle();
        assertEquals(ActivitiesAddFragment.class, in(R.id.temp_container).getClass());

        Screens.pickDateTime(container, R.id.startdateselect, 2027, Calendar.MARCH, 14, 9, 30);

        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(2027, Calendar.MARCH, 14, 9, 30);
        // The field shows the date in the device's locale date format, followed by the time in
        // 12-hour form with AM or PM, so 9:30 reads 09:30 AM.
        String expected = android.text.format.DateFormat.getDateFormat(container).format(chosen.getTime()) + " 09:30 AM";
        assertEquals(expected, ((TextView) container.findViewById(R.id.as_content5)).getText().toString());
    }

    @Test
    public void aRecordsTabsShowItsRelatedLists() throws Exception {
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, 2);
        // The detail arrives after a fetch, so both the load and the looper are waited for before
        // the screen is checked.
        Screens.tapRow(Screens.list(in(R.id.temp_container)), 1);
        AppHarness.waitForLoaded();
        AppHarness.idle();
        assertEquals(CustomerBaseFragment.class, in(R.id.temp_container).getClass());

        Screens.selectTab(container, 1);

        Fragment tab = Screens.tab(container);
        assertEquals(CustomerAddressFragment.class, tab.getClass());
        ListView addresses = (ListView) tab.getView().findViewById(R.id.normal_list);
        // The address tab must show exactly as many rows as the DAO's detail holds, and at least
        // one, so two empty lists cannot pass.
        assertEquals(CustomersDaoImpl.getInstance().getDetailData().getAddress().size(), addresses.getAdapter().getCount());
        assertTrue(addresses.getAdapter().getCount() > 0);

        // A row view that the list reuses for another record acts for that record: the second
        // contact info (mail after phone) opens the mail chooser, the second address the map and
        // the edit form with its own street.
        Screens.selectTab(container, 2);
        ListView infos = (ListView) Screens.tab(container).getView().findViewById(R.id.normal_list);
        View reused = infos.getAdapter().getView(0, null, infos);
        // Rebinds the view first drawn for row 0 to row 1, as a scrolling list would, so its
        // buttons must now act for row 1.
        infos.getAdapter().getView(1, reused, infos);
        reused.findViewById(R.id.contact_info_image).performClick();
        // Row 1 of the contact info is the mail entry, so its image must start a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(container).getNextStartedActivity().getAction());

        Screens.selectTab(container, 1);
        addresses = (ListView) Screens.tab(container).getView().findViewById(R.id.normal_list);
        // The second address in the DAO is the record the rebound row view must act for.
        AddressInfoBean second = CustomersDaoImpl.getInstance().getDetailData().getAddress().get(1);
        reused = addresses.getAdapter().getView(0, null, addresses);
        addresses.getAdapter().getView(1, reused, addresses);
        reused.findViewById(R.id.address_info_image).performClick();
        // The map intent's data must be a geo URI that queries the second address's text.
        assertEquals("geo:0,0?q=" + second.getAddress(), shadowOf(container).getNextStartedActivity().getDataString());
        reused.findViewById(R.id.edit_address_button).performClick();
        AppHarness.idle();
        assertEquals(CustomerAddressEditFragment.class, in(R.id.temp_container).getClass());
        // The edit form must open on the second address, recognised by its street.
        assertEquals(second.getStreet(), ((TextView) container.findViewById(R.id.as_content2_4)).getText().toString());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void aLargeScreenShowsTheFirstRecordsDetailBesideTheList() throws Exception {
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, 2);
        AppHarness.waitForLoaded();
        AppHarness.idle();

        // The list sits in temp_container2, and the detail in temp_container opens on the first
        // record without a tap: its account number matches the list's first entry.
        assertEquals(CustomersListFragment.class, in(R.id.temp_container2).getClass());
        assertEquals(CustomerBaseFragment.class, in(R.id.temp_container).getClass());
        assertEquals(CustomersDaoImpl.getInstance().getDataList().get(0).getAccount_number(),
                CustomersDaoImpl.getInstance().getDetailData().getCustomerDetails().getAccount_number());
        // isShown proves the detail pane is visible, not just attached.
        assertTrue(in(R.id.temp_container).getView().isShown());
    }

    @Test
    public void aRoleWithoutTheRightIsRefused() throws Exception {
        // The sales role lacks the right to add a customer: its fab shows an Info dialog and the
        // list stays on show.
        open(AppHarness.SALES, AppHarness.SALES_PASSWORD, 2);
        container.findViewById(R.id.fab).performClick();
        AppHarness.idle();

        AlertDialog refused = AppHarness.waitForDialog("Info");
        assertEquals("You are not allowed to perform this operation!", AppHarness.message(refused));
        assertEquals(CustomersListFragment.class, in(R.id.temp_container).getClass());
        refused.dismiss();

        // A sub-entity's right: adding an address to a customer.
        Screens.tapRow(Screens.list(in(R.id.temp_container)), 1);
        AppHarness.waitForLoaded();
        AppHarness.idle();
        Screens.selectTab(container, 1);
        Fragment addresses = Screens.tab(container);
        // The address tab's own fab is checked against the separate right to add an address to a
        // customer.
        addresses.getView().findViewById(R.id.fab).performClick();
        AppHarness.idle();

        assertEquals("You are not allowed to perform this operation!", AppHarness.message(AppHarness.waitForDialog("Info")));
        // After this refusal the record's screen stays on show.
        assertEquals(CustomerBaseFragment.class, in(R.id.temp_container).getClass());
    }
}
