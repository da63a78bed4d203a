/*
 * Checks ListPicker shown on an activity and from the application context; in the second case the
 * picker starts a blank activity to host its dialog and that activity is finishing after the pick.
 * A shared helper waits for the dialog and its adapter, then taps the second row.
 */
package app.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fenvolia.common.MenuIds;
import com.fenvolia.common.TestWait;
import com.fenvolia.common.activity.ActivityBlank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ListPickerTest {
    private static ItemList devices() {
        ItemList items = new ItemList();
        // The first constructor argument is what getName returns, as the assertions below expect
        // "aa:02" for the second row.
        items.add(new PickerItem("aa:01", "Headset", null));
        items.add(new PickerItem("aa:02", "Car", null));
        return items;
    }

    /**
     * The dialog and its adapter may appear after show returns, so both are polled before
     * clicking; a click before the adapter exists would find no row.
     */
    private static void pickSecondRow() throws Exception {
        TestWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(MenuIds.listItems);
        TestWait.until(() -> list.getAdapter() != null);
        list.performItemClick(null, 1, 1);
        // The pick callback is run through the main looper, so it is idled before the caller reads
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showPicksAnItem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<PickerItem> picked = new AtomicReference<>();
        ListPicker.show(activity, "Device", devices(), picked::set);
        pickSecondRow();
        assertEquals("aa:02", picked.get().getName());
    }

    @Test
    public void showFromAServiceContextUsesABlankActivityAndFinishesIt() throws Exception {
        AtomicReference<PickerItem> picked = new AtomicReference<>();
        ListPicker.show(RuntimeEnvironment.getApplication(), "Device", devices(), picked::set);
        TestWait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric records the start but does not launch it, so the test builds the blank
        // activity from the captured intent.
        ActivityBlank blank = Robolectric.buildActivity(ActivityBlank.class, started).setup().get();
        pickSecondRow();
        assertEquals("aa:02", picked.get().getName());
        assertTrue(blank.isFinishing());
    }
}
