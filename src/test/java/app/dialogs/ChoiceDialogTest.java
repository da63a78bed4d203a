/*
 * Drives ChoiceDialog two ways: shown on an activity with a result callback and a cancel runnable,
 * and through the blocking choose call from the application context, where the dialog is hosted by
 * an ActivityBlank that finishes after the pick. Results land in atomic holders because callbacks
 * and a worker thread write them while the test thread reads.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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
public class ChoiceDialogTest {
    /**
     * Values differ from labels, so the assertions prove that the value, not the shown label,
     * comes back.
     */
    private static ChoiceItems sounds() {
        ChoiceItems items = new ChoiceItems();
        items.add(new ChoiceItem("beep.ogg", "Beep"));
        items.add(new ChoiceItem("chime.ogg", "Chime"));
        return items;
    }

    @Test
    public void okModeReturnsTheTappedItemAndCancelRunsOnCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        AtomicReference<Boolean> cancelled = new AtomicReference<>(false);
        new ChoiceDialog(activity, "Sound", sounds(), 0, false).show(result::set, () -> cancelled.set(true));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping row 1 only selects it; the value is handed over when the positive button is
        // pressed, so the expected result is the second item's value.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("chime.ogg", result.get());

        new ChoiceDialog(activity, "Sound", sounds(), 0, false).show(result::set, () -> cancelled.set(true));
        // Cancelling the dialog itself, without any button, must run the cancel runnable.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.get());
    }

    @Test
    public void chooseFromAServiceContextHostsTheDialogInABlankActivity() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AtomicReference<ChoiceItem> chosen = new AtomicReference<>();
        // choose blocks until answered, so it runs on its own thread; the test thread stays free
        // to build the host activity and tap the row.
        Thread worker = new Thread(() -> chosen.set(ChoiceDialog.choose(app, "Select Sound", sounds())));
        worker.start();
        // With no activity to show the dialog on, choose starts one; Robolectric only records the
        // intent, so the test waits for it.
        TestWait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityBlank.class.getName(), started.getComponent().getClassName());
        // Building the activity from the recorded intent is what lets the dialog appear.
        ActivityBlank blank = Robolectric.buildActivity(ActivityBlank.class, started).setup().get();

        TestWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        // The timeout keeps a choose that never returns from hanging the run; the assertion then
        // fails on a null result.
        worker.join(5000);
        assertEquals("chime.ogg", chosen.get().getValue());
        assertTrue(blank.isFinishing());
    }
}
