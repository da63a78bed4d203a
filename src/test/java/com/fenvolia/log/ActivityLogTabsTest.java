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
    @Test
    public void showsLoggedMessageUnderItsCategoryAndClearEmptiesIt() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        ActivityLogTabs.clearAllLogs(context);
        ActivityLogTabs.addLog(context, "Scanned ABC123", "Scan");
        TestWait.until(() -> LogDatabase.getInstance(context).readAll().size() == 1);

        try (ActivityController<ActivityLogTabs> controller = Robolectric.buildActivity(ActivityLogTabs.class).setup()) {
            ActivityLogTabs activity = controller.get();
            Spinner spinner = activity.findViewById(MenuIds.spinnerCategory);
            ListView list = activity.findViewById(MenuIds.listLogs);
            TestWait.until(() -> "Scan".equals(spinner.getSelectedItem()));
            assertEquals("Scanned ABC123", ((LogEntry) list.getAdapter().getItem(0)).getMessage());

            MenuItem clear = new RoboMenuItem(MenuIds.menuClear);
            activity.onOptionsItemSelected(clear);
            TestWait.until(() -> "No Logs".equals(spinner.getSelectedItem()));
            assertFalse(spinner.isEnabled());
            assertEquals("No Logs.", ((LogEntry) list.getAdapter().getItem(0)).getMessage());
        }
    }
}
