/*
 * Drives a login through AppHarness against a MiddlewareServer that is started anew for each test
 * and stopped after it. The first test checks what a good login leaves behind: an auth token, the
 * user's role, the metadata and role lists, and a visible dashboard grid. The second types a wrong
 * password and expects the server's 401 to appear in a dialog, while the login screen stays open
 * and starts nothing.
 */
package com.sylatec;

import android.app.AlertDialog;
import android.widget.EditText;

import com.sylatec.activity.DashBoardActivity;
import com.sylatec.activity.LoginActivity;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.stubs.middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in against the stand-in: metadata and roles are loaded before the dashboard opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private MiddlewareServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        // Both steps run after every test, so each test starts with no open screen and a new
        // server.
        AppHarness.closeAll();
        server.stop();
    }

    @Test
    public void loginReachesTheDashboardWithMetadataAndRoles() throws Exception {
        DashBoardActivity dashboard = AppHarness.login(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD);

        assertFalse(DAXRestAPIContants.getAuthToken().isEmpty());
        assertEquals(AppHarness.ADMIN_ROLE, DAXRestAPIContants.userRole);
        // Metadata is checked both through the static detailData field and through the DAO
        // instance, so the login must fill both.
        assertFalse(MetadataDaoImpl.detailData.getPrognosis().isEmpty());
        assertFalse(MetadataDaoImpl.getInstance().getDetailData().getNoYes().isEmpty());
        assertFalse(UserRolesDaoImpl.getInstance().getDetailData().getUserRolesBean().isEmpty());
        assertTrue(dashboard.findViewById(R.id.dashboard_grid_view).isShown());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStays() throws Exception {
        LoginActivity login = AppHarness.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_username)).setText(AppHarness.ADMIN);
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");

        AppHarness.click(login, R.id.login_btn);

        AlertDialog dialog = AppHarness.waitForDialog("401");
        assertFalse(AppHarness.message(dialog).isEmpty());
        // No next started activity means the failed login did not move on to the dashboard.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
