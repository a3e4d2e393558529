/*
 * Tests the two kinds of picker on the opportunity form, which is opened from dashboard tile 5.
 * Each test starts a new MiddlewareServer, logs in as admin, waits for the list and taps the fab;
 * setup asserts that OpportunitiesAddFragment is showing before any test runs. The prognosis
 * picker filters metadata already held in MetadataDaoImpl. The customer picker fetches pages and
 * search results from the server into the DAO's data list. After a pick, the chosen value lands in
 * static fields of the picker fragment and in the form's text view.
 */
package com.sylatec;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylatec.activity.ContainerActivity;
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.fragment.CustomerNameSelectFragment;
import com.sylatec.fragment.PrognosisListFragment;
import com.sylatec.fragment.opportunities.OpportunitiesAddFragment;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.stubs.middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The pickers of the opportunity form: a local list (prognosis) and a server one (customer). */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private MiddlewareServer server;
    private ContainerActivity container;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        container = AppHarness.openTile(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD, 5);
        AppHarness.waitForLoaded();
        clickView(R.id.fab);
        assertEquals(OpportunitiesAddFragment.class, shown().getClass());
    }

    @After
    public void tearDown() {
        AppHarness.closeAll();
        server.stop();
    }

    private Fragment shown() {
        return Screens.shown(container);
    }

    private void clickView(int id) {
        container.findViewById(id).performClick();
        AppHarness.idle();
    }

    @Test
    public void aLocalPickerFiltersAndReturnsTheChosenKeyAndValue() {
        clickView(R.id.prognosisselect);
        assertEquals(PrognosisListFragment.class, shown().getClass());
        ArrayList<MetadataListItemBean> all = MetadataDaoImpl.detailData.getPrognosis();
        // Before any filter, the list shows one row per prognosis entry in the metadata.
        assertEquals(all.size(), Screens.list(shown()).getAdapter().getCount());

        ((EditText) container.findViewById(R.id.Search_EditText)).setText("COMMIT");
        // The query COMMIT is expected to leave exactly one entry: the one whose value is
        // Committed and whose tag is P90.
        assertEquals(1, Screens.list(shown()).getAdapter().getCount());
        Screens.tapRow(Screens.list(shown()), 0);

        assertEquals(OpportunitiesAddFragment.class, shown().getClass());
        // The pick is read back from the fragment's static fields, which keep it after the picker
        // has closed.
        assertEquals("Committed", PrognosisListFragment.prognosis);
        assertEquals("P90", PrognosisListFragment.prognosisTag);
        assertEquals("Committed", ((TextView) container.findViewById(R.id.as_content3)).getText().toString());
    }

    @Test
    public void aServerPickerPagesAndSearches() throws Exception {
        clickView(R.id.customerSelect);
        assertEquals(CustomerNameSelectFragment.class, shown().getClass());
        // The test keeps this list reference and reads its size later, so it relies on the picker
        // filling this same list object rather than replacing it.
        final ArrayList<MetadataListItemBean> rows = MetadataDaoImpl.getInstance().getDataList();
        AppHarness.waitForLoaded();
        // More than one row is needed so that the later search, which cuts the list to one, shows
        // a change.
        assertTrue(rows.size() > 1);
        int firstPage = rows.size();

        // Pulled up at its end, the list asks for the rows after those it holds: the stand-in has
        // no more, so none is repeated.
        Dialog firstFetch = ShadowDialog.getLatestDialog();
        PullToRefreshListView pull = (PullToRefreshListView) container.findViewById(R.id.pull_refresh_contact_list);
        // Swipes upward from 5 pixels above the list's bottom to 5 pixels below its top, which
        // pulls the list past its end.
        drag(pull, pull.getHeight() - 5, 5);
        final Dialog nextFetch = ShadowDialog.getLatestDialog();
        // A different latest dialog proves that the drag started a second request with its own
        // dialog.
        assertNotSame(firstFetch, nextFetch);
        AppHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !nextFetch.isShowing();
            }
        });
        // The size is unchanged once the second request's dialog has closed, so the server's
        // answer added nothing.
        assertEquals(firstPage, rows.size());

        EditText search = (EditText) container.findViewById(R.id.Search_EditText);
        search.setText("north");
        // Enter starts the server search; the wait ends once the DAO list holds the single match.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.size() == 1;
            }
        });
        // With one result, the tapped row is at list position 1, so position 0 is expected to hold
        // a row that is not a result.
        Screens.tapRow(Screens.list(shown()), 1);

        assertEquals(OpportunitiesAddFragment.class, shown().getClass());
        assertEquals("Northwind Traders", CustomerNameSelectFragment.customername);
        assertTrue(CustomerNameSelectFragment.customerid.length() > 0);
        assertEquals("Northwind Traders", ((TextView) container.findViewById(R.id.as_content1)).getText().toString());
    }

    /**
     * Sends a down event, ten moves and an up event at the view's horizontal middle, with
     * timestamps 10 ms apart and the up at 120 ms, then lets the app run. Each move lies i tenths
     * of the way: for fromY 795 and toY 5, move 5 is at 795 + (5 − 795) × 5 / 10 = 400.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
        AppHarness.idle();
    }
}
