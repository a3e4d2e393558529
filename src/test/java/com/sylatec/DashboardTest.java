/*
 * Checks two dashboard actions under Robolectric, each test logged in as the administrator against
 * a freshly started MiddlewareServer. Logout must start LoginActivity as a fresh task, finish the
 * dashboard and empty the data held by the metadata and customer DAOs. The Settings tile must
 * start ServerSetting.
 */
package com.sylatec;

import android.content.Intent;
import android.widget.GridView;

import com.sylatec.activity.DashBoardActivity;
import com.sylatec.activity.LoginActivity;
import com.sylatec.activity.ServerSetting;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.stubs.middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's logout and its Settings tile. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private MiddlewareServer server;
    private DashBoardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        dashboard = AppHarness.login(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD);
    }

    @After
    public void tearDown() {
        AppHarness.closeAll();
        server.stop();
    }

    @Test
    public void logoutClearsTheDataAndReturnsToLogin() {
        AppHarness.click(dashboard, R.id.logoutbtn);

        // The next started activity must be LoginActivity with FLAG_ACTIVITY_CLEAR_TASK set, so
        // the task's back stack no longer holds the dashboard.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(dashboard.isFinishing());
        // Both DAOs must be empty after logout, so the next login starts without this session's
        // data.
        assertTrue(MetadataDaoImpl.detailData.getPrognosis().isEmpty());
        assertTrue(CustomersDaoImpl.getInstance().getDataList().isEmpty());
    }

    @Test
    public void theSettingsTileOpensServerSetting() {
        GridView grid = (GridView) dashboard.findViewById(R.id.dashboard_grid_view);
        // Position 7 and id 7 select the Settings tile; passing a null view is enough to reach the
        // grid's item listener.
        grid.performItemClick(null, 7, 7);

        AppHarness.next(dashboard, ServerSetting.class);
    }
}
