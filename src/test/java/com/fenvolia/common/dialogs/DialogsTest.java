/*
 * Robolectric tests that drive the library's dialogs on one activity and then check what they
 * return or store. Each test finds the dialog it just opened through the latest-dialog accessors
 * of ShadowDialog or ShadowAlertDialog, and clicks its widgets directly. Callbacks that go through
 * the main looper only run after idle(), so tests call it before asserting. The date-time picker
 * hands back its result from a worker thread, and the test polls with TestWait until each picker
 * is showing.
 */
package com.fenvolia.common.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.widget.CheckBox;

import com.fenvolia.common.R;
import com.fenvolia.common.TestWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a freshly created,
     * started and resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Robolectric keeps the main looper paused, so tasks posted to it stay queued until this call
     * runs them all.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickDateTimeAsksForTheDateThenTheTime() throws Exception {
        AtomicReference<DialogDateTimePicker.DateTimeResult> picked = new AtomicReference<>();
        // pickDateTime runs on a worker thread so the test thread stays free to find and click
        // both pickers while the call waits for its result.
        Thread worker = new Thread(() -> picked.set(DialogDateTimePicker.pickDateTime(activity, "When", null)));
        worker.start();
        TestWait.until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 4 is May, which is why the expected text reads
        // 2024-05-17.
        date.updateDate(2024, 4, 17);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestWait.until(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        // The date dialog must already be closed when the time dialog appears.
        assertFalse(date.isShowing());
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        // If pickDateTime has not returned after 5 seconds, picked is still null and the assertion
        // below fails.
        worker.join(5000);
        // The hour 9 and minute 5 are zero-padded to 09:05 in the formatted result.
        assertEquals("2024-05-17 09:05", picked.get().toString());
    }

    @Test
    public void singleChoiceReturnsTheTappedEntrysId() {
        DialogSingleChoiceEntries entries = new DialogSingleChoiceEntries();
        entries.add(new DialogSingleChoiceEntry("low", "Low"));
        entries.add(new DialogSingleChoiceEntry("high", "High"));
        AtomicReference<String> chosen = new AtomicReference<>();
        new DialogSingleChoice(activity, "Priority", entries, 0, false).show(chosen::set);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Position 1 is the second entry, so confirming with the positive button should report the
        // id "high" once idle() has run the handler.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("high", chosen.get());
    }

    @Test
    public void multiChoiceMarksTheCheckedEntries() {
        ArrayList<DialogMultiChoiceEntry> entries = new ArrayList<>(Arrays.asList(new DialogMultiChoiceEntry("QR", false), new DialogMultiChoiceEntry("EAN", false)));
        AtomicBoolean ok = new AtomicBoolean();
        new DialogMultiChoice(activity, "Formats", entries).show(() -> ok.set(true));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The row view at position 1 is passed so the list toggles that entry, and only EAN ends
        // up selected while QR stays unselected.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ok.get());
        assertFalse(entries.get(0).isSelected());
        assertTrue(entries.get(1).isSelected());
    }

    @Test
    public void instructionsStayHiddenOnceDontShowIsChecked() {
        AtomicBoolean closed = new AtomicBoolean();
        // Both dialogs use the key "howtoscan", so the don't-show flag saved by the first one
        // applies to the second.
        DialogInstructions first = new DialogInstructions(activity, "howtoscan", "How to Use", "Point the camera at a code", () -> closed.set(true), null);
        first.show();
        assertTrue(first.isShowing());
        ((CheckBox) first.findViewById(R.id.checkboxDontShow)).setChecked(true);
        first.findViewById(R.id.buttonClose).performClick();
        assertTrue(closed.get());
        assertFalse(DialogInstructions.willShowDialog(activity, "howtoscan"));

        closed.set(false);
        DialogInstructions second = new DialogInstructions(activity, "howtoscan", "How to Use", "Point the camera at a code", () -> closed.set(true), null);
        second.show();
        // With the flag set, show() does not display the dialog, yet the close callback still runs
        // at once.
        assertFalse(second.isShowing());
        assertTrue(closed.get());
    }

    @Test
    public void progressShowsUntilFinished() {
        DialogProgress progress = DialogProgress.show(activity, "Please Wait", "Fetching Achievements...");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // finished() only takes effect on the dialog after the looper runs, which is why idle()
        // comes before the check.
        progress.finished();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressTextSetRightAfterShowIsShown() {
        DialogProgress progress = DialogProgress.show(activity, "Please Wait", "Fetching Achievements...");
        // The text is changed before the looper has run the show, and the dialog must still end up
        // with the newer message.
        progress.setText("Almost done");
        idle();
        assertEquals("Almost done", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void tutorialShowsEachStepOnce() {
        DialogTutorial.show(activity, "scan", 3, 1);
        Dialog step1 = ShadowDialog.getLatestDialog();
        assertTrue(step1 instanceof DialogTutorial && step1.isShowing());
        step1.dismiss();

        // Showing the same step again after it was dismissed creates no new dialog, so the latest
        // dialog is still step1.
        DialogTutorial.show(activity, "scan", 3, 1);
        assertTrue(step1 == ShadowDialog.getLatestDialog());
        // A different step number for the same key does open a new dialog.
        DialogTutorial.show(activity, "scan", 3, 2);
        assertTrue(ShadowDialog.getLatestDialog() != step1 && ShadowDialog.getLatestDialog().isShowing());
    }
}
