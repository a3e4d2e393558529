/*
 * Drives the sales screens through Robolectric against a stub middleware server: each test logs in
 * as the administrator, opens a customer or prospect from a dashboard tile, walks its tabs and
 * forms, saves, and checks both the rows shown and the DAO singletons' detail data. The private
 * helpers wrap AppHarness and Screens into the steps a user takes. All of them read the activity
 * held in container, so a test must reach openRecord, directly or through openOrder or
 * openQuotation, before any other step. setUp starts a fresh server and clears the line forms'
 * static pd fields; tearDown destroys the activities and stops the server.
 */
package com.sylatec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.activity.ContainerActivity;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.dao.SalesOrderDaoImpl;
import com.sylatec.fragment.AddQuotationLineFragment;
import com.sylatec.fragment.EditQuotationFragment;
import com.sylatec.fragment.EditSalesOrderLineFragment;
import com.sylatec.fragment.EditSalesQuotationLineFragment;
import com.sylatec.fragment.ItemSelectListFragment;
import com.sylatec.fragment.QuotationBaseFragment;
import com.sylatec.fragment.SalesOrderBaseFragment;
import com.sylatec.fragment.UnitSelectListFragment;
import com.sylatec.fragment.customers.AddSalesOrderLineFragment;
import com.sylatec.fragment.customers.CustomerBaseFragment;
import com.sylatec.fragment.customers.CustomerEditSalesOrderFragment;
import com.sylatec.fragment.customers.CustomersListFragment;
import com.sylatec.fragment.prospect.ProspectBaseFragment;
import com.sylatec.stubs.middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Sales orders and quotations written from a customer's or a prospect's tabs: the headers, their
 * lines, the price of the unit picked, and the server's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesWriteTest {

    /**
     * A new server is started for every test, so numbering starts over each time: both quotation
     * tests expect their new quotation to be QT-0003.
     */
    private MiddlewareServer server;
    /**
     * Set by openRecord and replaced by recreate; every helper below looks up fragments and views
     * through it, so it must be the live activity.
     */
    private ContainerActivity container;

    @Before
    public void setUp() throws Exception {
        // Must run before any login, because it writes the server's address into the preferences
        // the app reads and serialises the shared HTTP client.
        server = AppHarness.startServer();
        // As in a fresh process, no line form of an earlier test has left its product helper, to
        // which the unit picker would send a second price request.
        AddSalesOrderLineFragment.pd = null;
        EditSalesOrderLineFragment.pd = null;
        AddQuotationLineFragment.pd = null;
        EditSalesQuotationLineFragment.pd = null;
    }

    @After
    public void tearDown() {
        // Activities are torn down before the server stops, so no screen is still waiting on a
        // request to a server that is gone.
        AppHarness.closeAll();
        server.stop();
    }

    @Test
    public void aSalesOrderIsCreatedForACustomerAndItsHeaderEdited() throws Exception {
        // Tile 2 leads to customers here; row 3 is the customer whose form shows US-003.
        openRecord(2, 3);
        // On a customer, tab 6 lists its sales orders and tab 7 its quotations.
        tab(6);
        clickInTab(R.id.fab);
        assertEquals("US-003", text(R.id.as_content1));
        // Calendar months are zero-based, so the constant is used rather than 3; the returned text
        // is what the form is expected to show.
        String ship = pickDate(R.id.selectshipdate, 2027, Calendar.MARCH, 14, 9, 30);
        String receipt = pickDate(R.id.selectreceiptdate, 2027, Calendar.MARCH, 20, 16, 0);
        saved("Record Added", CustomerBaseFragment.class);

        ListView orders = Screens.list(tabFragment());
        // The list's adapter counts two rows that are not records, and the first record sits at
        // position 1, so a count of 3 means one order.
        assertEquals(1, orders.getAdapter().getCount() - 2);
        assertEquals("SO-0003", rowText(orders, 1, R.id.as_title));
        assertEquals("Open order", rowText(orders, 1, R.id.as_content2));
        // The DAO keeps the detail fetched for the customer, so this checks that the new order
        // reached the stored data and not only the row.
        assertEquals("SO-0003", CustomersDaoImpl.getInstance().getDetailData().getRecentSalesOrder().get(0).getSales_id());

        openRow(orders, 1, SalesOrderBaseFragment.class);
        ListView header = (ListView) tabFragment().getView().findViewById(R.id.detail_list);
        assertEquals("SO-0003", rowText(header, 0, R.id.detail_title_lable));
        assertEquals("Tailspin Toys", rowText(header, 0, R.id.detail_text5));
        clickRow(header, 0, R.id.edit_button);
        // The header row's edit button opens the order's header form in place of the order screen.
        assertEquals(CustomerEditSalesOrderFragment.class, shown().getClass());
        assertEquals(ship, text(R.id.as_content2));
        assertEquals(receipt, text(R.id.as_content3));
        String newShip = pickDate(R.id.selectshipdate, 2027, Calendar.APRIL, 2, 8, 15);
        saved("Record Updated", SalesOrderBaseFragment.class);

        // Fetched again from the customer's list, the order's form shows the dates stored.
        back(CustomerBaseFragment.class);
        // The order is opened again from the reloaded list, so the form's dates come from what the
        // server stored and not from the form just left.
        openRow(Screens.list(tabFragment()), 1, SalesOrderBaseFragment.class);
        clickRow((ListView) tabFragment().getView().findViewById(R.id.detail_list), 0, R.id.edit_button);
        assertEquals(newShip, text(R.id.as_content2));
        assertEquals(receipt, text(R.id.as_content3));
    }

    @Test
    public void anOpenOrderFormOutlivesTheScreenBeingRecreated() throws Exception {
        // The order's header is on tab 0 and its lines on tab 1.
        openOrder();
        tab(0);
        clickRow((ListView) tabFragment().getView().findViewById(R.id.detail_list), 0, R.id.edit_button);
        assertEquals(CustomerEditSalesOrderFragment.class, shown().getClass());
        // A new font size or language recreates the screen, which opens its list afresh.
        container = AppHarness.recreate(container);
        Screens.waitForScreen(container, CustomersListFragment.class);
    }

    @Test
    public void anOrderLineIsAddedWithThePickedItemAndUnitAndEdited() throws Exception {
        openOrder();
        clickInTab(R.id.fab);
        assertEquals(AddSalesOrderLineFragment.class, shown().getClass());
        // Row 1 of the item picker is ITEM-1000; the form's fields fill from that product, with
        // its default unit ea at 249.00.
        pickItem(1);
        assertEquals("ITEM-1000", text(R.id.as_content1));
        assertEquals("Steel shelving unit", text(R.id.as_content2));
        assertEquals("Storage", text(R.id.as_content3));
        assertEquals("ea", text(R.id.as_content4));
        assertEquals("249.00", text(R.id.as_content6));
        // Choosing the unit at row 1 sends a price request; the helper returns only once 899.00
        // stands in the price field.
        pickUnit(1, R.id.as_content6, "899.00");
        assertEquals("set", text(R.id.as_content4));
        Screens.type(container, R.id.as_content5, "2");
        Screens.type(container, R.id.as_content7, "10");
        saved("Record Added", SalesOrderBaseFragment.class);

        // The order already has one line; the added line is listed first, at row 0, so there are
        // two.
        ListView lines = (ListView) tabFragment().getView().findViewById(R.id.normal_list);
        assertEquals(2, lines.getAdapter().getCount());
        assertLine(lines, 0, "ITEM-1000", "set", "2", "899.00", "10");
        assertEquals("Storage", rowText(lines, 0, R.id.SalesLineCategory));
        // 2 × 899.00 = 1798.00, and 10 percent off leaves 1618.20; the DAO's field name is spelled
        // as it stands.
        assertEquals("1618.20", SalesOrderDaoImpl.getInstance().getDetailData().getSalesOrderLines().get(0).getAmmount());

        clickRow(lines, 0, R.id.edit_button);
        assertEquals(EditSalesOrderLineFragment.class, shown().getClass());
        // The edit form sends its own request on opening; waiting for its progress dialog to close
        // keeps the reads and typing below from racing that reply.
        AppHarness.waitForLoaded();
        assertEquals("899.00", text(R.id.as_content6));
        Screens.type(container, R.id.as_content5, "3");
        Screens.type(container, R.id.as_content6, "850.00");
        Screens.type(container, R.id.as_content7, "5");
        saved("Record Updated", SalesOrderBaseFragment.class);

        lines = (ListView) tabFragment().getView().findViewById(R.id.normal_list);
        assertLine(lines, 0, "ITEM-1000", "set", "3", "850.00", "5");
        // 3 × 850.00 = 2550.00, less 5 percent, gives 2422.50.
        assertEquals("2422.50", SalesOrderDaoImpl.getInstance().getDetailData().getSalesOrderLines().get(0).getAmmount());
    }

    @Test
    public void aQuotationIsCreatedForACustomerAndItsHeaderEdited() throws Exception {
        openRecord(2, 3);
        tab(7);
        clickInTab(R.id.fab);
        assertEquals("US-003", text(R.id.as_content1));
        Screens.type(container, R.id.as_content2, "Toy shelves");
        String ship = pickDate(R.id.selectshipdate, 2027, Calendar.MAY, 3, 10, 0);
        String receipt = pickDate(R.id.selectreceiptdate, 2027, Calendar.MAY, 7, 14, 45);
        saved("Record Added", CustomerBaseFragment.class);
        // Kept so that backToNew can tell the rebuilt customer screen from this instance.
        Fragment customer = shown();

        // Quotations are filled without a progress dialog, so the rows are awaited with loaded,
        // unlike the order list above.
        ListView quotations = loaded(Screens.list(tabFragment()));
        assertEquals(1, quotations.getAdapter().getCount() - 2);
        assertEquals("Toy shelves", rowText(quotations, 1, R.id.as_title));
        assertEquals("QT-0003", rowText(quotations, 1, R.id.as_content1));
        assertEquals("Created", rowText(quotations, 1, R.id.as_content2));
        assertEquals("US-003", rowText(quotations, 1, R.id.as_content3));
        assertEquals("QT-0003", CustomersDaoImpl.getInstance().getDetailData().getRecentSalesQuotations().get(0).getQuotation_id());

        openRow(quotations, 1, QuotationBaseFragment.class);
        clickRow((ListView) tabFragment().getView().findViewById(R.id.detail_list), 0, R.id.edit_button);
        assertEquals(EditQuotationFragment.class, shown().getClass());
        assertEquals("Toy shelves", text(R.id.as_content2));
        assertEquals(ship, text(R.id.as_content3));
        assertEquals(receipt, text(R.id.as_content4));
        Screens.type(container, R.id.as_content2, "Toy shelves and bins");
        String newReceipt = pickDate(R.id.selectreceiptdate, 2027, Calendar.MAY, 21, 11, 0);
        saved("Record Updated", QuotationBaseFragment.class);
        ListView header = (ListView) tabFragment().getView().findViewById(R.id.detail_list);
        assertEquals("QT-0003", rowText(header, 0, R.id.detail_title_lable));
        assertEquals("Toy shelves and bins", rowText(header, 0, R.id.detail_text1));

        // Back on the customer, which is fetched again and shown anew after the edit, its quotation
        // shows the stored header.
        backToNew(customer);
        tab(7);
        quotations = loaded(Screens.list(tabFragment()));
        assertEquals("Toy shelves and bins", rowText(quotations, 1, R.id.as_title));
        openRow(quotations, 1, QuotationBaseFragment.class);
        clickRow((ListView) tabFragment().getView().findViewById(R.id.detail_list), 0, R.id.edit_button);
        assertEquals(ship, text(R.id.as_content3));
        assertEquals(newReceipt, text(R.id.as_content4));
    }

    @Test
    public void aQuotationIsCreatedForAProspectAndItsHeaderEdited() throws Exception {
        // Tile 3 leads to prospects here, and row 1 is PR-0001.
        openRecord(3, 1);
        // On a prospect, tab 6 is its quotations.
        tab(6);
        clickInTab(R.id.fab);
        assertEquals("PR-0001", text(R.id.as_content1));
        Screens.type(container, R.id.as_content2, "Lab benches");
        String ship = pickDate(R.id.selectshipdate, 2027, Calendar.JUNE, 1, 9, 0);
        String receipt = pickDate(R.id.selectreceiptdate, 2027, Calendar.JUNE, 9, 17, 30);
        saved("Record Added", ProspectBaseFragment.class);
        Fragment prospect = shown();

        ListView quotations = Screens.list(tabFragment());
        // The prospect already had one quotation, so after the save there are two records.
        assertEquals(2, quotations.getAdapter().getCount() - 2);
        assertEquals("Lab benches", rowText(quotations, 1, R.id.as_title));
        assertEquals("QT-0003", rowText(quotations, 1, R.id.as_content1));
        assertEquals("Created", rowText(quotations, 1, R.id.as_content2));
        // The new quotation is first both in the DAO's recent list and at row 1 of the screen, so
        // the newest comes first.
        assertEquals("QT-0003", ProspectsDaoImpl.getInstance().getDetailData().getRecentSalesQuotations().get(0).getQuotation_id());

        openRow(quotations, 1, QuotationBaseFragment.class);
        clickRow((ListView) tabFragment().getView().findViewById(R.id.detail_list), 0, R.id.edit_button);
        assertEquals("Lab benches", text(R.id.as_content2));
        assertEquals(ship, text(R.id.as_content3));
        assertEquals(receipt, text(R.id.as_content4));
        Screens.type(container, R.id.as_content2, "Lab benches, two");
        saved("Record Updated", QuotationBaseFragment.class);

        // Back on the prospect, which is fetched again and shown anew, its quotation shows the name.
        backToNew(prospect);
        tab(6);
        assertEquals("Lab benches, two", rowText(Screens.list(tabFragment()), 1, R.id.as_title));
        // The tab's own progress dialog has closed as well as the reload's that followed it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void aQuotationLineIsAddedWithThePickedItemAndUnitAndEdited() throws Exception {
        openQuotation();
        clickInTab(R.id.fab);
        assertEquals(AddQuotationLineFragment.class, shown().getClass());
        // Row 3 of the item picker is ITEM-3000, an office chair sold by ea at 189.00.
        pickItem(3);
        assertEquals("ITEM-3000", text(R.id.as_content1));
        assertEquals("Office chair", text(R.id.as_content2));
        assertEquals("ea", text(R.id.as_content3));
        assertEquals("189.00", text(R.id.as_content5));
        // On the quotation line form the unit is in as_content3 and the price in as_content5, one
        // field earlier than on the order line form.
        pickUnit(1, R.id.as_content5, "370.00");
        assertEquals("box", text(R.id.as_content3));
        Screens.type(container, R.id.as_content4, "5");
        Screens.type(container, R.id.as_content6, "20");
        saved("Record Added", QuotationBaseFragment.class);

        ListView lines = (ListView) tabFragment().getView().findViewById(R.id.normal_list);
        assertEquals(2, lines.getAdapter().getCount());
        assertLine(lines, 0, "ITEM-3000", "box", "5", "370.00", "20");
        // On a quotation line the row's SalesLineCategory view shows the amount: 5 × 370.00 =
        // 1850.00, less 20 percent, gives 1480.00.
        assertEquals("1480.00", rowText(lines, 0, R.id.SalesLineCategory));

        clickRow(lines, 0, R.id.edit_button);
        assertEquals(EditSalesQuotationLineFragment.class, shown().getClass());
        AppHarness.waitForLoaded();
        Screens.type(container, R.id.as_content4, "4");
        Screens.type(container, R.id.as_content5, "360.00");
        Screens.type(container, R.id.as_content6, "10");
        saved("Record Updated", QuotationBaseFragment.class);

        lines = (ListView) tabFragment().getView().findViewById(R.id.normal_list);
        assertLine(lines, 0, "ITEM-3000", "box", "4", "360.00", "10");
        // 4 × 360.00 = 1440.00, less 10 percent, gives 1296.00.
        assertEquals("1296.00", rowText(lines, 0, R.id.SalesLineCategory));
    }

    @Test
    public void anotherUnitsPriceIsShownAndSavedOnAnEditedOrderLine() throws Exception {
        openOrder();
        ListView lines = (ListView) tabFragment().getView().findViewById(R.id.normal_list);
        // The first order's stored line that these tests start from: ten ea at 249.00 with 5
        // percent off.
        assertLine(lines, 0, "ITEM-1000", "ea", "10", "249.00", "5");
        clickRow(lines, 0, R.id.edit_button);
        AppHarness.waitForLoaded();
        // Switching to the unit at row 1 replaces the price with that unit's 899.00, while
        // quantity and discount stay as they were.
        pickUnit(1, R.id.as_content6, "899.00");
        assertEquals("set", text(R.id.as_content4));
        assertEquals("5", text(R.id.as_content7));
        saved("Record Updated", SalesOrderBaseFragment.class);

        lines = (ListView) tabFragment().getView().findViewById(R.id.normal_list);
        assertLine(lines, 0, "ITEM-1000", "set", "10", "899.00", "5");
        // 10 × 899.00 = 8990.00, less 5 percent, gives 8540.50.
        assertEquals("8540.50", SalesOrderDaoImpl.getInstance().getDetailData().getSalesOrderLines().get(0).getAmmount());
    }

    @Test
    public void anotherUnitsPriceIsShownAndSavedOnAnEditedQuotationLine() throws Exception {
        openQuotation();
        ListView lines = (ListView) tabFragment().getView().findViewById(R.id.normal_list);
        assertLine(lines, 0, "ITEM-1000", "set", "4", "899.00", "5");
        clickRow(lines, 0, R.id.edit_button);
        AppHarness.waitForLoaded();
        // Going back to the unit at row 0 brings back the ea price of 249.00.
        pickUnit(0, R.id.as_content5, "249.00");
        assertEquals("ea", text(R.id.as_content3));
        assertEquals("5", text(R.id.as_content6));
        saved("Record Updated", QuotationBaseFragment.class);

        lines = (ListView) tabFragment().getView().findViewById(R.id.normal_list);
        assertLine(lines, 0, "ITEM-1000", "ea", "4", "249.00", "5");
        // 4 × 249.00 = 996.00, less 5 percent, gives 946.20.
        assertEquals("946.20", rowText(lines, 0, R.id.SalesLineCategory));
    }

    @Test
    public void theServersRefusalIsShownOnTheForm() throws Exception {
        openOrder();
        clickInTab(R.id.fab);
        pickItem(1);
        // A quantity of zero is sent to the server as it stands; the server answers 400 and its
        // reason is shown.
        Screens.type(container, R.id.as_content5, "0");
        Screens.tap(container, R.id.save_action);

        assertEquals("Status 400: The quantity must be a number above zero", AppHarness.message(AppHarness.waitForDialog("Error")));
        // After the refusal the add form is still the one shown, so what the user typed is not
        // lost.
        assertEquals(AddSalesOrderLineFragment.class, shown().getClass());
    }

    // --- steps a user takes ---

    /** Opens the first customer's first sales order on its Lines tab. */
    private void openOrder() throws Exception {
        // The first customer's row 1 holds the order whose line these tests expect: ITEM-1000, ea,
        // quantity 10.
        openRecord(2, 1);
        tab(6);
        openRow(Screens.list(tabFragment()), 1, SalesOrderBaseFragment.class);
        tab(1);
    }

    /** Picks the item at the given row of the server's item picker; the form fills from the product. */
    private void pickItem(int row) throws Exception {
        Screens.tap(container, R.id.itemIdSelect);
        assertEquals(ItemSelectListFragment.class, shown().getClass());
        // The item list is filled by the server, so its rows are awaited before the tap.
        Screens.tapRow(loaded(Screens.list(shown())), row);
        AppHarness.waitForLoaded();
        // Runs what the reply posted to the main looper, so the form's fields are filled before
        // the caller reads them.
        AppHarness.idle();
    }

    /** Picks the unit at the given row of the unit picker and waits for its price in the price field. */
    private void pickUnit(int row, final int priceField, final String price) throws Exception {
        Screens.tap(container, R.id.unitSelect);
        assertEquals(UnitSelectListFragment.class, shown().getClass());
        Screens.tapRow(Screens.list(shown()), row);
        // The form's view can be missing just after the picker closes, and text would then fail,
        // so the view is checked before the price.
        AppHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown().getView() != null && price.equals(text(priceField));
            }
        });
    }

    /**
     * Checks five of the row's columns in one call; the category column is left to the callers,
     * since order and quotation rows use it differently.
     */
    private static void assertLine(ListView lines, int row, String item, String unit, String qty, String price, String discount) {
        assertEquals(item, rowText(lines, row, R.id.SalesLineItemID));
        assertEquals(unit, rowText(lines, row, R.id.SalesLineUnit));
        assertEquals(qty, rowText(lines, row, R.id.SalesLineQty));
        assertEquals(price, rowText(lines, row, R.id.SalesLinePrice));
        assertEquals(discount, rowText(lines, row, R.id.SalesLineDisc));
    }

    /** Opens the first customer's first quotation on its Lines tab. */
    private void openQuotation() throws Exception {
        openRecord(2, 1);
        tab(7);
        openRow(loaded(Screens.list(tabFragment())), 1, QuotationBaseFragment.class);
        tab(1);
    }

    /** Logs in, opens the dashboard tile and the record at the given row of its list. */
    private void openRecord(int tile, int row) throws Exception {
        container = AppHarness.openTile(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, tile);
        AppHarness.waitForLoaded();
        // Tapping a row opens the record and its first fetch; the second wait covers that fetch,
        // and the idle step runs what it posted.
        Screens.tapRow(Screens.list(shown()), row);
        AppHarness.waitForLoaded();
        AppHarness.idle();
    }

    private void tab(int index) throws Exception {
        // A tab can start its own request, so the step waits for its progress dialog to close
        // before the tab is read.
        Screens.selectTab(container, index);
        AppHarness.waitForLoaded();
        AppHarness.idle();
    }

    private Fragment shown() {
        // The fragment now shown in the container's main area, which changes as forms open and
        // close.
        return Screens.shown(container);
    }

    private Fragment tabFragment() {
        // The fragment of the tab currently selected on the record or order screen.
        return Screens.tab(container);
    }

    private void clickInTab(int id) {
        tabFragment().getView().findViewById(id).performClick();
        AppHarness.idle();
    }

    private String text(int id) {
        // Reads from the shown fragment, so it fails if that fragment has no view yet.
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    /** Waits for the rows of a list that the server fills without a progress dialog. */
    private static ListView loaded(final ListView list) throws Exception {
        AppHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // More than the two rows that are not records, which means at least one record has
                // arrived.
                return list.getAdapter().getCount() > 2;
            }
        });
        return list;
    }

    private static View row(ListView list, int position) {
        // Builds the row afresh from the adapter with no view to reuse, so rows can be read
        // whether or not the list has laid them out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private void clickRow(ListView list, int position, int id) {
        // The click goes to a button in a freshly built row; the adapter's listener on it is what
        // acts.
        row(list, position).findViewById(id).performClick();
        AppHarness.idle();
    }

    private void openRow(ListView list, int position, Class<? extends Fragment> screen) throws Exception {
        Screens.tapRow(list, position);
        // The tap may open the new screen only after a fetch, so the step waits for its class
        // before waiting for that fetch.
        Screens.waitForScreen(container, screen);
        AppHarness.waitForLoaded();
    }

    /** Picks a date and a time in the date-time picker that the given field opens; returns the text shown. */
    private String pickDate(int select, int year, int month, int day, int hour, int minute) {
        Screens.pickDateTime(container, select, year, month, day, hour, minute);
        Calendar chosen = Calendar.getInstance();
        // Clears the fields that set leaves alone, such as seconds and milliseconds, so only the
        // given date and time count.
        chosen.clear();
        chosen.set(year, month, day, hour, minute);
        // The date follows the device's date format and the time uses a 12-hour clock, so hour 16
        // with minute 0 reads as 04:00 plus the locale's afternoon marker.
        return android.text.format.DateFormat.getDateFormat(container).format(chosen.getTime()) + " "
                + new java.text.SimpleDateFormat("hh:mm a").format(chosen.getTime());
    }

    /** Saves the form: the server's answer is shown, and the app goes back to the given screen. */
    private void saved(String message, Class<? extends Fragment> back) throws Exception {
        // The screen change is awaited before the dialog, since the "Success" dialog may be shown
        // while the app is already back.
        Screens.tap(container, R.id.save_action);
        Screens.waitForScreen(container, back);
        AlertDialog done = AppHarness.waitForDialog("Success");
        assertEquals(message, AppHarness.message(done));
        // Closed so that the next save's waitForDialog finds only its own "Success", because
        // dialogs no longer showing are skipped.
        done.dismiss();
        AppHarness.waitForLoaded();
        AppHarness.idle();
    }

    private void back(Class<? extends Fragment> screen) throws Exception {
        // Unlike backToNew, the screen reached is the same instance, so waiting for its class is
        // enough.
        container.onBackPressed();
        Screens.waitForScreen(container, screen);
        AppHarness.waitForLoaded();
    }

    /** Goes back to the record's tabs, which an edited quotation has rebuilt from a fresh fetch. */
    private void backToNew(final Fragment old) throws Exception {
        container.onBackPressed();
        AppHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The old fragment already has the wanted class, so the wait also asks for a
                // different instance with its view built.
                return shown() != null && shown().getClass() == old.getClass() && shown() != old && shown().getView() != null;
            }
        });
        AppHarness.waitForLoaded();
    }
}
