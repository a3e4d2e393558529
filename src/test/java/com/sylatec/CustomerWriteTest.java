package com.sylatec;

import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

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
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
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
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the Customers tile, as a user does it: a customer added and edited, and the records added
 * under one, each stored by the stand-in and shown on the re-fetched customer; a refused write.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerWriteTest {

    private MiddlewareServer server;
    private ContainerActivity container;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        container = AppHarness.openTile(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, 2);
        AppHarness.waitForLoaded();
    }

    @After
    public void tearDown() {
        AppHarness.closeAll();
        server.stop();
    }

    private Fragment shown() {
        return container.getSupportFragmentManager().findFragmentById(R.id.temp_container);
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        AppHarness.idle();
    }

    private void type(int id, String text) {
        ((EditText) shown().getView().findViewById(id)).setText(text);
    }

    /** Picks the row of a picker's list whose text is value. */
    private void pick(String value) {
        ListView list = (ListView) shown().getView().findViewById(R.id.simpleListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (value.equals(((TextView) row.findViewById(R.id.list_title)).getText().toString())) {
                list.performItemClick(row, i, i);
                AppHarness.idle();
                return;
            }
        }
        throw new AssertionError("no row " + value);
    }

    private void waitUntil(Callable<Boolean> condition) throws Exception {
        AppHarness.waitFor(condition);
        AppHarness.idle();
    }

    private void waitUntilShown(final Class<?> type) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(shown());
            }
        });
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder("|");
        List<View> views = new ArrayList<View>();
        views.add(view);
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof TextView) {
                all.append(((TextView) v).getText()).append('|');
            }
            if (v instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) {
                    views.add(((ViewGroup) v).getChildAt(j));
                }
            }
        }
        return all.toString();
    }

    /** The text of each row of a list, as its adapter draws it. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private ListView customerList() {
        return ((PullToRefreshListView) container.findViewById(R.id.pull_refresh_contact_list)).getRefreshableView();
    }

    /** Opens the customer at that row of the list, on its Details tab. */
    private void openCustomer(int position) throws Exception {
        ListView rows = customerList();
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        waitUntilShown(CustomerBaseFragment.class);
    }

    private Fragment tab(int index) {
        ((TabLayout) container.findViewById(R.id.detail_tabs)).getTabAt(index).select();
        AppHarness.idle();
        return tabShown();
    }

    private Fragment tabShown() {
        return shown().getChildFragmentManager().findFragmentById(R.id.detail_tab_content);
    }

    /** Presses save and waits for the success dialog and the customer's re-fetched tabs. */
    private void save(String message) throws Exception {
        click(shown().getView(), R.id.save_action);
        AlertDialog success = AppHarness.waitForDialog("Success");
        assertEquals(message, AppHarness.message(success));
        success.dismiss();
        waitUntilShown(CustomerBaseFragment.class);
    }

    /** Sets the form's date-time picker behind the view selectId, as a user does. */
    private void dateTime(int selectId, int year, int month, int day, int hour, int minute) {
        click(shown().getView(), selectId);
        View picker = ((DialogFragment) container.getSupportFragmentManager()
                .findFragmentByTag("SlideDateTimePicker")).getDialog().getWindow().getDecorView();
        find(picker, DatePicker.class, null).updateDate(year, month, day);
        find(picker, TextView.class, "Next").performClick();
        TimePicker time = find(picker, TimePicker.class, null);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        find(picker, TextView.class, "OK").performClick();
        AppHarness.idle();
    }

    private static <T extends View> T find(View root, Class<T> type, String text) {
        List<View> all = new ArrayList<View>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            View view = all.get(i);
            if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    all.add(((ViewGroup) view).getChildAt(j));
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    /** What the stand-in holds under path, read as the app reads it. */
    private JsonObject stored(String path) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(server.baseUrl() + "/" + path).openConnection();
        get.setRequestProperty("Authorization", DAXRestAPIContants.authToken);
        try (Reader in = new InputStreamReader(get.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void anAddedCustomerIsStoredOpenedAndAtTheTopOfTheList() throws Exception {
        click(container.getWindow().getDecorView(), R.id.fab);
        assertEquals(CustomerAddFragment.class, shown().getClass());
        type(R.id.as_content1, "US-900");
        type(R.id.as_content2, "Organization");
        type(R.id.as_content3, "Blue Yonder Airlines");
        click(shown().getView(), R.id.classificationGroupSelect);
        pick("Standard");
        click(shown().getView(), R.id.customerGroupselect);
        pick("Retail");
        assertEquals(CustomerAddFragment.class, shown().getClass());
        assertEquals("Standard", ((TextView) shown().getView().findViewById(R.id.as_content4)).getText().toString());
        click(shown().getView(), R.id.save_action);

        AppHarness.waitForDialog("Success");
        waitUntilShown(CustomerBaseFragment.class);
        Fragment details = shown().getChildFragmentManager().findFragmentById(R.id.detail_tab_content);
        String detail = rows((ListView) details.getView().findViewById(R.id.detail_list)).get(0);
        assertTrue(detail, detail.contains("|Blue Yonder Airlines|"));
        assertTrue(detail, detail.contains("|US-900|"));
        assertTrue(detail, detail.contains("|Organization|"));
        assertTrue(detail, detail.contains("|B|"));
        assertTrue(detail, detail.contains("|20|"));

        container.onBackPressed();
        AppHarness.idle();
        AppHarness.waitForLoaded();
        assertEquals(CustomersListFragment.class, shown().getClass());
        List<String> list = rows(customerList());
        assertTrue(list.toString(), list.get(1).contains("|Blue Yonder Airlines|"));
        assertEquals(list.toString(), 1, list.toString().split("US-900").length - 1);
    }

    @Test
    public void anEditedCustomerIsStoredAndShown() throws Exception {
        openCustomer(1);
        ListView detail = (ListView) tabShown().getView().findViewById(R.id.detail_list);
        detail.getAdapter().getView(0, null, detail).findViewById(R.id.edit_button).performClick();
        AppHarness.idle();
        assertEquals(CustomerEditFragment.class, shown().getClass());
        assertEquals("Key account", text(R.id.as_content4));
        type(R.id.as_content3, "Northwind Traders Ltd");
        type(R.id.as_content2, "Person");
        click(shown().getView(), R.id.classificationGroupSelect);
        pick("Occasional");
        save("Record Updated");

        String shownDetail = rows((ListView) tabShown().getView().findViewById(R.id.detail_list)).get(0);
        assertTrue(shownDetail, shownDetail.contains("|Northwind Traders Ltd|"));
        assertTrue(shownDetail, shownDetail.contains("|Person|"));
        assertTrue(shownDetail, shownDetail.contains("|C|"));
        assertTrue(shownDetail, shownDetail.contains("|10|"));
    }

    @Test
    public void anAddressIsAddedAndEdited() throws Exception {
        openCustomer(1);
        click(tab(1).getView(), R.id.fab);
        assertEquals(CustomerAddressAddFragment.class, shown().getClass());
        type(R.id.as_content1, "Northwind annex");
        type(R.id.as_content2_4, "7 Pier Road");
        type(R.id.as_content2_2, "Everett");
        type(R.id.as_content2_7, "WA");
        type(R.id.as_content2_3, "98201");
        click(shown().getView(), R.id.purposeSelect);
        pick("Invoice");
        click(shown().getView(), R.id.fab);
        assertEquals("Business; Invoice; ", text(R.id.as_content2));
        click(shown().getView(), R.id.countrycodeselect);
        pick("Germany");
        save("Record Added");

        ListView addresses = (ListView) tab(1).getView().findViewById(R.id.normal_list);
        String added = rows(addresses).get(0);
        assertTrue(added, added.contains("|Northwind annex|Business, Invoice|7 Pier Road, Everett, WA 98201, DEU|"));

        addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.edit_address_button).performClick();
        AppHarness.idle();
        assertEquals(CustomerAddressEditFragment.class, shown().getClass());
        type(R.id.as_content2_4, "9 Pier Road");
        click(shown().getView(), R.id.countrycodeselect);
        pick("France");
        save("Record Updated");

        List<String> shownRows = rows((ListView) tabShown().getView().findViewById(R.id.normal_list));
        assertEquals(3, shownRows.size());
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Northwind annex|Business, Invoice|9 Pier Road, Everett, WA 98201, FRA|"));
    }

    @Test
    public void contactInfoIsAdded() throws Exception {
        openCustomer(1);
        click(tab(2).getView(), R.id.fab);
        assertEquals(CustomerAddContactInfoFragment.class, shown().getClass());
        type(R.id.as_content1, "Accounts payable");
        click(shown().getView(), R.id.typeSelect);
        pick("Email");
        type(R.id.as_content3, "ap@northwind.example");
        save("Record Added");

        List<String> shownRows = rows((ListView) tabShown().getView().findViewById(R.id.normal_list));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Accounts payable|ap@northwind.example|"));
        assertEquals("Email", CustomersDaoImpl.getInstance().getDetailData().getContact().get(0).getType());
    }

    @Test
    public void aContactIsAdded() throws Exception {
        openCustomer(1);
        click(tab(3).getView(), R.id.fab);
        assertEquals(CustomerAddContactFragment.class, shown().getClass());
        assertEquals("Northwind Traders", text(R.id.as_content1));
        type(R.id.as_content2, "Jonas");
        type(R.id.as_content4, "Weber");
        click(shown().getView(), R.id.genderforselect);
        pick("Male");
        click(shown().getView(), R.id.maritalstatusselect);
        pick("Single");
        click(shown().getView(), R.id.languageSelect);
        pick("German");
        click(shown().getView(), R.id.jobTitleselect);
        pick("Office Manager");
        click(shown().getView(), R.id.jobfuncSelect);
        pick("Administration");
        save("Record Added");

        List<String> shownRows = rows((ListView) tabShown().getView().findViewById(R.id.normal_list));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Jonas Weber|"));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Northwind Traders|"));
        JsonObject contact = stored("contact/" + CustomersDaoImpl.getInstance().getDetailData().getRecentContact().get(0).getContact_id());
        assertEquals("Male", contact.get("gender_name").getAsString());
        assertEquals("Single", contact.get("marital_status_name").getAsString());
        assertEquals("de", contact.get("language").getAsString());
        assertEquals("Office Manager", contact.get("job_title").getAsString());
        assertEquals("Administration", contact.get("job_function").getAsString());
    }

    @Test
    public void anActivityIsAdded() throws Exception {
        openCustomer(1);
        click(tab(4).getView(), R.id.fab);
        assertEquals(CustomerActivitiesAddFragment.class, shown().getClass());
        click(shown().getView(), R.id.categorySelect);
        pick("Task");
        type(R.id.as_content2, "Plan the spring order");
        click(shown().getView(), R.id.prioritySelect);
        pick("High");
        click(shown().getView(), R.id.typeSelect);
        pick("Meeting");
        dateTime(R.id.startdateselect, 2027, Calendar.MARCH, 14, 9, 30);
        dateTime(R.id.enddateselect, 2027, Calendar.MARCH, 14, 10, 45);
        click(shown().getView(), R.id.sensitivitySelect);
        pick("Private");
        click(shown().getView(), R.id.planSelect);
        pick("Customer visit");
        type(R.id.as_content13, "Seattle office");
        save("Record Added");

        List<String> shownRows = rows((ListView) tabShown().getView().findViewById(R.id.normal_list));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Plan the spring order|"));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Task|"));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Meeting|"));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|High|"));
        JsonObject activity = stored("activity/" + CustomersDaoImpl.getInstance().getDetailData().getRecentActivity().get(0).getActivity_number());
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(2027, Calendar.MARCH, 14, 9, 30);
        assertEquals("/Date(" + start.getTimeInMillis() + ")/", activity.get("start_datetime").getAsString());
        assertEquals("/Date(" + (start.getTimeInMillis() + 75 * 60000) + ")/", activity.get("end_datetime").getAsString());
        assertEquals("Private", activity.get("sensitivity").getAsString());
        assertEquals("VISIT", activity.get("plan_id").getAsString());
        assertEquals("Seattle office", activity.get("location").getAsString());
        assertEquals("US-001", activity.getAsJsonArray("associated_customers").get(0).getAsJsonObject().get("account_number").getAsString());
    }

    @Test
    public void anOpportunityIsAdded() throws Exception {
        openCustomer(1);
        click(tab(5).getView(), R.id.fab);
        assertEquals(CustomerAddOpportunityFragment.class, shown().getClass());
        assertEquals("Northwind Traders", text(R.id.as_content1));
        type(R.id.as_content2, "Spring restock");
        click(shown().getView(), R.id.prognosisselect);
        pick("Likely");
        click(shown().getView(), R.id.probabilityselect);
        pick("90 %");
        type(R.id.as_content5, "12000");
        type(R.id.as_content6, "Before April");
        save("Record Added");

        List<String> shownRows = rows((ListView) tabShown().getView().findViewById(R.id.normal_list));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Spring restock|"));
        assertTrue(shownRows.get(0), shownRows.get(0).contains("|Northwind Traders|"));
        JsonObject opportunity = stored("opportunity/" + CustomersDaoImpl.getInstance().getDetailData().getRecentOpportunity().get(0).getOpportunityId());
        assertEquals("P50", opportunity.get("PrognosisId").getAsString());
        assertEquals("90", opportunity.get("ProbabilityId").getAsString());
        assertEquals("12000", opportunity.get("EstimatedRevenue").getAsString());
        assertEquals("Before April", opportunity.get("notes").getAsString());
    }

    @Test
    public void aRefusedAddShowsTheServersErrorAndTheFormStays() throws Exception {
        click(container.getWindow().getDecorView(), R.id.fab);
        type(R.id.as_content1, "US-001");
        type(R.id.as_content3, "Another Northwind");
        click(shown().getView(), R.id.save_action);

        AlertDialog error = AppHarness.waitForDialog("Error");
        assertEquals("Status 409: The customer account US-001 is already held", AppHarness.message(error));
        AppHarness.waitForLoaded();
        assertEquals(CustomerAddFragment.class, shown().getClass());
        assertEquals("Another Northwind", text(R.id.as_content3));
    }
}
