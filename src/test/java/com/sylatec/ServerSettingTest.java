/*
 * Robolectric tests of the server-setting activity. An empty URL is refused with an error dialog
 * and the activity stays open. A filled one is stored both in preferences and in
 * DAXRestAPIContants.baseServerURL, and the activity finishes. The connectivity button succeeds
 * against a locally started server.
 */
package com.sylatec;

import android.widget.EditText;

import com.sylatec.activity.ServerSetting;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.stubs.middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Server setting: save, the empty-URL message, and the connectivity test. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {

    @After
    public void tearDown() {
        AppHarness.closeAll();
    }

    @Test
    public void saveStoresTheUrlAndAnEmptyOneIsRefused() throws Exception {
        // The stored URL is emptied before launch so that the first save meets an empty URL.
        AppHarness.prefs().edit().putString("middleware", "").commit();
        ServerSetting setting = AppHarness.launch(ServerSetting.class);

        AppHarness.click(setting, R.id.save_action);
        assertEquals("Please enter Base URL", AppHarness.message(AppHarness.waitForDialog("Base URL Error")));
        assertFalse(setting.isFinishing());

        ((EditText) setting.findViewById(R.id.login_serverURL)).setText("http://127.0.0.1:1/service.svc/json");
        AppHarness.click(setting, R.id.save_action);
        // isFinishing is read right after the click, so the save must finish the activity
        // synchronously.
        assertTrue(setting.isFinishing());
        assertEquals("http://127.0.0.1:1/service.svc/json", AppHarness.prefs().getString("middleware", null));
        assertEquals("http://127.0.0.1:1/service.svc/json", DAXRestAPIContants.baseServerURL);
    }

    @Test
    public void testReachesTheServersEcho() throws Exception {
        MiddlewareServer server = AppHarness.startServer();
        try {
            ServerSetting setting = AppHarness.launch(ServerSetting.class);
            AppHarness.click(setting, R.id.test_connectivity_btn);
            assertEquals("Test Successful!", AppHarness.message(AppHarness.waitForDialog("Success")));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}
