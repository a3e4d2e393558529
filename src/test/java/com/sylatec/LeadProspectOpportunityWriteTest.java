/*
 * Adds and edits leads, prospects and opportunities through their tiles in ContainerActivity under
 * Robolectric, against a freshly started MiddlewareServer. It also adds addresses, contact info,
 * contacts and activities under a record. Each check reads the DAO singleton's re-fetched detail,
 * the first row of the record's tab, or the list after going back. firstRowAfter runs one route
 * for every entity: open the tile as administrator, open the record by its row text, select the
 * tab, take the Steps and return the tab's first row, so the same add and edit helpers serve all
 * three entities. The user-step helpers settle the UI after each tap, and screen() resolves ids
 * inside the open tab whenever a record is shown.
 */
package com.sylatec;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.activity.ContainerActivity;
import com.sylatec.beans.leads.LeadDetailBean;
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;
import com.sylatec.beans.prospect.ProspectDetailsBean;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.fragment.leads.LeadsBaseFragment;
import com.sylatec.fragment.opportunities.OpportunitiesBaseFragment;
import com.sylatec.fragment.prospect.ProspectAddFragment;
import com.sylatec.fragment.prospect.ProspectBaseFragment;
import com.sylatec.stubs.middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding and editing leads, prospects and opportunities, and the records added under them, from
 * their tiles against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadProspectOpportunityWriteTest {

    /**
     * Dashboard tile positions passed to AppHarness.openTile.
     */
    private static final int PROSPECTS = 3, LEADS = 4, OPPORTUNITIES = 5;
    // A record's tabs
    private static final int ADDRESS = 1, CONTACT_INFO = 2, ACTIVITIES = 3, CONTACTS = 4;

    private MiddlewareServer server;
    private ContainerActivity container;

    /**
     * Only the server starts here; each test picks its user and tile through open().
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

    @Test
    public void aLeadAddedWithAPickedPartyIsStoredOpenedAndListedFirst() throws Exception {
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, LEADS);
        tap(R.id.fab);
        // The party is picked from the customer picker, and the new lead shows that party's name.
        Screens.pick(container, R.id.customerSelect, "Adatum Corporation");
        Screens.type(container, R.id.as_content2, "Lab benches");
        Screens.pick(container, R.id.typeselect, "Upsell");
        Screens.pick(container, R.id.priorityselect, "Medium");
        Screens.pick(container, R.id.ratingselect, "Warm");
        Screens.type(container, R.id.as_content2_1, "Call in May");
        Screens.type(container, R.id.as_content2_2, "Met at the fair");
        Screens.pick(container, R.id.sourceTypeSelect, "Campaign");
        Screens.pick(container, R.id.sourceId, "Newsletter Q2");
        save("Record Added");

        assertEquals(LeadsBaseFragment.class, shown().getClass());
        // The new lead gets the next id, LD-0004. Its picks are stored as codes: the type and
        // rating in capitals, and Medium as priority 1.
        LeadDetailBean lead = LeadsDaoImpl.getInstance().getDetailData().getDetail();
        assertEquals("LD-0004", lead.getLeadId());
        assertEquals("UPSELL 1 WARM Call in May Met at the fair", lead.getType() + " " + lead.getPriority() + " "
                + lead.getRating() + " " + lead.getComments() + " " + lead.getNotes());
        // The whole first detail row is compared as one string of its texts separated by spaces.
        // The Source ID shows the id for the picked name, not the name itself.
        assertEquals("Adatum Corporation Lead ID LD-0004 Subject Lab benches Status Open Owner Anna Berg"
                + " Source Type Campaign Source ID CMP-002", Screens.rows(tabList(R.id.detail_list)).get(0));

        // Going back reloads the list, and the new lead must be its first record at index 1.
        back();
        assertEquals("Adatum Corporation Lab benches", listRows().get(1));
    }

    @Test
    public void aProspectAddedIsStoredOpenedAndListedFirst() throws Exception {
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, PROSPECTS);
        tap(R.id.fab);
        Screens.type(container, R.id.as_content1, "Contoso Pharmaceuticals");
        Screens.pick(container, R.id.prospecttypeselect, "Person");
        Screens.type(container, R.id.as_content2_1, "Qualified");
        Screens.pick(container, R.id.currencyselect, "Euro");
        Screens.pick(container, R.id.dlvmodeselect, "Air");
        Screens.pick(container, R.id.dlvtermselect, "Ex works");
        save("Record Added");

        assertEquals(ProspectBaseFragment.class, shown().getClass());
        ProspectDetailsBean prospect = ProspectsDaoImpl.getInstance().getDetailData().getDetail();
        // Currency, delivery mode and delivery term are stored as codes for the picked names.
        assertEquals("EUR 20 EXW",
                prospect.getCurrency() + " " + prospect.getDlvModeId() + " " + prospect.getDlvTermId());
        assertEquals("Contoso Pharmaceuticals Account Number PR-0003 Record Type Person Type ID Person"
                + " Status Qualified", Screens.rows(tabList(R.id.detail_list)).get(0));

        back();
        assertEquals("Contoso Pharmaceuticals Person", listRows().get(1));
    }

    @Test
    public void anOpportunityAddedForATypedNameIsStoredOpenedAndAmongMyOpportunities() throws Exception {
        // The sales user adds an opportunity for a company absent from the picker, by typing its
        // name.
        open(AppHarness.SALES, AppHarness.SALES_PASSWORD, OPPORTUNITIES);
        tap(R.id.fab);
        // customerSelect opens the party picker; typeCompanyName then uses the picker's own fab to
        // enter the name.
        tap(R.id.customerSelect);
        typeCompanyName("Blue Yonder Airlines");
        Screens.type(container, R.id.as_content2, "Cabin trolleys");
        Screens.pick(container, R.id.prognosisselect, "Likely");
        Screens.pick(container, R.id.probabilityselect, "90 %");
        Screens.type(container, R.id.as_content5, "48000");
        Screens.type(container, R.id.as_content6, "Two fleets");
        save("Record Added");

        assertEquals(OpportunitiesBaseFragment.class, shown().getClass());
        OpportunitiesDetailBean opportunity = OpportunitiesDaoImpl.getInstance().getDetailData().getDetail();
        // Likely is stored as P50 and 90 % as 90; revenue and notes are kept as typed.
        assertEquals("P50 90 48000 Two fleets", opportunity.getPrognosisId() + " " + opportunity.getProbabilityId()
                + " " + opportunity.getEstimatedRevenue() + " " + opportunity.getNotes());
        // The detail row shows the probability with a percent sign and names the adding user as
        // owner.
        assertEquals("Blue Yonder Airlines OP-0004 Cabin trolleys Open Tom Keller P50 90% 48000",
                Screens.rows(tabList(R.id.detail_list)).get(0));

        back();
        assertEquals("Blue Yonder Airlines Cabin trolleys", listRows().get(1));
        // Switching to the other filter and back to the first shows the user's own opportunities
        // again, and the new one must still be first there.
        tap(R.id.filterbutton2);
        tap(R.id.filterbutton1);
        assertEquals("Blue Yonder Airlines Cabin trolleys", listRows().get(1));
    }

    @Test
    public void aLeadEditedIsStoredAndShownOnItsRecordAndRow() throws Exception {
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, LEADS);
        // The record is opened by the text its list row shows, so the test does not depend on the
        // record's position.
        openRow("Litware Labs");
        edit();
        Screens.type(container, R.id.as_content3, "Microscopes and benches");
        Screens.pick(container, R.id.ratingselect, "Cold");
        Screens.type(container, R.id.as_content2_2, "Second visit");
        save("Record Updated");

        LeadDetailBean lead = LeadsDaoImpl.getInstance().getDetailData().getDetail();
        // The edited rating is stored in capitals; the rest of the detail row, source and owner
        // included, keeps its earlier values.
        assertEquals("COLD Second visit", lead.getRating() + " " + lead.getNotes());
        assertEquals("Litware Labs Lead ID LD-0001 Subject Microscopes and benches Status Open Owner Anna Berg"
                + " Source Type Trade show Source ID EVT-002", Screens.rows(tabList(R.id.detail_list)).get(0));
        back();
        assertEquals("Litware Labs Microscopes and benches", listRows().get(1));
    }

    @Test
    public void aProspectEditedIsStoredAndShownOnItsRecordAndRow() throws Exception {
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, PROSPECTS);
        openRow("Litware Labs");
        edit();
        Screens.type(container, R.id.as_content3, "Litware Laboratories");
        Screens.pick(container, R.id.prospecttypeselect, "Person");
        save("Record Updated");

        // Editing the type changes Type ID to Person, while Record Type stays Organization.
        assertEquals("Litware Laboratories Account Number PR-0001 Record Type Organization Type ID Person Status Open",
                Screens.rows(tabList(R.id.detail_list)).get(0));
        back();
        assertEquals("Litware Laboratories Person", listRows().get(1));
    }

    @Test
    public void anOpportunityEditedIsStoredAndShownOnItsRecordAndRow() throws Exception {
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, OPPORTUNITIES);
        openRow("Warehouse shelving");
        edit();
        Screens.type(container, R.id.as_content3, "Warehouse shelving and racks");
        // Committed is stored as P90. On the edit form, as_content8 holds the revenue that the add
        // form keeps in as_content5.
        Screens.pick(container, R.id.prognosisselect, "Committed");
        Screens.type(container, R.id.as_content8, "31000");
        save("Record Updated");

        OpportunitiesDetailBean opportunity = OpportunitiesDaoImpl.getInstance().getDetailData().getDetail();
        assertEquals("P90 31000", opportunity.getPrognosisId() + " " + opportunity.getEstimatedRevenue());
        // The probability, which was not edited, stays at 50%.
        assertEquals("Northwind Traders OP-0001 Warehouse shelving and racks Open Anna Berg P90 50% 31000",
                Screens.rows(tabList(R.id.detail_list)).get(0));
        back();
        assertEquals("Northwind Traders Warehouse shelving and racks", listRows().get(1));
    }

    @Test
    public void aNewLeadIsAmongMyLeadsOfItsOwnerAndNotOfAnotherUser() throws Exception {
        open(AppHarness.SALES, AppHarness.SALES_PASSWORD, LEADS);
        tap(R.id.fab);
        tap(R.id.customerSelect);
        typeCompanyName("Blue Yonder Airlines");
        Screens.type(container, R.id.as_content2, "Galley carts");
        save("Record Added");
        // The lead's owner is the name of the sales user who added it.
        assertEquals("Tom Keller", LeadsDaoImpl.getInstance().getDetailData().getDetail().getOwner());
        back();
        tap(R.id.filterbutton2);
        tap(R.id.filterbutton1);
        assertEquals("Blue Yonder Airlines Galley carts", listRows().get(1));

        // Closing everything and logging in as administrator starts a new session on the same
        // server, so the lead must still be stored.
        AppHarness.closeAll();
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, LEADS);
        // The administrator's list opens on My Leads, which must not hold another user's lead; the
        // second filter must show it.
        assertEquals("My Leads", ((TextView) container.findViewById(R.id.filterbutton1)).getText().toString());
        assertFalse(listRows().contains("Blue Yonder Airlines Galley carts"));
        tap(R.id.filterbutton2);
        assertTrue(listRows().contains("Blue Yonder Airlines Galley carts"));
    }

    @Test
    public void aWriteTheServerRefusesShowsItsErrorAndTheFormStays() throws Exception {
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, PROSPECTS);
        tap(R.id.fab);
        // Only the currency is picked, so the required name is missing and the server refuses with
        // status 400.
        Screens.pick(container, R.id.currencyselect, "Euro");
        tap(R.id.save_action);

        assertEquals("Status 400: The field Name is required", AppHarness.message(AppHarness.waitForDialog("Error")));
        assertEquals(ProspectAddFragment.class, shown().getClass());
        // The picked currency must still show in its field after the refusal.
        assertEquals("Euro", ((TextView) screen().findViewById(R.id.as_content2_2)).getText().toString());
    }

    @Test
    public void anAddressAddedToALeadIsStoredAndShownOnItsTab() throws Exception {
        // Each tab test compares the tab's whole first row after the steps, with label and value
        // texts separated by spaces.
        assertEquals("Berlin office Business 4 Unter den Linden, Berlin, BE 10117, DEU",
                firstRowAfter(LEADS, "Litware Labs", ADDRESS, this::addAddress));
    }

    @Test
    public void anAddressEditedOnALeadIsStoredAndShownOnItsTab() throws Exception {
        // The edit keeps the first address's name, purpose, city, state and postcode, and changes
        // only its street and country.
        assertEquals("Litware campus Business 9 Science Park, Boston, MA 02110, GBR",
                firstRowAfter(LEADS, "Litware Labs", ADDRESS, this::editAddress));
    }

    @Test
    public void contactInfoAddedToALeadIsStoredAndShownOnItsTab() throws Exception {
        assertEquals("Sales desk sales@example.com",
                firstRowAfter(LEADS, "Litware Labs", CONTACT_INFO, this::addContactInfo));
    }

    @Test
    public void aContactAddedToALeadIsStoredAndShownOnItsTab() throws Exception {
        // A new contact gets the next id, CP-0004. Its row separates some labels from their values
        // with two spaces, and those spaces are part of the expected text.
        assertEquals("Maria Garcia Contact Id  CP-0004 Record Type  Person Contact for Name  Litware Labs",
                firstRowAfter(LEADS, "Litware Labs", CONTACTS, this::addContact));
    }

    @Test
    public void anActivityAddedToALeadIsStoredAndShownOnItsTab() throws Exception {
        assertEquals("Plan the lab tour Activity Number ACT-0004 Category Task Type Meeting Task Priority Normal",
                firstRowAfter(LEADS, "Litware Labs", ACTIVITIES, this::addActivity));
    }

    @Test
    public void anAddressAddedToAProspectIsStoredAndShownOnItsTab() throws Exception {
        assertEquals("Berlin office Business 4 Unter den Linden, Berlin, BE 10117, DEU",
                firstRowAfter(PROSPECTS, "Litware Labs", ADDRESS, this::addAddress));
    }

    @Test
    public void anAddressEditedOnAProspectIsStoredAndShownOnItsTab() throws Exception {
        assertEquals("Litware campus Business 9 Science Park, Boston, MA 02110, GBR",
                firstRowAfter(PROSPECTS, "Litware Labs", ADDRESS, this::editAddress));
    }

    @Test
    public void contactInfoAddedToAProspectIsStoredAndShownOnItsTab() throws Exception {
        assertEquals("Sales desk sales@example.com",
                firstRowAfter(PROSPECTS, "Litware Labs", CONTACT_INFO, this::addContactInfo));
    }

    @Test
    public void aContactAddedToAProspectIsStoredAndShownOnItsTab() throws Exception {
        assertEquals("Maria Garcia Contact Id  CP-0004 Record Type  Person Contact for Name  Litware Labs",
                firstRowAfter(PROSPECTS, "Litware Labs", CONTACTS, this::addContact));
    }

    @Test
    public void anActivityAddedToAProspectIsStoredAndShownOnItsTab() throws Exception {
        assertEquals("Plan the lab tour Activity Number ACT-0004 Category Task Type Meeting Task Priority Normal",
                firstRowAfter(PROSPECTS, "Litware Labs", ACTIVITIES, this::addActivity));
    }

    @Test
    public void anAddressAddedToAnOpportunityIsStoredAndShownOnItsTab() throws Exception {
        assertEquals("Berlin office Business 4 Unter den Linden, Berlin, BE 10117, DEU",
                firstRowAfter(OPPORTUNITIES, "Warehouse shelving", ADDRESS, this::addAddress));
    }

    @Test
    public void anAddressEditedOnAnOpportunityIsStoredAndShownOnItsTab() throws Exception {
        // The opportunity's first address differs in name, purpose and place from the lead's and
        // prospect's, but the edit changes its street and country in the same way.
        assertEquals("Northwind warehouse Delivery 9 Science Park, Tacoma, WA 98402, GBR",
                firstRowAfter(OPPORTUNITIES, "Warehouse shelving", ADDRESS, this::editAddress));
    }

    @Test
    public void contactInfoAddedToAnOpportunityIsStoredAndShownOnItsTab() throws Exception {
        assertEquals("Sales desk sales@example.com",
                firstRowAfter(OPPORTUNITIES, "Warehouse shelving", CONTACT_INFO, this::addContactInfo));
    }

    @Test
    public void aContactAddedToAnOpportunityIsStoredAndShownOnItsTab() throws Exception {
        // A contact added under an opportunity shows the opportunity's customer as the name it is
        // for.
        assertEquals("Maria Garcia Contact Id  CP-0004 Record Type  Person Contact for Name  Northwind Traders",
                firstRowAfter(OPPORTUNITIES, "Warehouse shelving", CONTACTS, this::addContact));
    }

    @Test
    public void anActivityAddedToAnOpportunityIsStoredAndShownOnItsTab() throws Exception {
        assertEquals("Plan the lab tour Activity Number ACT-0004 Category Task Type Meeting Task Priority Normal",
                firstRowAfter(OPPORTUNITIES, "Warehouse shelving", ACTIVITIES, this::addActivity));
    }

    // ---- the records added under a record, through forms filled alike for every entity ----

    /** Steps taken on a record's tab. */
    private interface Steps {
        void take() throws Exception;
    }

    /**
     * Logs in as the administrator, opens the tile, the record whose row shows the text, and its
     * tab; takes the steps there, and returns the first row the tab shows after them.
     */
    private String firstRowAfter(int tile, String row, int tab, Steps steps) throws Exception {
        // Always logs in as administrator, whatever user the calling test uses elsewhere.
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, tile);
        openRow(row);
        Screens.selectTab(container, tab);
        steps.take();
        // The list is read after the steps, so the row returned reflects the re-fetch that save()
        // waited for.
        return Screens.rows(tabList(R.id.normal_list)).get(0);
    }

    /** Adds an address from the tab: the Berlin office. */
    private void addAddress() throws Exception {
        tap(R.id.fab);
        Screens.pick(container, R.id.countrycodeselect, "Germany");
        Screens.type(container, R.id.as_content1, "Berlin office");
        Screens.type(container, R.id.as_content2_4, "4 Unter den Linden");
        Screens.type(container, R.id.as_content2_2, "Berlin");
        Screens.type(container, R.id.as_content2_7, "BE");
        Screens.type(container, R.id.as_content2_3, "10117");
        save("Record Added");
    }

    /** Changes the first address: its street and country. */
    private void editAddress() throws Exception {
        ListView addresses = tabList(R.id.normal_list);
        // The row view for row 0 is built through the adapter, so the click reaches the edit
        // button of the first address.
        addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.edit_address_button).performClick();
        AppHarness.idle();
        // Only country and street change; the other fields keep the values the form opened with.
        Screens.pick(container, R.id.countrycodeselect, "United Kingdom");
        Screens.type(container, R.id.as_content2_4, "9 Science Park");
        save("Record Updated");
    }

    /** Adds contact info from the tab: the sales desk's e-mail. */
    private void addContactInfo() throws Exception {
        tap(R.id.fab);
        Screens.pick(container, R.id.typeSelect, "Email");
        Screens.type(container, R.id.as_content1, "Sales desk");
        Screens.type(container, R.id.as_content3, "sales@example.com");
        save("Record Added");
    }

    /** Adds a contact from the tab: Maria Garcia. */
    private void addContact() throws Exception {
        tap(R.id.fab);
        Screens.pick(container, R.id.genderforselect, "Female");
        Screens.type(container, R.id.as_content2, "Maria");
        Screens.type(container, R.id.as_content4, "Garcia");
        save("Record Added");
    }

    /** Adds an activity from the tab: a meeting task. */
    private void addActivity() throws Exception {
        tap(R.id.fab);
        Screens.pick(container, R.id.categorySelect, "Task");
        Screens.pick(container, R.id.typeSelect, "Meeting");
        Screens.type(container, R.id.as_content2, "Plan the lab tour");
        save("Record Added");
    }

    // ---- steps a user takes ----

    private void open(String user, String password, int tile) throws Exception {
        // Logs in, opens the tile and waits for the UI to settle before the test continues.
        container = AppHarness.openTile(user, password, tile);
        AppHarness.settle();
    }

    private Fragment shown() {
        return Screens.shown(container);
    }

    /** The view of the screen on show, or of its open tab if it is a record's. */
    private View screen() {
        // On a record's screen the lists and buttons live in the open tab's fragment, so the tab's
        // view is returned whenever the shown view holds detail_tabs; any other screen's own view
        // is returned otherwise.
        Fragment tab = shown().getView().findViewById(R.id.detail_tabs) != null ? Screens.tab(container) : shown();
        return tab.getView();
    }

    private void tap(int id) throws Exception {
        // Looks first in the screen's view, so a tab's fab is found before any other fab. Views
        // outside it, held by the activity, are found through the container.
        View view = screen().findViewById(id);
        if (view == null) {
            view = container.findViewById(id);
        }
        view.performClick();
        AppHarness.settle();
    }

    /** Taps the row of the screen's list that shows the text, and waits for its record. */
    private void openRow(String text) throws Exception {
        Screens.tapRow(Screens.list(shown()), text);
        AppHarness.settle();
    }

    /** Taps the edit button of the record's detail. */
    private void edit() throws Exception {
        ListView details = tabList(R.id.detail_list);
        // The detail row is built through the adapter, so the click reaches the edit button bound
        // to the record's detail row 0.
        details.getAdapter().getView(0, null, details).findViewById(R.id.edit_button).performClick();
        AppHarness.idle();
    }

    /** In the party picker, types a company name instead of picking one. */
    private void typeCompanyName(String name) throws Exception {
        tap(R.id.fab);
        // The picker's fab asks for a company name in this dialog; the dialog's view is the
        // EditText the name goes into.
        AlertDialog dialog = AppHarness.waitForDialog("Enter Company Name");
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
    }

    /**
     * Saves the form, waits for the success dialog with that text and for the form to close on
     * the re-fetched record, and closes the dialog.
     */
    private void save(String success) throws Exception {
        // The form is kept so the wait ends when any other fragment replaces it. This works for
        // every entity, even though their record screens are different classes.
        final Fragment form = shown();
        tap(R.id.save_action);
        AlertDialog dialog = AppHarness.waitForDialog("Success");
        assertEquals(success, AppHarness.message(dialog));
        AppHarness.waitFor(() -> shown() != form);
        // Settles before dismissing the dialog, so the re-fetched record has been drawn when the
        // caller reads it.
        AppHarness.settle();
        dialog.dismiss();
        AppHarness.idle();
    }

    private void back() throws Exception {
        // Back leaves the record for its list, which loads again before the caller reads it.
        container.onBackPressed();
        AppHarness.settle();
    }

    /** The rows of the list on show: a server list or picker, or a local picker. */
    private List<String> listRows() {
        return Screens.rows(Screens.list(shown()));
    }

    /**
     * Resolves the id inside the open tab when a record is shown, so detail_list and normal_list
     * come from the tab the caller selected.
     */
    private ListView tabList(int id) {
        return (ListView) screen().findViewById(id);
    }
}
