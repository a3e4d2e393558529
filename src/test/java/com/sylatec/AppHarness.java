package com.sylatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.loopj.android.http.AsyncHttpClient;
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.DashBoardActivity;
import com.sylatec.activity.LoginActivity;

import com.sylatec.network.HttpAsyncClient;
import com.sylatec.stubs.middleware.MiddlewareServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests and of the start walkthrough: the middleware stand-in, the
 * "preferences" store, waiting for loopj's callbacks on the main looper and for dialogs, and
 * screenshots. The steps on the main screen's views are in {@link Screens}.
 */
public final class AppHarness {

    public static final String ADMIN = "administrator";
    public static final String ADMIN_PASSWORD = "admin123";
    public static final String ADMIN_ROLE = "Administrator";
    public static final String SALES = "sales";
    public static final String SALES_PASSWORD = "sales123";

    /** The one thread on which the app's shared HTTP client sends its requests (startServer). */
    private static final ExecutorService ONE_AT_A_TIME = Executors.newSingleThreadExecutor();
    /** Activities brought up by the tests, destroyed by closeAll() after each test. */
    private static final List<ActivityController<?>> launched = new ArrayList<ActivityController<?>>();

    private AppHarness() {
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, null);
    }

    /**
     * Destroys what the test brought up, so that its fragments stop listening to the DAOs, which
     * live on into the next test.
     */
    public static void closeAll() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            launched.get(i).pause().stop().destroy();
        }
        launched.clear();
        idle();
    }

    /** Destroys the activity and brings it up again from its saved state, as a change of settings does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : launched) {
            if (controller.get() == activity) {
                controller.recreate();
                idle();
                return (T) controller.get();
            }
        }
        throw new AssertionError("not brought up by the tests");
    }

    /** Logs in through the login screen, as a user would, and returns the dashboard it opens. */
    public static DashBoardActivity login(String user, String password) throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        click(login, R.id.login_btn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        DashBoardActivity dashboard = next(login, DashBoardActivity.class);
        controller.pause().stop().destroy();
        return dashboard;
    }

    public static MiddlewareServer startServer() throws Exception {
        MiddlewareServer server = MiddlewareServer.start(0);
        prefs().edit().putString("middleware", server.baseUrl())
                .putString("contactus", server.contactUsUrl()).commit();
        // The HTTP library hands all requests of one client the same HttpContext, so on this
        // host's HttpClient two requests in flight at once can take each other's connection
        // ("Connection has been shut down"). The app's shared client sends one request at a time.
        Field client = HttpAsyncClient.class.getDeclaredField("client");
        client.setAccessible(true);
        ((AsyncHttpClient) client.get(HttpAsyncClient.getInstance())).setThreadPool(ONE_AT_A_TIME);
        return server;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0);
    }

    /** Logs in and opens the dashboard's tile at the given position in the main screen. */
    public static ContainerActivity openTile(String user, String password, int tile) throws Exception {
        DashBoardActivity dashboard = login(user, password);
        ((GridView) dashboard.findViewById(R.id.dashboard_grid_view)).performItemClick(null, tile, tile);
        return next(dashboard, ContainerActivity.class);
    }

    /** Runs the main looper until the condition holds; the HTTP replies arrive on other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen's last request has answered: its progress dialog is closed. */
    public static void waitForLoaded() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return !(dialog instanceof ProgressDialog && dialog.isShowing());
            }
        });
    }

    /**
     * Waits until every request the app sent has been answered and its answer handled: a screen
     * left while it loads still gets the answer, and its progress dialog may have been closed.
     */
    public static void settle() throws Exception {
        do {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !loading();
                }
            });
            idle();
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
     * Waits for a message dialog with that title among all those on show, and returns the latest
     * such: replies that follow, or a screen opened meanwhile, may have shown others above it.
     */
    public static AlertDialog waitForDialog(final String title) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownDialog(title) != null;
            }
        });
        return shownDialog(title);
    }

    private static AlertDialog shownDialog(String title) {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    public static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** The activity that the given one started last, brought up as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return launch(expected, intent);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
