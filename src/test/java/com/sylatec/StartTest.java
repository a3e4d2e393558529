/*
 * Robolectric tests of app start. The splash opens nothing until 3000 ms of main-looper time pass,
 * then opens the tutorial on a first run, or login once firstTime is "false". The tutorial's
 * button stores the default settings and opens login.
 */
package com.sylatec;

import android.os.Looper;

import com.sylatec.activity.LoginActivity;
import com.sylatec.activity.SplashScreenActivity;
import com.sylatec.activity.TutorialScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The splash's two routes and the tutorial's "got it". */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        AppHarness.closeAll();
    }

    private SplashScreenActivity splashAfterTimeout() {
        SplashScreenActivity splash = AppHarness.launch(SplashScreenActivity.class);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // idleFor advances the paused main looper's clock and runs the tasks due within that time,
        // which is what releases the splash's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return splash;
    }

    @Test
    public void firstRunShowsTheTutorialWhichStoresTheDefaults() {
        TutorialScreenActivity tutorial = AppHarness.next(splashAfterTimeout(), TutorialScreenActivity.class);
        // firstTime already reads "true" before the tutorial's button is pressed, and only that
        // press sets it to "false".
        assertEquals("true", AppHarness.prefs().getString("firstTime", null));

        AppHarness.click(tutorial, R.id.gotitbtn);

        AppHarness.next(tutorial, LoginActivity.class);
        assertEquals("false", AppHarness.prefs().getString("firstTime", null));
        assertEquals("administrator", AppHarness.prefs().getString("username", null));
        assertEquals("contoso.com", AppHarness.prefs().getString("domain", null));
        assertEquals("USMF", AppHarness.prefs().getString("company", null));
        assertEquals("http://middleware.example:8087/service.svc/json", AppHarness.prefs().getString("middleware", null));
    }

    @Test
    public void laterRunsGoStraightToLogin() {
        // Committing firstTime as "false" before launch picks the login route.
        AppHarness.prefs().edit().putString("firstTime", "false").commit();
        AppHarness.next(splashAfterTimeout(), LoginActivity.class);
    }
}
