package com.sylatec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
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
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.stubs.middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding and editing leads, prospects and opportunities, and the records added under them, from
 * their tiles against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadProspectOpportunityWriteTest {

    private static final int PROSPECTS = 3, LEADS = 4, OPPORTUNITIES = 5;
    // A record's tabs
    private static final int ADDRESS = 1, CONTACT_INFO = 2, ACTIVITIES = 3, CONTACTS = 4;

    private MiddlewareServer server;
    private ContainerActivity container;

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
        pick(R.id.customerSelect, "Adatum Corporation");
        type(R.id.as_content2, "Lab benches");
        pick(R.id.typeselect, "Upsell");
        pick(R.id.priorityselect, "Medium");
        pick(R.id.ratingselect, "Warm");
        type(R.id.as_content2_1, "Call in May");
        type(R.id.as_content2_2, "Met at the fair");
        pick(R.id.sourceTypeSelect, "Campaign");
        pick(R.id.sourceId, "Newsletter Q2");
        save("Record Added");

        assertEquals(LeadsBaseFragment.class, shown().getClass());
        LeadDetailBean lead = LeadsDaoImpl.getInstance().getDetailData().getDetail();
        assertEquals("LD-0004", lead.getLeadId());
        assertEquals("UPSELL 1 WARM Call in May Met at the fair", lead.getType() + " " + lead.getPriority() + " "
                + lead.getRating() + " " + lead.getComments() + " " + lead.getNotes());
        assertEquals("Adatum Corporation Lead ID LD-0004 Subject Lab benches Status Open Owner Anna Berg"
                + " Source Type Campaign Source ID CMP-002", rows(tabList(R.id.detail_list)).get(0));

        back();
        assertEquals("Adatum Corporation Lab benches", rows(mainList()).get(1));
    }

    @Test
    public void aProspectAddedIsStoredOpenedAndListedFirst() throws Exception {
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, PROSPECTS);
        tap(R.id.fab);
        type(R.id.as_content1, "Contoso Pharmaceuticals");
        pick(R.id.prospecttypeselect, "Person");
        type(R.id.as_content2_1, "Qualified");
        pick(R.id.currencyselect, "Euro");
        pick(R.id.dlvmodeselect, "Air");
        pick(R.id.dlvtermselect, "Ex works");
        save("Record Added");

        assertEquals(ProspectBaseFragment.class, shown().getClass());
        ProspectDetailsBean prospect = ProspectsDaoImpl.getInstance().getDetailData().getDetail();
        assertEquals("EUR 20 EXW",
                prospect.getCurrency() + " " + prospect.getDlvModeId() + " " + prospect.getDlvTermId());
        assertEquals("Contoso Pharmaceuticals Account Number PR-0003 Record Type Person Type ID Person"
                + " Status Qualified", rows(tabList(R.id.detail_list)).get(0));

        back();
        assertEquals("Contoso Pharmaceuticals Person", rows(mainList()).get(1));
    }

    @Test
    public void anOpportunityAddedForATypedNameIsStoredOpenedAndAmongMyOpportunities() throws Exception {
        open(AppHarness.SALES, AppHarness.SALES_PASSWORD, OPPORTUNITIES);
        tap(R.id.fab);
        tap(R.id.customerSelect);
        typeCompanyName("Blue Yonder Airlines");
        type(R.id.as_content2, "Cabin trolleys");
        pick(R.id.prognosisselect, "Likely");
        pick(R.id.probabilityselect, "90 %");
        type(R.id.as_content5, "48000");
        type(R.id.as_content6, "Two fleets");
        save("Record Added");

        assertEquals(OpportunitiesBaseFragment.class, shown().getClass());
        OpportunitiesDetailBean opportunity = OpportunitiesDaoImpl.getInstance().getDetailData().getDetail();
        assertEquals("P50 90 48000 Two fleets", opportunity.getPrognosisId() + " " + opportunity.getProbabilityId()
                + " " + opportunity.getEstimatedRevenue() + " " + opportunity.getNotes());
        assertEquals("Blue Yonder Airlines OP-0004 Cabin trolleys Open Tom Keller P50 90% 48000",
                rows(tabList(R.id.detail_list)).get(0));

        back();
        assertEquals("Blue Yonder Airlines Cabin trolleys", rows(mainList()).get(1));
        tap(R.id.filterbutton2);
        tap(R.id.filterbutton1);
        assertEquals("Blue Yonder Airlines Cabin trolleys", rows(mainList()).get(1));
    }

    @Test
    public void aLeadEditedIsStoredAndShownOnItsRecordAndRow() throws Exception {
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, LEADS);
        openRow("Litware Labs");
        edit();
        type(R.id.as_content3, "Microscopes and benches");
        pick(R.id.ratingselect, "Cold");
        type(R.id.as_content2_2, "Second visit");
        save("Record Updated");

        LeadDetailBean lead = LeadsDaoImpl.getInstance().getDetailData().getDetail();
        assertEquals("COLD Second visit", lead.getRating() + " " + lead.getNotes());
        assertEquals("Litware Labs Lead ID LD-0001 Subject Microscopes and benches Status Open Owner Anna Berg"
                + " Source Type Trade show Source ID EVT-002", rows(tabList(R.id.detail_list)).get(0));
        back();
        assertEquals("Litware Labs Microscopes and benches", rows(mainList()).get(1));
    }

    @Test
    public void aProspectEditedIsStoredAndShownOnItsRecordAndRow() throws Exception {
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, PROSPECTS);
        openRow("Litware Labs");
        edit();
        type(R.id.as_content3, "Litware Laboratories");
        pick(R.id.prospecttypeselect, "Person");
        save("Record Updated");

        assertEquals("Litware Laboratories Account Number PR-0001 Record Type Organization Type ID Person Status Open",
                rows(tabList(R.id.detail_list)).get(0));
        back();
        assertEquals("Litware Laboratories Person", rows(mainList()).get(1));
    }

    @Test
    public void anOpportunityEditedIsStoredAndShownOnItsRecordAndRow() throws Exception {
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, OPPORTUNITIES);
        openRow("Warehouse shelving");
        edit();
        type(R.id.as_content3, "Warehouse shelving and racks");
        pick(R.id.prognosisselect, "Committed");
        type(R.id.as_content8, "31000");
        save("Record Updated");

        OpportunitiesDetailBean opportunity = OpportunitiesDaoImpl.getInstance().getDetailData().getDetail();
        assertEquals("P90 31000", opportunity.getPrognosisId() + " " + opportunity.getEstimatedRevenue());
        assertEquals("Northwind Traders OP-0001 Warehouse shelving and racks Open Anna Berg P90 50% 31000",
                rows(tabList(R.id.detail_list)).get(0));
        back();
        assertEquals("Northwind Traders Warehouse shelving and racks", rows(mainList()).get(1));
    }

    @Test
    public void aNewLeadIsAmongMyLeadsOfItsOwnerAndNotOfAnotherUser() throws Exception {
        open(AppHarness.SALES, AppHarness.SALES_PASSWORD, LEADS);
        tap(R.id.fab);
        tap(R.id.customerSelect);
        typeCompanyName("Blue Yonder Airlines");
        type(R.id.as_content2, "Galley carts");
        save("Record Added");
        assertEquals("Tom Keller", LeadsDaoImpl.getInstance().getDetailData().getDetail().getOwner());
        back();
        tap(R.id.filterbutton2);
        tap(R.id.filterbutton1);
        assertEquals("Blue Yonder Airlines Galley carts", rows(mainList()).get(1));

        AppHarness.closeAll();
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, LEADS);
        assertEquals("My Leads", ((TextView) container.findViewById(R.id.filterbutton1)).getText().toString());
        assertFalse(rows(mainList()).contains("Blue Yonder Airlines Galley carts"));
        tap(R.id.filterbutton2);
        assertTrue(rows(mainList()).contains("Blue Yonder Airlines Galley carts"));
    }

    @Test
    public void aWriteTheServerRefusesShowsItsErrorAndTheFormStays() throws Exception {
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, PROSPECTS);
        tap(R.id.fab);
        pick(R.id.currencyselect, "Euro");
        tap(R.id.save_action);

        assertEquals("Status 400: The field Name is required", AppHarness.message(dialog("Error")));
        assertEquals(ProspectAddFragment.class, shown().getClass());
        assertEquals("Euro", ((TextView) screen().findViewById(R.id.as_content2_2)).getText().toString());
    }

    @Test
    public void anAddressAddedToALeadIsStoredAndShownOnItsTab() throws Exception {
        openRecord(LEADS, "Litware Labs", ADDRESS);
        tap(R.id.fab);
        addAddress();
        assertEquals("Berlin office Business 4 Unter den Linden, Berlin, BE 10117, DEU",
                rows(tabList(R.id.normal_list)).get(0));
    }

    @Test
    public void anAddressEditedOnALeadIsStoredAndShownOnItsTab() throws Exception {
        openRecord(LEADS, "Litware Labs", ADDRESS);
        editAddress();
        assertEquals("Litware campus Business 9 Science Park, Boston, MA 02110, GBR",
                rows(tabList(R.id.normal_list)).get(0));
    }

    @Test
    public void contactInfoAddedToALeadIsStoredAndShownOnItsTab() throws Exception {
        openRecord(LEADS, "Litware Labs", CONTACT_INFO);
        tap(R.id.fab);
        addContactInfo();
        assertEquals("Sales desk sales@example.com", rows(tabList(R.id.normal_list)).get(0));
    }

    @Test
    public void aContactAddedToALeadIsStoredAndShownOnItsTab() throws Exception {
        openRecord(LEADS, "Litware Labs", CONTACTS);
        tap(R.id.fab);
        addContact();
        assertEquals("Maria Garcia Contact Id  CP-0004 Record Type  Person Contact for Name  Litware Labs",
                rows(tabList(R.id.normal_list)).get(0));
    }

    @Test
    public void anActivityAddedToALeadIsStoredAndShownOnItsTab() throws Exception {
        openRecord(LEADS, "Litware Labs", ACTIVITIES);
        tap(R.id.fab);
        addActivity();
        assertEquals("Plan the lab tour Activity Number ACT-0004 Category Task Type Meeting Task Priority Normal",
                rows(tabList(R.id.normal_list)).get(0));
    }

    @Test
    public void anAddressAddedToAProspectIsStoredAndShownOnItsTab() throws Exception {
        openRecord(PROSPECTS, "Litware Labs", ADDRESS);
        tap(R.id.fab);
        addAddress();
        assertEquals("Berlin office Business 4 Unter den Linden, Berlin, BE 10117, DEU",
                rows(tabList(R.id.normal_list)).get(0));
    }

    @Test
    public void anAddressEditedOnAProspectIsStoredAndShownOnItsTab() throws Exception {
        openRecord(PROSPECTS, "Litware Labs", ADDRESS);
        editAddress();
        assertEquals("Litware campus Business 9 Science Park, Boston, MA 02110, GBR",
                rows(tabList(R.id.normal_list)).get(0));
    }

    @Test
    public void contactInfoAddedToAProspectIsStoredAndShownOnItsTab() throws Exception {
        openRecord(PROSPECTS, "Litware Labs", CONTACT_INFO);
        tap(R.id.fab);
        addContactInfo();
        assertEquals("Sales desk sales@example.com", rows(tabList(R.id.normal_list)).get(0));
    }

    @Test
    public void aContactAddedToAProspectIsStoredAndShownOnItsTab() throws Exception {
        openRecord(PROSPECTS, "Litware Labs", CONTACTS);
        tap(R.id.fab);
        addContact();
        assertEquals("Maria Garcia Contact Id  CP-0004 Record Type  Person Contact for Name  Litware Labs",
                rows(tabList(R.id.normal_list)).get(0));
    }

    @Test
    public void anActivityAddedToAProspectIsStoredAndShownOnItsTab() throws Exception {
        openRecord(PROSPECTS, "Litware Labs", ACTIVITIES);
        tap(R.id.fab);
        addActivity();
        assertEquals("Plan the lab tour Activity Number ACT-0004 Category Task Type Meeting Task Priority Normal",
                rows(tabList(R.id.normal_list)).get(0));
    }

    @Test
    public void anAddressAddedToAnOpportunityIsStoredAndShownOnItsTab() throws Exception {
        openRecord(OPPORTUNITIES, "Warehouse shelving", ADDRESS);
        tap(R.id.fab);
        addAddress();
        assertEquals("Berlin office Business 4 Unter den Linden, Berlin, BE 10117, DEU",
                rows(tabList(R.id.normal_list)).get(0));
    }

    @Test
    public void anAddressEditedOnAnOpportunityIsStoredAndShownOnItsTab() throws Exception {
        openRecord(OPPORTUNITIES, "Warehouse shelving", ADDRESS);
        editAddress();
        assertEquals("Northwind warehouse Delivery 9 Science Park, Tacoma, WA 98402, GBR",
                rows(tabList(R.id.normal_list)).get(0));
    }

    @Test
    public void contactInfoAddedToAnOpportunityIsStoredAndShownOnItsTab() throws Exception {
        openRecord(OPPORTUNITIES, "Warehouse shelving", CONTACT_INFO);
        tap(R.id.fab);
        addContactInfo();
        assertEquals("Sales desk sales@example.com", rows(tabList(R.id.normal_list)).get(0));
    }

    @Test
    public void aContactAddedToAnOpportunityIsStoredAndShownOnItsTab() throws Exception {
        openRecord(OPPORTUNITIES, "Warehouse shelving", CONTACTS);
        tap(R.id.fab);
        addContact();
        assertEquals("Maria Garcia Contact Id  CP-0004 Record Type  Person Contact for Name  Northwind Traders",
                rows(tabList(R.id.normal_list)).get(0));
    }

    @Test
    public void anActivityAddedToAnOpportunityIsStoredAndShownOnItsTab() throws Exception {
        openRecord(OPPORTUNITIES, "Warehouse shelving", ACTIVITIES);
        tap(R.id.fab);
        addActivity();
        assertEquals("Plan the lab tour Activity Number ACT-0004 Category Task Type Meeting Task Priority Normal",
                rows(tabList(R.id.normal_list)).get(0));
    }

    // ---- the forms of the records added under a record, filled alike for every entity ----

    private void addAddress() throws Exception {
        pick(R.id.countrycodeselect, "Germany");
        type(R.id.as_content1, "Berlin office");
        type(R.id.as_content2_4, "4 Unter den Linden");
        type(R.id.as_content2_2, "Berlin");
        type(R.id.as_content2_7, "BE");
        type(R.id.as_content2_3, "10117");
        save("Record Added");
    }

    /** Changes the first address: its street and country. */
    private void editAddress() throws Exception {
        ListView addresses = tabList(R.id.normal_list);
        addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.edit_address_button).performClick();
        AppHarness.idle();
        pick(R.id.countrycodeselect, "United Kingdom");
        type(R.id.as_content2_4, "9 Science Park");
        save("Record Updated");
    }

    private void addContactInfo() throws Exception {
        pick(R.id.typeSelect, "Email");
        type(R.id.as_content1, "Sales desk");
        type(R.id.as_content3, "sales@example.com");
        save("Record Added");
    }

    private void addContact() throws Exception {
        pick(R.id.genderforselect, "Female");
        type(R.id.as_content2, "Maria");
        type(R.id.as_content4, "Garcia");
        save("Record Added");
    }

    private void addActivity() throws Exception {
        pick(R.id.categorySelect, "Task");
        pick(R.id.typeSelect, "Meeting");
        type(R.id.as_content2, "Plan the lab tour");
        save("Record Added");
    }

    // ---- steps a user takes ----

    private void open(String user, String password, int tile) throws Exception {
        container = AppHarness.openTile(user, password, tile);
        settle();
    }

    /** Logs in as the administrator, opens the tile, the record whose row shows the text, and its tab. */
    private void openRecord(int tile, String row, int tab) throws Exception {
        open(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, tile);
        openRow(row);
        selectTab(tab);
    }

    private Fragment shown() {
        return container.getSupportFragmentManager().findFragmentById(R.id.temp_container);
    }

    /** The open tab of a record's screen. */
    private Fragment tab() {
        return shown().getChildFragmentManager().findFragmentById(R.id.detail_tab_content);
    }

    private View screen() {
        Fragment tab = shown().getView().findViewById(R.id.detail_tabs) != null ? tab() : shown();
        return tab.getView();
    }

    private void tap(int id) throws Exception {
        View view = screen().findViewById(id);
        if (view == null) {
            view = container.findViewById(id);
        }
        view.performClick();
        settle();
    }

    private void type(int id, String text) {
        ((EditText) screen().findViewById(id)).setText(text);
    }

    private void selectTab(int index) {
        ((TabLayout) shown().getView().findViewById(R.id.detail_tabs)).getTabAt(index).select();
        AppHarness.idle();
    }

    /** Opens a picker from the form's field and taps the row showing the value. */
    private void pick(int field, String value) throws Exception {
        tap(field);
        ListView list = mainList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(value)) {
                list.performItemClick(row, i, i);
                AppHarness.idle();
                return;
            }
        }
        fail("no row " + value + " in " + rows(list));
    }

    /** Taps the row of the screen's list that shows the text, and waits for its record. */
    private void openRow(String text) throws Exception {
        ListView list = mainList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                settle();
                return;
            }
        }
        fail("no row " + text + " in " + rows(list));
    }

    /** Taps the edit button of the record's detail. */
    private void edit() throws Exception {
        ListView details = tabList(R.id.detail_list);
        details.getAdapter().getView(0, null, details).findViewById(R.id.edit_button).performClick();
        AppHarness.idle();
    }

    /** In the party picker, types a company name instead of picking one. */
    private void typeCompanyName(String name) throws Exception {
        tap(R.id.fab);
        AlertDialog dialog = dialog("Enter Company Name");
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
    }

    /**
     * Saves the form, waits for the success dialog with that text and for the form to close on
     * the re-fetched record, and closes the dialog.
     */
    private void save(String success) throws Exception {
        final Fragment form = shown();
        tap(R.id.save_action);
        AlertDialog dialog = dialog("Success");
        assertEquals(success, AppHarness.message(dialog));
        AppHarness.waitFor(() -> shown() != form);
        settle();
        dialog.dismiss();
        AppHarness.idle();
    }

    /**
     * Waits until every request the app sent has been answered and its answer handled: a screen
     * left while it loads still gets the answer, and its progress dialog may have been closed.
     */
    private static void settle() throws Exception {
        do {
            AppHarness.waitFor(() -> !loading());
            AppHarness.idle();
        } while (loading());
    }

    private static boolean loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof ProgressDialog && dialog.isShowing()) {
            return true;
        }
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("com.loopj.android.http.AsyncHttpRequest")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Waits for a dialog with that title among those on show; a screen opened meanwhile may have
     * shown a progress dialog after it.
     */
    private static AlertDialog dialog(String title) throws Exception {
        AppHarness.waitFor(() -> find(title) != null);
        return find(title);
    }

    private static AlertDialog find(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private void back() throws Exception {
        container.onBackPressed();
        settle();
    }

    /** The list of the screen on show: a server list or picker, or a local picker. */
    private ListView mainList() {
        View view = shown().getView().findViewById(R.id.pull_refresh_contact_list);
        return view != null ? ((PullToRefreshListView) view).getRefreshableView()
                : (ListView) shown().getView().findViewById(R.id.simpleListView);
    }

    private ListView tabList(int id) {
        return (ListView) screen().findViewById(id);
    }

    /** Each row's texts, joined by spaces. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The texts of the shown text views under view, labels included, joined by spaces. */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        List<View> views = new ArrayList<View>();
        views.add(view);
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).length() > 0) {
                all.append(all.length() > 0 ? " " : "").append(((TextView) v).getText());
            }
            if (v instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) {
                    views.add(((ViewGroup) v).getChildAt(j));
                }
            }
        }
        return all.toString();
    }
}
