/*
 * Checks that pickFiles asks the system with a get-content intent, turns a returned file Uri into
 * its plain path and completes, and that a second pick on the same activity builds its request
 * from its own options rather than the first call's.
 */
package app.picker2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class FilePickerDialogTest {
    @Test
    public void returnsThePickedFilesPath() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // test() subscribes at once, but the request is only started after the main looper is
        // idled.
        TestObserver<String> paths = FilePickerDialog.pickFiles(activity, new FilePickerDialog.PickOptions().setAllowMultiple(false)).test();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/Download/license.txt")));
        shadowOf(Looper.getMainLooper()).idle();
        paths.assertValue("/sdcard/Download/license.txt").assertComplete();

        // a second pick on the same activity asks with its own options
        FilePickerDialog.pickFiles(activity, new FilePickerDialog.PickOptions().setAllowMultiple(true)).test();
        shadowOf(Looper.getMainLooper()).idle();
        // The extra reads true here while the first request asked with false, showing the new
        // options took effect.
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
    }
}
