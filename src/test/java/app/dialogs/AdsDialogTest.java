/*
 * Opens the ads dialog on a Robolectric activity and checks its header text and its two app rows,
 * that tapping a row starts a market intent for that app, and that the close button runs the
 * dismiss callback given to showAds.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolia.common.MenuIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AdsDialogTest {
    @Test
    public void listsTheAppsAndARowOpensItsStorePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean dismissed = new AtomicBoolean();
        AdsDialog dialog = AdsDialog.showAds(activity, true, () -> dismissed.set(true));
        // The dialog fills its views through posted work, so the main looper is idled before the
        // header and adapter are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) dialog.findViewById(MenuIds.header)).getText().toString().startsWith("These are not generic ads"));
        ListView list = dialog.findViewById(MenuIds.adsList);
        assertEquals(2, list.getAdapter().getCount());

        // Row 1 is the second app; the view comes from the adapter so the click carries a real row
        // view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("market://details?id=com.example.autobarcode", shadowOf(activity).getNextStartedActivity().getDataString());

        dialog.findViewById(MenuIds.close).performClick();
        // The dismiss callback is reached through the looper, so it is idled again before the flag
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed.get());
    }
}
