/*
 * Checks that OK on the simple seek bar dialog hands the bar's current progress to the callback,
 * not the initial 40.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SeekBarDialogsTest {
    @Test
    public void okGivesTheBarsProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts at -1 so a callback that never ran can't pass for a real level.
        AtomicInteger level = new AtomicInteger(-1);
        SeekBarDialogs.showSeekBarDialogSimple(activity, "Transparency", "Set transparency level", 40, level::set, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The seek bar is taken as the layout's last child; the test depends on that layout order.
        ViewGroup layout = (ViewGroup) shadowOf(dialog).getView();
        ((SeekBar) layout.getChildAt(layout.getChildCount() - 1)).setProgress(75);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(75, level.get());
    }
}
