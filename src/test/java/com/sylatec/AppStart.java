/*
 * Runs the app's start-up path end to end in one Robolectric run, against a local MiddlewareServer
 * that is started first and stopped in the finally block even when a step fails. Each screen is
 * reached by handing the previous activity to AppHarness.next, which returns the activity that one
 * started, so the steps only work in this order. The fixed screen qualifiers and native graphics
 * mode give every saved screenshot the same size and real rendering.
 */
package com.sylatec;

import android.os.Looper;
import android.widget.EditText;

import com.sylatec.activity.DashBoardActivity;
import com.sylatec.activity.LoginActivity;
import com.sylatec.activity.SplashScreenActivity;
import com.sylatec.activity.TutorialScreenActivity;
import com.sylatec.stubs.middleware.MiddlewareServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, run by the README's start command (not part of the test suite): starts the
 * middleware stand-in, launches the launcher activity and walks splash, tutorial and login to the
 * dashboard as a user would, saving a PNG of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void walkToTheDashboard() throws Exception {
        MiddlewareServer server = AppHarness.startServer();
        try {
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            AppHarness.screenshot(splash, "1-splash");
            // Advances the paused main looper by 3000 ms of virtual time, so work the splash
            // posted with a delay up to that long runs; next() below depends on the splash having
            // started its successor by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

            TutorialScreenActivity tutorial = AppHarness.next(splash, TutorialScreenActivity.class);
            AppHarness.screenshot(tutorial, "2-tutorial");
            AppHarness.click(tutorial, R.id.gotitbtn);
            // The tutorial stores the default middleware URL; point it at the stand-in again.
            AppHarness.prefs().edit().putString("middleware", server.baseUrl()).commit();

            final LoginActivity login = AppHarness.next(tutorial, LoginActivity.class);
            ((EditText) login.findViewById(R.id.login_password)).setText(AppHarness.ADMIN_PASSWORD);
            AppHarness.screenshot(login, "3-login");
            AppHarness.click(login, R.id.login_btn);
            // Login finishes asynchronously, so this polls until the login activity has queued a
            // start intent; peek leaves that intent in place for next() below to use.
            AppHarness.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(login).peekNextStartedActivity() != null;
                }
            });

            DashBoardActivity dashboard = AppHarness.next(login, DashBoardActivity.class);
            AppHarness.screenshot(dashboard, "4-dashboard");
            System.out.println("Reached the dashboard; screens saved in target/screens");
        } finally {
            // Runs on success and on failure, so a failed step never leaves the server running for
            // whatever runs next.
            server.stop();
        }
    }
}
