/*
 * Static helpers that drive the container activity from tests as a user would, and read back what
 * it shows. Each one looks the current fragment up afresh through shown, so no state is kept
 * between calls, and actions that change the screen end with AppHarness.idle. The reading side
 * rests on texts, a breadth-first walk of a view tree, which tapRow by text and rows both compare
 * through. find makes the same walk to reach the date-time dialog's widgets.
 */
package com.sylatec;

import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sylatec.activity.ContainerActivity;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Shared steps on the main screen (the container activity), as a user takes them: the screen on
 * show and a record's tabs, the texts its views and lists show, typing into a form, picking from a
 * picker list and from the date-time picker, and waiting for a screen.
 */
public final class Screens {

    private Screens() {
    }

    /** The screen on show: the fragment in the container's main pane. */
    public static Fragment shown(ContainerActivity container) {
        return container.getSupportFragmentManager().findFragmentById(R.id.temp_container);
    }

    /** The open tab of the record on show. */
    public static Fragment tab(ContainerActivity container) {
        // Tab contents are looked up in the record screen's child fragment manager, not the
        // activity's; the result is null if no tab fragment is attached there yet.
        return shown(container).getChildFragmentManager().findFragmentById(R.id.detail_tab_content);
    }

    /** Selects the tab at that position of the record on show. */
    public static void selectTab(ContainerActivity container, int position) {
        ((TabLayout) shown(container).getView().findViewById(R.id.detail_tabs)).getTabAt(position).select();
        AppHarness.idle();
    }

    /** Taps the view with that id on the screen on show. */
    public static void tap(ContainerActivity container, int id) {
        // performClick calls the click listener directly, so a hidden or disabled view is clicked
        // all the same. An id that is not under the shown screen's view throws a
        // NullPointerException.
        shown(container).getView().findViewById(id).performClick();
        AppHarness.idle();
    }

    /** Types the text into the field with that id on the screen on show. */
    public static void type(ContainerActivity container, int id, String text) {
        ((EditText) shown(container).getView().findViewById(id)).setText(text);
    }

    /**
     * Waits until the container shows a screen of that type, resumed with its view, and runs what
     * the main looper holds.
     */
    public static void waitForScreen(final ContainerActivity container, final Class<? extends Fragment> type)
            throws Exception {
        // All three conditions must hold at once, so a fragment of the right class that is still
        // being attached does not count. If one of that class is already shown and resumed, the
        // wait ends at once.
        AppHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment shown = shown(container);
                return type.isInstance(shown) && shown.isResumed() && shown.getView() != null;
            }
        });
        AppHarness.idle();
    }

    /** The list a screen shows: a server list or picker (pull to refresh), or a local picker. */
    public static ListView list(Fragment screen) {
        View view = screen.getView().findViewById(R.id.pull_refresh_contact_list);
        return view != null ? ((PullToRefreshListView) view).getRefreshableView()
                : (ListView) screen.getView().findViewById(R.id.simpleListView);
    }

    /** Taps the row at that position of the list (a pull-to-refresh list counts its header). */
    public static void tapRow(ListView list, int position) {
        // The row is drawn afresh with no convert view, so it is not the view on screen, and the
        // position doubles as the item id. On a pull-to-refresh list, position 0 is the header, so
        // the first data row is 1.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHarness.idle();
    }

    /** Taps the first row of the list that shows the text as one of its texts. */
    public static void tapRow(ListView list, String text) {
        // Every position is drawn, headers included, and the text must equal one shown text
        // exactly, so partial texts or EditText contents never match. Among duplicates, the lowest
        // position wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                AppHarness.idle();
                return;
            }
        }
        fail("no row " + text + " in " + rows(list));
    }

    /**
     * Opens the picker behind the form's field, waits until its rows have come, and taps the row
     * showing the value: the picker hands it back to the form.
     */
    public static void pick(ContainerActivity container, int field, String value) throws Exception {
        tap(container, field);
        AppHarness.settle();
        tapRow(list(shown(container)), value);
    }

    /** In the date-time picker that the form's field opens, sets the date, then Next, the time, and OK. */
    public static void pickDateTime(ContainerActivity container, int field, int year, int month, int day,
            int hour, int minute) {
        tap(container, field);
        // The dialog's widgets are reached through its window's decor view because they lie
        // outside the screen's view tree. A missing SlideDateTimePicker tag throws a
        // NullPointerException.
        View picker = ((DialogFragment) container.getSupportFragmentManager()
                .findFragmentByTag("SlideDateTimePicker")).getDialog().getWindow().getDecorView();
        // updateDate takes the month zero-based, as Calendar does: 0 is January and 11 is
        // December.
        find(picker, DatePicker.class, null).updateDate(year, month, day);
        find(picker, TextView.class, "Next").performClick();
        TimePicker time = find(picker, TimePicker.class, null);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        find(picker, TextView.class, "OK").performClick();
        AppHarness.idle();
    }

    /** The first view under root of that type and, unless text is null, showing that text. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        // The list doubles as a queue: children are appended as each view is visited while i walks
        // on, so the search is breadth first and the shallowest match wins, root included.
        List<View> all = new ArrayList<View>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            View view = all.get(i);
            // A non-null text needs type to be a TextView kind, or else the cast throws. Buttons
            // qualify, which is how Next and OK are found.
            if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    all.add(((ViewGroup) view).getChildAt(j));
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    /**
     * The texts of the shown text views under view, labels included, fields and empty views left
     * out, in the order of the tree.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        List<View> views = new ArrayList<View>();
        views.add(view);
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            // INVISIBLE and GONE views are skipped with their whole subtree, since their children
            // are never queued.
            if (v.getVisibility() != View.VISIBLE) {
                continue;
            }
            // EditText is excluded although it extends TextView, which keeps typed values out;
            // text views with empty text add nothing.
            if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).length() > 0) {
                texts.add(((TextView) v).getText().toString());
            }
            if (v instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) {
                    views.add(((ViewGroup) v).getChildAt(j));
                }
            }
        }
        return texts;
    }

    /** Each row of the list, as its adapter draws it: the row's texts joined by spaces. */
    public static List<String> rows(ListView list) {
        return rows(list, " ");
    }

    /** Each row of the list, as its adapter draws it: the row's texts joined by the separator. */
    public static List<String> rows(ListView list, String separator) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row showing Alpha then 001 gives "Alpha 001" with the default separator; a row
            // with no shown text gives an empty string.
            rows.add(String.join(separator, texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }
}
