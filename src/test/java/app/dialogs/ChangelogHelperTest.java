/*
 * Checks that the changelog helper shows no alert while the stored last-run version matches the
 * app's, asks once it differs, and that the negative button of that alert leads to the changelog.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.fenvolia.common.BooleanPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangelogHelperTest {
    @Test
    public void showsTheUpdateAlertOnlyAfterTheVersionChanged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Neither the first call nor a repeated one shows an alert on a fresh install.
        ChangelogHelper.showChangelogIfNeeded(activity);
        ChangelogHelper.showChangelogIfNeeded(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An older version under the key the helper reads makes the next call see an update from
        // 0.9 to 1.0.
        BooleanPrefs.setString(activity, "lastRunVersion", "0.9");
        ChangelogHelper.showChangelogIfNeeded(activity);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Updated to version 1.0. Want to see what is new?", shadowOf(alert).getMessage().toString());

        // The negative button, not the positive one, is the path that opens the dialog titled
        // Changelog.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Changelog", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
