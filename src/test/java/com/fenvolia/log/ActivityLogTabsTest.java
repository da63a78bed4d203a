/*
 * Logs one message under the Scan category through ActivityLogTabs.addLog and waits until
 * LogDatabase holds it. It then opens the activity, picks that category in the spinner and checks
 * that the list shows the message. Clearing from the options menu is then expected to leave the
 * spinner disabled on No Logs, with a placeholder entry in the list. The waits poll with TestWait
 * because logging and loading finish off the test thread.
 */
package com.fenvolia.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Spinner;

import com.fenvolia.common.MenuIds;
import com.fenvolia.common.TestWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityLogTabsTest {
    private static int indexOf(Spinner spinner, String title) {
        // Linear scan over the adapter's titles; -1 means the category is not loaded yet.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (title.equals(spinner.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    @Test
    public void showsLoggedMessageUnderItsCategoryAndClearEmptiesIt() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Starting from an empty log keeps entries from earlier tests out of the list.
        ActivityLogTabs.clearAllLogs(context);
        ActivityLogTabs.addLog(context, "Scanned ABC123", "Scan");
        // addLog stores in the background, so the test waits for the row before opening the screen
        // that reads it.
        TestWait.until(() -> LogDatabase.getInstance(context).readAll().stream().anyMatch(entry -> "Scan".equals(entry.getCategory())));

        try (ActivityController<ActivityLogTabs> controller = Robolectric.buildActivity(ActivityLogTabs.class).setup()) {
            ActivityLogTabs activity = controller.get();
            Spinner spinner = activity.findViewById(MenuIds.spinnerCategory);
            ListView list = activity.findViewById(MenuIds.listLogs);
            // Other parts of the app may log meanwhile: pick the Scan tab as a user would.
            TestWait.until(() -> indexOf(spinner, "Scan") >= 0);
            spinner.setSelection(indexOf(spinner, "Scan"));
            // Item 0 is expected to be this message, the only one logged under Scan since the
            // clear.
            TestWait.until(() -> "Scanned ABC123".equals(((LogEntry) list.getAdapter().getItem(0)).getMessage()));

            // A RoboMenuItem carrying the clear id drives the same handler as a tap on that menu
            // entry.
            MenuItem clear = new RoboMenuItem(MenuIds.menuClear);
            activity.onOptionsItemSelected(clear);
            TestWait.until(() -> "No Logs".equals(spinner.getSelectedItem()));
            assertFalse(spinner.isEnabled());
            // The emptied list keeps one placeholder entry instead of showing no rows.
            assertEquals("No Logs.", ((LogEntry) list.getAdapter().getItem(0)).getMessage());
        }
    }
}
