/*
 * Drives the Customers tile of ContainerActivity under Robolectric the way a user would, against a
 * MiddlewareServer started fresh for each test. Each write is checked three ways: the success or
 * error dialog, the rows the re-fetched screens draw, and what the server or the DAO singleton
 * holds afterwards. Every test begins logged in as the administrator with the customer list
 * loaded. Most tests open the customer at list index 1, switch to a tab, tap that tab's add
 * button, fill the form through Screens and save. The private helpers wrap Screens and AppHarness
 * calls so each step waits for the UI to settle before the next assertion reads it.
 */
package com.sylatec;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylatec.activity.ContainerActivity;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.fragment.customers.CustomerActivitiesAddFragment;
import com.sylatec.fragment.customers.CustomerAddContactFragment;
import com.sylatec.fragment.customers.CustomerAddContactInfoFragment;
import com.sylatec.fragment.customers.CustomerAddFragment;
import com.sylatec.fragment.customers.CustomerAddOpportunityFragment;
import com.sylatec.fragment.customers.CustomerAddressAddFragment;
import com.sylatec.fragment.customers.CustomerAddressEditFragment;
import com.sylatec.fragment.customers.CustomerBaseFragment;
import com.sylatec.fragment.customers.CustomerEditFragment;
import com.sylatec.fragment.customers.CustomersListFragment;
import com.sylatec.stubs.middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the Customers tile, as a user does it: a customer added and edited, and the records added
 * under one, each stored by the stand-in and shown on the re-fetched customer; a refused write.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerWriteTest {

    /**
     * Started anew in setUp and stopped in tearDown, so records that one test writes never reach
     * another.
     */
    private MiddlewareServer server;
    /**
     * The activity that holds the tile's fragments; the helpers find every screen, tab and form
     * through it.
     */
    private ContainerActivity container;

    /**
     * Logs in as the administrator and opens tile 2, the Customers tile, then waits for the list
     * to load, because every test starts from that list.
     */
    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        container = AppHarness.openTile(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, 2);
        AppHarness.waitForLoaded();
    }

    /**
     * Closes the app's activities first and then stops the server that setUp started.
     */
    @After
    public void tearDown() {
        AppHarness.closeAll();
        server.stop();
    }

    /**
     * The fragment on show in the container, whichever screen the last step led to.
     */
    private Fragment shown() {
        return Screens.shown(container);
    }

    /**
     * Clicks the view with that id under root, then idles the main looper so the screen change the
     * click causes has happened before the caller checks it. Passing root lets a test choose
     * between the decor view and a tab's own view, since both can hold a view with the id fab.
     */
    private void click(View root, int id) {
        root.findViewById(id).performClick();
        AppHarness.idle();
    }

    /** The text of each row of a list, as its adapter draws it: the row's texts, each between bars. */
    private static List<String> rows(ListView list) {
        // Wrapping each row in bars also bounds its first and last cell, so contains("|20|")
        // matches a whole cell and never part of one. A row drawn as a|20|b becomes |a|20|b|,
        // which matches, while a row whose cell is 200 does not.
        List<String> rows = new ArrayList<String>();
        for (String row : Screens.rows(list, "|")) {
            rows.add("|" + row + "|");
        }
        return rows;
    }

    /** Opens the customer at that row of the list, on its Details tab. */
    private void openCustomer(int position) throws Exception {
        // Waiting for CustomerBaseFragment makes the call return only once the record's tabbed
        // screen has replaced the list.
        Screens.tapRow(Screens.list(shown()), position);
        Screens.waitForScreen(container, CustomerBaseFragment.class);
    }

    /**
     * Selects the tab at index and returns its fragment. The tests here use 1 for addresses, 2 for
     * contact info, 3 for contacts, 4 for activities and 5 for opportunities, as the forms each
     * tab opens show.
     */
    private Fragment tab(int index) {
        Screens.selectTab(container, index);
        return Screens.tab(container);
    }

    /** Presses save and waits for the success dialog and the customer's re-fetched tabs. */
    private void save(String message) throws Exception {
        Screens.tap(container, R.id.save_action);
        AlertDialog success = AppHarness.waitForDialog("Success");
        // The message tells the kind of write: Record Added for a new record, Record Updated for
        // an edit. A mismatch fails the test before the dialog is dismissed.
        assertEquals(message, AppHarness.message(success));
        success.dismiss();
        // The form closes onto a re-fetched CustomerBaseFragment, so after this wait the tabs the
        // caller reads show what was stored.
        Screens.waitForScreen(container, CustomerBaseFragment.class);
    }

    /** What the stand-in holds under path, read as the app reads it. */
    private JsonObject stored(String path) throws Exception {
        // Reads the server directly over HTTP instead of through the app's screens, so fields that
        // no row shows, such as codes, dates and linked accounts, can be checked as stored.
        HttpURLConnection get = (HttpURLConnection) new URL(server.baseUrl() + "/" + path).openConnection();
        get.setRequestProperty("Authorization", DAXRestAPIContants.authToken);
        // An error status makes getInputStream throw an IOException, which fails the test instead
        // of yielding an empty object. The body must be a single JSON object, or getAsJsonObject
        // throws.
        try (Reader in = new InputStreamReader(get.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * Reads a TextView on the shown fragment. An exception here means the id is absent from that
     * screen or is not a TextView.
     */
    private String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    /**
     * Adds a customer from the list's add button, then checks the opened detail, the reloaded
     * list, and that the new customer appears in the list exactly once.
     */
    @Test
    public void anAddedCustomerIsStoredOpenedAndAtTheTopOfTheList() throws Exception {
        // The fab is reached from the decor view because the list has no open tab; the click must
        // open CustomerAddFragment.
        click(container.getWindow().getDecorView(), R.id.fab);
        assertEquals(CustomerAddFragment.class, shown().getClass());
        Screens.type(container, R.id.as_content1, "US-900");
        Screens.type(container, R.id.as_content2, "Organization");
        Screens.type(container, R.id.as_content3, "Blue Yonder Airlines");
        Screens.pick(container, R.id.classificationGroupSelect, "Standard");
        Screens.pick(container, R.id.customerGroupselect, "Retail");
        // Picking from the pickers must not leave the form, and as_content4 must mirror the
        // classification that was picked.
        assertEquals(CustomerAddFragment.class, shown().getClass());
        assertEquals("Standard", ((TextView) shown().getView().findViewById(R.id.as_content4)).getText().toString());
        Screens.tap(container, R.id.save_action);

        // Only the dialog's title is waited for here; unlike save(), this test does not check the
        // message.
        AppHarness.waitForDialog("Success");
        Screens.waitForScreen(container, CustomerBaseFragment.class);
        // The first detail row carries the typed fields plus the codes the detail shows for the
        // picked classification and group (B and 20 here), not their names.
        Fragment details = Screens.tab(container);
        String detail = rows((ListView) details.getView().findViewById(R.id.detail_list)).get(0);
        assertTrue(detail, detail.contains("|Blue Yonder Airlines|"));
        assertTrue(detail, detail.contains("|US-900|"));
        assertTrue(detail, detail.contains("|Organization|"));
        assertTrue(detail, detail.contains("|B|"));
        assertTrue(detail, detail.contains("|20|"));

        // Going back reloads the list, so waitForLoaded must run before its rows are read.
        container.onBackPressed();
        AppHarness.idle();
        AppHarness.waitForLoaded();
        assertEquals(CustomersListFragment.class, shown().getClass());
        List<String> list = rows(Screens.list(shown()));
        // The new customer must sit at index 1 of the rows, the position this test takes as the
        // top of the list.
        assertTrue(list.toString(), list.get(1).contains("|Blue Yonder Airlines|"));
        // Counts how often the account number occurs in the joined list. Splitting on it gives one
        // more piece than there are matches: a string holding it once splits into 2 pieces, giving
        // 1, while a duplicated row would give 2.
        assertEquals(list.toString(), 1, list.toString().split("US-900").length - 1);
    }

    @Test
    public void anEditedCustomerIsStoredAndShown() throws Exception {
        // The customer at row 1 is the one the activity test reads back as account US-001.
        openCustomer(1);
        ListView detail = (ListView) Screens.tab(container).getView().findViewById(R.id.detail_list);
        // The row view is built through the adapter's getView with no view to reuse, as the list
        // itself would draw it. The click therefore reaches the edit button bound to detail row 0.
        detail.getAdapter().getView(0, null, detail).findViewById(R.id.edit_button).performClick();
        AppHarness.idle();
        assertEquals(CustomerEditFragment.class, shown().getClass());
        // The edit form must open filled from the stored record, with as_content4 showing the
        // current classification.
        assertEquals("Key account", text(R.id.as_content4));
        Screens.type(container, R.id.as_content3, "Northwind Traders Ltd");
        Screens.type(container, R.id.as_content2, "Person");
        Screens.pick(container, R.id.classificationGroupSelect, "Occasional");
        save("Record Updated");

        // After saving, the re-fetched detail must show the new name and type, with C and 10 as
        // the codes for the record's classification and group.
        String shownDetail = rows((ListView) Screens.tab(container).getView().findViewById(R.id.detail_list)).get(0);
        assertTrue(shownDetail, shownDetail.contains("|Northwind Traders Ltd|"));
        assertTrue(shownDetail, shownDetail.contains("|Person|"));
        assertTrue(shownDetail, shownDetail.contains("|C|"));
        assertTrue(shownDetail, shownDetail.contains("|10|"));
    }

    @Test
    public void anAddressIsAddedAndEdited() throws Exception {
        openCustomer(1);
        // This fab is the address tab's own, found in the tab's view rather than the decor view,
        // so the form it opens belongs to this customer.
        click(tab(1).getView(), R.id.fab);
        assertEquals(CustomerAddressAddFragment.class, shown().getClass());
        Screens.type(container, R.id.as_content1, "Northwind annex");
        // The as_content2_ fields hold the address parts. The saved row shows them as street,
        // city, state and postcode, in that order.
        Screens.type(container, R.id.as_content2_4, "7 Pier Road");
        Screens.type(container, R.id.as_content2_2, "Everett");
        Screens.type(container, R.id.as_content2_7, "WA");
        Screens.type(container, R.id.as_content2_3, "98201");
        Screens.pick(container, R.id.purposeSelect, "Invoice");
        // Tapping the form's fab after a purpose pick appends that purpose. The form starts with
        // Business, so the field reads Business; Invoice; with each entry followed by a semicolon
        // and a space.
        Screens.tap(container, R.id.fab);
        assertEquals("Business; Invoice; ", text(R.id.as_content2));
        // The country is picked by name, but the saved row shows it as a three-letter country
        // code.
        Screens.pick(container, R.id.countrycodeselect, "Germany");
        save("Record Added");

        ListView addresses = (ListView) tab(1).getView().findViewById(R.id.normal_list);
        String added = rows(addresses).get(0);
        // The new address is the tab's first row. Its purposes are joined with a comma, and its
        // parts run street, city, state and postcode, then country.
        assertTrue(added, added.contains("|Northwind annex|Business, Invoice|7 Pier Road, Everett, WA 98201, DEU|"));

        // The row view for row 0 is built through the adapter, so the edit button acts for the
        // address just added.
        addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.edit_address_button).performClick();
        AppHarness.idle();
        assertEquals(CustomerAddressEditFragment.class, shown().getClass());
        Screens.type(container, R.id.as_content2_4, "9 Pier Road");
        Screens.pick(container, R.id.countrycodeselect, "France");
        save("Record Updated");

        List<String> shownRows = rows((ListView) Screens.tab(container).getView().findViewById(R.id.normal_list));
        // Three rows means the edit replaced the added address instead of adding one; an edit that
        // appended would make four.
        assertEquals(3, shownRows.size());
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Northwind annex|Business, Invoice|9 Pier Road, Everett, WA 98201, FRA|"));
    }

    @Test
    public void contactInfoIsAdded() throws Exception {
        openCustomer(1);
        // Tab 2 is contact info, and its fab must open CustomerAddContactInfoFragment.
        click(tab(2).getView(), R.id.fab);
        assertEquals(CustomerAddContactInfoFragment.class, shown().getClass());
        Screens.type(container, R.id.as_content1, "Accounts payable");
        Screens.pick(container, R.id.typeSelect, "Email");
        Screens.type(container, R.id.as_content3, "ap@northwind.example");
        save("Record Added");

        List<String> shownRows = rows((ListView) Screens.tab(container).getView().findViewById(R.id.normal_list));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Accounts payable|ap@northwind.example|"));
        // The type is not shown in the row, so it is read from the detail data the DAO singleton
        // holds after the re-fetch. Entry 0 is the info just added, as row 0 shows.
        assertEquals("Email", CustomersDaoImpl.getInstance().getDetailData().getContact().get(0).getType());
    }

    @Test
    public void aContactIsAdded() throws Exception {
        openCustomer(1);
        click(tab(3).getView(), R.id.fab);
        assertEquals(CustomerAddContactFragment.class, shown().getClass());
        // The contact form opens with the customer's name already filled in as the contact's
        // company.
        assertEquals("Northwind Traders", text(R.id.as_content1));
        Screens.type(container, R.id.as_content2, "Jonas");
        Screens.type(container, R.id.as_content4, "Weber");
        Screens.pick(container, R.id.genderforselect, "Male");
        Screens.pick(container, R.id.maritalstatusselect, "Single");
        Screens.pick(container, R.id.languageSelect, "German");
        Screens.pick(container, R.id.jobTitleselect, "Office Manager");
        Screens.pick(container, R.id.jobfuncSelect, "Administration");
        save("Record Added");

        List<String> shownRows = rows((ListView) Screens.tab(container).getView().findViewById(R.id.normal_list));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Jonas Weber|"));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Northwind Traders|"));
        // The new contact's id is taken from the first entry of the DAO's re-fetched recent
        // contacts, and that contact is then read from the server.
        JsonObject contact = stored("contact/" + CustomersDaoImpl.getInstance().getDetailData().getRecentContact().get(0).getContact_id());
        assertEquals("Male", contact.get("gender_name").getAsString());
        assertEquals("Single", contact.get("marital_status_name").getAsString());
        // Every stored field keeps the picked name except language, which is stored as its code:
        // German becomes de.
        assertEquals("de", contact.get("language").getAsString());
        assertEquals("Office Manager", contact.get("job_title").getAsString());
        assertEquals("Administration", contact.get("job_function").getAsString());
    }

    @Test
    public void anActivityIsAdded() throws Exception {
        openCustomer(1);
        click(tab(4).getView(), R.id.fab);
        assertEquals(CustomerActivitiesAddFragment.class, shown().getClass());
        Screens.pick(container, R.id.categorySelect, "Task");
        Screens.type(container, R.id.as_content2, "Plan the spring order");
        Screens.pick(container, R.id.prioritySelect, "High");
        Screens.pick(container, R.id.typeSelect, "Meeting");
        // pickDateTime sets both date and time through the form's picker. The end is picked 75
        // minutes after the start.
        Screens.pickDateTime(container, R.id.startdateselect, 2027, Calendar.MARCH, 14, 9, 30);
        Screens.pickDateTime(container, R.id.enddateselect, 2027, Calendar.MARCH, 14, 10, 45);
        Screens.pick(container, R.id.sensitivitySelect, "Private");
        Screens.pick(container, R.id.planSelect, "Customer visit");
        Screens.type(container, R.id.as_content13, "Seattle office");
        save("Record Added");

        List<String> shownRows = rows((ListView) Screens.tab(container).getView().findViewById(R.id.normal_list));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Plan the spring order|"));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Task|"));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Meeting|"));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|High|"));
        JsonObject activity = stored("activity/" + CustomersDaoImpl.getInstance().getDetailData().getRecentActivity().get(0).getActivity_number());
        Calendar start = Calendar.getInstance();
        // clear() zeroes the seconds, milliseconds and every other field before set, so the
        // expected instant matches what the form built in the default time zone.
        start.clear();
        start.set(2027, Calendar.MARCH, 14, 9, 30);
        // Dates are stored as /Date(milliseconds)/ strings. The end is the start plus 75 × 60000 =
        // 4,500,000 ms, the gap between 9:30 and 10:45.
        assertEquals("/Date(" + start.getTimeInMillis() + ")/", activity.get("start_datetime").getAsString());
        assertEquals("/Date(" + (start.getTimeInMillis() + 75 * 60000) + ")/", activity.get("end_datetime").getAsString());
        assertEquals("Private", activity.get("sensitivity").getAsString());
        // plan_id stores the plan's id, VISIT, not the label that was picked.
        assertEquals("VISIT", activity.get("plan_id").getAsString());
        assertEquals("Seattle office", activity.get("location").getAsString());
        // The activity must be linked to the customer it was added from, identified by that
        // customer's account number.
        assertEquals("US-001", activity.getAsJsonArray("associated_customers").get(0).getAsJsonObject().get("account_number").getAsString());
    }

    @Test
    public void anOpportunityIsAdded() throws Exception {
        openCustomer(1);
        click(tab(5).getView(), R.id.fab);
        assertEquals(CustomerAddOpportunityFragment.class, shown().getClass());
        // The opportunity form opens with the customer's name already filled in.
        assertEquals("Northwind Traders", text(R.id.as_content1));
        Screens.type(container, R.id.as_content2, "Spring restock");
        Screens.pick(container, R.id.prognosisselect, "Likely");
        Screens.pick(container, R.id.probabilityselect, "90 %");
        Screens.type(container, R.id.as_content5, "12000");
        Screens.type(container, R.id.as_content6, "Before April");
        save("Record Added");

        List<String> shownRows = rows((ListView) Screens.tab(container).getView().findViewById(R.id.normal_list));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Spring restock|"));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Northwind Traders|"));
        JsonObject opportunity = stored("opportunity/" + CustomersDaoImpl.getInstance().getDetailData().getRecentOpportunity().get(0).getOpportunityId());
        // The stored ids differ from the labels picked: Likely is stored as P50 and 90 % as 90.
        // Revenue and notes are kept exactly as typed.
        assertEquals("P50", opportunity.get("PrognosisId").getAsString());
        assertEquals("90", opportunity.get("ProbabilityId").getAsString());
        assertEquals("12000", opportunity.get("EstimatedRevenue").getAsString());
        assertEquals("Before April", opportunity.get("notes").getAsString());
    }

    @Test
    public void aRefusedAddShowsTheServersErrorAndTheFormStays() throws Exception {
        click(container.getWindow().getDecorView(), R.id.fab);
        // US-001 is the account of the customer at row 1, so the server refuses this add with
        // status 409.
        Screens.type(container, R.id.as_content1, "US-001");
        Screens.type(container, R.id.as_content3, "Another Northwind");
        Screens.tap(container, R.id.save_action);

        // The error dialog shows the status code followed by the server's message.
        AlertDialog error = AppHarness.waitForDialog("Error");
        assertEquals("Status 409: The customer account US-001 is already held", AppHarness.message(error));
        // After the refusal the form stays on show and still holds what the user typed.
        AppHarness.waitForLoaded();
        assertEquals(CustomerAddFragment.class, shown().getClass());
        assertEquals("Another Northwind", text(R.id.as_content3));
    }
}
