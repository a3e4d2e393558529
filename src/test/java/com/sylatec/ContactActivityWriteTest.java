/*
 * Exercises the contact and activity forms through the app's own screens: each test logs in, opens
 * a tile, fills a form with Screens.pick and Screens.type, saves, and then reads the re-fetched
 * record card, tab rows or list row. The record the app last fetched is also read from the DAO
 * singletons to check stored values the screen doesn't show. The helpers at the end share the
 * container field set by open(), so open() must run before any of them. save() and back() wait for
 * the target screen and its reload, so assertions after them see fresh data.
 */
package com.sylatec;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.activity.ContainerActivity;
import com.sylatec.beans.activities.ActivityBean;
import com.sylatec.beans.contacts.ContactDetailBean;
import com.sylatec.dao.ActivitiesDaoImpl;
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.fragment.activities.ActivitiesAddFragment;
import com.sylatec.fragment.activities.ActivitiesBaseFragment;
import com.sylatec.fragment.activities.ActivitiesEditFragment;
import com.sylatec.fragment.contacts.ContactAddFragment;
import com.sylatec.fragment.contacts.ContactAddressAddFragment;
import com.sylatec.fragment.contacts.ContactAddressEditFragment;
import com.sylatec.fragment.contacts.ContactContactinfoAddFragment;
import com.sylatec.fragment.contacts.ContactEditFragment;
import com.sylatec.fragment.contacts.ContactsActivitiesAddFragment;
import com.sylatec.fragment.contacts.ContactsBaseFragment;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.stubs.middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Contacts and activities written through their forms: each job as a user does it from the
 * Contacts and Activities tiles, against the stand-in, and what the re-fetched screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityWriteTest {

    /**
     * Dashboard tile positions handed to openTile: 0 opens the Activities list and 1 the Contacts
     * list.
     */
    private static final int ACTIVITIES = 0, CONTACTS = 1;

    private MiddlewareServer server;
    private ContainerActivity container;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test means records added by one test never show in another; expected
        // numbers such as CP-0004 and ACT-0004 rely on that.
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        AppHarness.closeAll();
        server.stop();
        // The edit form leaves this flag for the record screens it expects to come back to.
        ActivitiesEditFragment.isEdited = false;
    }

    @Test
    public void aContactAddedFromTheListIsStoredOpenedAndAtTheTopOfTheList() throws Exception {
        open(CONTACTS);
        click(R.id.fab);
        assertEquals(ContactAddFragment.class, shown().getClass());
        Screens.pick(container, R.id.contactforselect, "Tailspin Toys");
        Screens.pick(container, R.id.genderforselect, "Female");
        Screens.pick(container, R.id.maritalstatusselect, "Single");
        Screens.pick(container, R.id.languageSelect, "French");
        Screens.pick(container, R.id.jobTitleselect, "Lab Director");
        Screens.pick(container, R.id.jobfuncSelect, "Research");
        Screens.type(container, R.id.as_content2, "Nina");
        Screens.type(container, R.id.as_content4, "Park");
        // Saving a new contact lands on its record screen, not back on the list; save() waits for
        // that screen and its fetch.
        save(ContactsBaseFragment.class);

        // only() also asserts the record screen shows exactly one detail card.
        View card = only(R.id.detail_list);
        assertEquals("Nina Park", text(card, R.id.detail_title_lable));
        // The number comes from the server on save, not from the form.
        assertEquals("CP-0004", text(card, R.id.detail_text1));
        assertEquals("Tailspin Toys", text(card, R.id.detail_text2));
        // The language is picked by its name but the card shows the stored code.
        assertEquals("fr", text(card, R.id.detail_text5));
        assertEquals("Lab Director", text(card, R.id.detail_text6));
        assertEquals("Research", text(card, R.id.detail_text7));
        // The DAO keeps the detail it last fetched, which after save() is the new contact's
        // record.
        ContactDetailBean stored = ContactsDaoImpl.getInstance().getDetailData().getContactDetail();
        // The party picked by name is stored as its id, and the marital status below as a code
        // rather than the label picked.
        assertEquals("PTY-0003", stored.getContact_for_id());
        assertEquals("Female", stored.getGender_name());
        assertEquals("1", stored.getMarital_status());

        // Back on the list, the new contact must be the first row, after the header.
        back();
        assertEquals("Nina Park", text(rows(R.id.pull_refresh_contact_list).get(0), R.id.list_title));
    }

    @Test
    public void anEditedContactShowsOnItsRecordAndListRow() throws Exception {
        open(CONTACTS);
        openRow(0, ContactsBaseFragment.class);
        // The edit button sits inside the record's one detail card, not on the container.
        only(R.id.detail_list).findViewById(R.id.edit_button).performClick();
        AppHarness.idle();
        assertEquals(ContactEditFragment.class, shown().getClass());
        Screens.pick(container, R.id.maritalstatusselect, "Divorced");
        Screens.type(container, R.id.as_content2, "Marie");
        Screens.type(container, R.id.as_content2_4, "Tacoma");
        save(ContactsBaseFragment.class);

        View card = only(R.id.detail_list);
        // Only the first name was changed, so the title joins the new first name with the
        // unchanged last name.
        assertEquals("Marie Lopez", text(card, R.id.detail_title_lable));
        assertEquals("Tacoma", text(card, R.id.detail_text3));
        // The picked label is stored as its code, as with the add form.
        assertEquals("3", ContactsDaoImpl.getInstance().getDetailData().getContactDetail().getMarital_status());

        back();
        assertEquals("Marie Lopez", text(rows(R.id.pull_refresh_contact_list).get(0), R.id.list_title));
    }

    @Test
    public void anAddressAddedAndEditedForAContactShowsOnItsTab() throws Exception {
        open(CONTACTS);
        openRow(0, ContactsBaseFragment.class);
        Screens.selectTab(container, 1);
        // Each tab has its own add button inside its fragment's view, so it is found there rather
        // than through click() on the container.
        Screens.tab(container).getView().findViewById(R.id.fab).performClick();
        AppHarness.idle();
        assertEquals(ContactAddressAddFragment.class, shown().getClass());
        Screens.pick(container, R.id.countrycodeselect, "Germany");
        Screens.type(container, R.id.as_content1, "Harbour office");
        Screens.type(container, R.id.as_content2_4, "Speicherstadt 1");
        Screens.type(container, R.id.as_content2_2, "Hamburg");
        Screens.type(container, R.id.as_content2_7, "HH");
        Screens.type(container, R.id.as_content2_3, "20095");
        save(ContactsBaseFragment.class);

        View added = address("Harbour office");
        // The address line joins street, city, state, postal code and the picked country's code;
        // the purpose, left unset on the form, shows as Business.
        assertEquals("Speicherstadt 1, Hamburg, HH 20095, DEU", text(added, R.id.address_value));
        assertEquals("Business", text(added, R.id.address_purpose));

        added.findViewById(R.id.edit_address_button).performClick();
        AppHarness.idle();
        assertEquals(ContactAddressEditFragment.class, shown().getClass());
        Screens.type(container, R.id.as_content2_4, "Am Sandtorkai 5");
        save(ContactsBaseFragment.class);

        // Found by name again because the tab's rows are rebuilt after the re-fetch; the edit kept
        // the name.
        assertEquals("Am Sandtorkai 5, Hamburg, HH 20095, DEU", text(address("Harbour office"), R.id.address_value));
    }

    @Test
    public void contactInfoAddedForAContactShowsOnItsTab() throws Exception {
        open(CONTACTS);
        openRow(0, ContactsBaseFragment.class);
        Screens.selectTab(container, 2);
        Screens.tab(container).getView().findViewById(R.id.fab).performClick();
        AppHarness.idle();
        assertEquals(ContactContactinfoAddFragment.class, shown().getClass());
        Screens.pick(container, R.id.typeSelect, "Email");
        Screens.type(container, R.id.as_content1, "Work mail");
        Screens.type(container, R.id.as_content3, "maria@northwind.example");
        save(ContactsBaseFragment.class);

        // find() fails with an AssertionError when no row carries that description.
        View added = find(rows(R.id.normal_list), R.id.contact_info_description, "Work mail");
        assertEquals("maria@northwind.example", text(added, R.id.contact_info_address));
    }

    @Test
    public void anActivityAddedForAContactShowsOnItsTab() throws Exception {
        open(CONTACTS);
        openRow(0, ContactsBaseFragment.class);
        Screens.selectTab(container, 3);
        // Counted before adding, so the check holds whatever activities the contact already has.
        int before = rows(R.id.normal_list).size();
        Screens.tab(container).getView().findViewById(R.id.fab).performClick();
        AppHarness.idle();
        assertEquals(ContactsActivitiesAddFragment.class, shown().getClass());
        Screens.type(container, R.id.as_content2, "Send the price list");
        save(ContactsBaseFragment.class);

        assertEquals(before + 1, rows(R.id.normal_list).size());
        // The returned row is not needed; find() throwing when it is missing is the check.
        find(rows(R.id.normal_list), R.id.as_title, "Send the price list");
    }

    @Test
    public void anActivityAddedFromTheListIsStoredWithoutLinksOpenedAndAtTheTopOfTheList() throws Exception {
        open(ACTIVITIES);
        click(R.id.fab);
        assertEquals(ActivitiesAddFragment.class, shown().getClass());
        Screens.pick(container, R.id.categorySelect, "Task");
        Screens.pick(container, R.id.typeSelect, "Meeting");
        Screens.pick(container, R.id.prioritySelect, "High");
        Screens.pick(container, R.id.dispatchedSelect, "Dispatched");
        Screens.pick(container, R.id.planSelect, "Product demo");
        Screens.type(container, R.id.as_content2, "Plan the trade fair");
        // The completion figure typed here shows unchanged on the card.
        Screens.type(container, R.id.as_content10, "25");
        Screens.type(container, R.id.as_content11, "Book the stand");
        Screens.type(container, R.id.as_content13, "Hanover");
        save(ActivitiesBaseFragment.class);

        View card = only(R.id.detail_list);
        assertEquals("Plan the trade fair", text(card, R.id.activity_purpose));
        assertEquals("ACT-0004", text(card, R.id.activity_number));
        assertEquals("Task", text(card, R.id.activity_category));
        assertEquals("Meeting", text(card, R.id.activity_type));
        assertEquals("High", text(card, R.id.activity_priority));
        // The plan is picked by its name but the card shows its code.
        assertEquals("DEMO", text(card, R.id.activity_plan));
        assertEquals("25", text(card, R.id.activity_completed));
        assertEquals("Book the stand", text(card, R.id.activity_notes));
        assertEquals("Hanover", text(card, R.id.location));
        // No start date was picked, so the card shows this placeholder.
        assertEquals("Not Available", text(card, R.id.activity_start_date));
        ActivityBean stored = ActivitiesDaoImpl.getInstance().getDetailDataList();
        // The code's defaults for the pickers left alone.
        assertEquals("Normal", stored.getActivityDetail().getSensitivity());
        assertEquals("No", stored.getActivityDetail().getClosed());
        assertEquals("Dispatched", stored.getActivityDetail().getDispatched());
        // Link counts are never negative, so a zero sum means every one of the five link lists is
        // empty.
        assertEquals(0, stored.getCustomerInfoSize() + stored.getContactInfoSize() + stored.getLeadInfoSize()
                + stored.getOpportunitiesSize() + stored.getProspectSize());

        back();
        View top = rows(R.id.pull_refresh_contact_list).get(0);
        assertEquals("Plan the trade fair", text(top, R.id.list_title));
        // The unlinked icon marks a list row whose activity has no links.
        assertEquals(View.VISIBLE, top.findViewById(R.id.unlinklisticon).getVisibility());
    }

    @Test
    public void aNewActivitysDatesShowAsPickedAfterTheRoundTrip() throws Exception {
        open(ACTIVITIES);
        click(R.id.fab);
        Screens.type(container, R.id.as_content2, "Visit the fair");
        // Both pickers get the same day, so only the times differ.
        Screens.pickDateTime(container, R.id.startdateselect, 2027, Calendar.MARCH, 14, 9, 30);
        Screens.pickDateTime(container, R.id.enddateselect, 2027, Calendar.MARCH, 14, 17, 45);
        String start = text(container.getWindow().getDecorView(), R.id.as_content5);
        String end = text(container.getWindow().getDecorView(), R.id.as_content6);
        // The date part comes from the app's locale short-date format through date(); times are
        // 12-hour with AM/PM, so 17:45 shows as 05:45 PM.
        assertEquals(date(2027, Calendar.MARCH, 14) + " 09:30 AM", start);
        assertEquals(date(2027, Calendar.MARCH, 14) + " 05:45 PM", end);
        save(ActivitiesBaseFragment.class);

        View card = only(R.id.detail_list);
        // Compared with the strings the form showed, so the saved and re-fetched dates must keep
        // both the minutes and the display format.
        assertEquals(start, text(card, R.id.activity_start_date));
        assertEquals(end, text(card, R.id.activity_end_date));
    }

    @Test
    public void anEditedActivityShowsOnItsRecordAndListRowAndKeepsItsLinks() throws Exception {
        open(ACTIVITIES);
        openRow(0, ActivitiesBaseFragment.class);
        // Read before editing; the first activity must have at least one contact link, or the
        // check after the edit would prove nothing.
        int links = ActivitiesDaoImpl.getInstance().getDetailDataList().getContactInfoSize();
        assertTrue(links > 0);
        only(R.id.detail_list).findViewById(R.id.edit_button).performClick();
        AppHarness.idle();
        assertEquals(ActivitiesEditFragment.class, shown().getClass());
        Screens.pick(container, R.id.sensitivitySelect, "Private");
        Screens.type(container, R.id.as_content2, "Kick-off call about the racks");
        save(ActivitiesBaseFragment.class);

        View card = only(R.id.detail_list);
        assertEquals("Kick-off call about the racks", text(card, R.id.activity_purpose));
        assertEquals("Private", ActivitiesDaoImpl.getInstance().getDetailDataList().getActivityDetail().getSensitivity());
        // Saving the edit form must not drop the activity's existing contact links.
        assertEquals(links, ActivitiesDaoImpl.getInstance().getDetailDataList().getContactInfoSize());

        back();
        assertEquals("Kick-off call about the racks", text(rows(R.id.pull_refresh_contact_list).get(0), R.id.list_title));
    }

    @Test
    public void aRefusedWriteShowsTheServersErrorAndTheFormStays() throws Exception {
        open(CONTACTS);
        click(R.id.fab);
        Screens.type(container, R.id.as_content2, "Nina");
        // Clicked directly rather than through save(), because on a refused write the screen must
        // not change.
        click(R.id.save_action);

        // The dialog shows the server's error text with its HTTP status in front.
        assertEquals("Status 400: The field last_name is required", AppHarness.message(AppHarness.waitForDialog("Error")));
        AppHarness.waitForLoaded();
        // After the failure the add form is still shown and still holds what was typed.
        assertEquals(ContactAddFragment.class, shown().getClass());
        assertEquals("Nina", text(container.getWindow().getDecorView(), R.id.as_content2));
    }

    // ----------------------------------------------------------------------------------------

    private void open(int tile) throws Exception {
        // Logs in, taps the tile and replaces container; waitForLoaded then waits for the list's
        // first fetch.
        container = AppHarness.openTile(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, tile);
        AppHarness.waitForLoaded();
    }

    private Fragment shown() {
        return Screens.shown(container);
    }

    private void click(int id) {
        AppHarness.click(container, id);
    }

    private void back() throws Exception {
        // Back pops the record screen; idle runs the fragment change, and waitForLoaded waits for
        // the list's re-fetch.
        container.onBackPressed();
        AppHarness.idle();
        AppHarness.waitForLoaded();
    }

    /** Saves the form and waits until the app shows the given screen again, re-fetched. */
    private void save(Class<? extends Fragment> screen) throws Exception {
        // The order matters: wait for the screen to come back, then for its fetch, then idle so
        // the posted UI updates have filled the adapters that rows() reads.
        click(R.id.save_action);
        Screens.waitForScreen(container, screen);
        AppHarness.waitForLoaded();
        AppHarness.idle();
    }

    private String date(int year, int month, int day) {
        // clear() zeroes every field, so the time of day can't leak into the date; month is the
        // 0-based Calendar constant.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        // Uses the activity as Context, so the format matches the one the app uses for its date
        // fields.
        return android.text.format.DateFormat.getDateFormat(container).format(c.getTime());
    }

    /** Opens the list row at index (after the pull-to-refresh header) and waits for its record. */
    private void openRow(int index, Class<? extends Fragment> screen) throws Exception {
        // Index 0 is the pull-to-refresh header, so the first data row sits at position 1.
        Screens.tapRow(Screens.list(shown()), index + 1);
        Screens.waitForScreen(container, screen);
    }

    /** The rows the list with that id shows on the current screen, without list headers. */
    private List<View> rows(int id) {
        View view = shown().getView().findViewById(id);
        // A pull-to-refresh list wraps the real ListView, which holds the adapter and header
        // counts.
        ListView list = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView()
                : (ListView) view;
        List<View> rows = new ArrayList<View>();
        int headers = list.getHeaderViewsCount();
        // The adapter counts headers and footers too, so rows run from the header count to the
        // count minus footers: 1 header, 3 items and 0 footers give count 4 and rows 1 to 3.
        for (int i = headers; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // Builds each row afresh from the adapter, so rows scrolled off screen are included.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private View only(int id) {
        List<View> rows = rows(id);
        // Fails unless the list shows exactly one row.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private View address(String name) {
        return find(rows(R.id.normal_list), R.id.address_name, name);
    }

    private static View find(List<View> rows, int id, String text) {
        // Returns the first matching row, so with duplicate texts the later ones are never
        // checked.
        for (View row : rows) {
            if (text.equals(text(row, id))) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String text(View root, int id) {
        // Fails with a ClassCastException or NullPointerException if the id is missing or not a
        // TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
