package com.fenvolia.common.browseforstuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvolia.common.MenuIds;
import com.fenvolia.common.R;
import com.fenvolia.common.TestWait;
import com.fenvolia.common.Util;
import com.fenvolia.reactive.ActivityBlankRx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import images.ImageItem;
import images.SelectedImages;

@RunWith(RobolectricTestRunner.class)
public class ActivitySelectImagesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String image(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        return file.getAbsolutePath();
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(MenuIds.recyclerView);
    }

    private static List<String> shownNames(Activity screen) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textName)).getText().toString());
        }
        return names;
    }

    /**
     * Taps the item, then the action of the sheet that opens; gives the sheet's action titles.
     */
    private static List<String> runItemAction(Activity screen, int position, String action) {
        list(screen).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView actions = sheet.findViewById(MenuIds.actionsRecycler);
        List<String> titles = new ArrayList<>();
        View chosen = null;
        for (int i = 0; i < actions.getChildCount(); i++) {
            String title = ((TextView) actions.getChildAt(i).findViewById(R.id.textTitle)).getText().toString();
            titles.add(title);
            if (title.equals(action)) chosen = actions.getChildAt(i);
        }
        chosen.performClick();
        idle();
        assertFalse(sheet.isShowing());
        return titles;
    }

    /**
     * Answers the file picker that the screen started with the given file.
     */
    private static void answerPicker(Activity screen, String path) {
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        idle();
    }

    @Test
    public void selectionRoundTrip() throws Exception {
        String a = image("a.png"), b = image("b.png"), c = image("c.png");
        AtomicReference<SelectedImages> result = new AtomicReference<>();
        Thread caller = new Thread(() -> result.set(ActivitySelectImages.Factory.fromPaths(a, b)));
        caller.start();
        TestWait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityBlankRx blank = Robolectric.buildActivity(ActivityBlankRx.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        ShadowActivity.IntentForResult open = shadowOf(blank).getNextStartedActivityForResult();
        ActivitySelectImages screen = Robolectric.buildActivity(ActivitySelectImages.class, open.intent).setup().get();
        idle();
        assertEquals(List.of("a.png", "b.png"), shownNames(screen));

        runItemAction(screen, 0, "Delete");
        shadowOf(screen).clickMenuItem(MenuIds.showLoading);
        idle();
        answerPicker(screen, c);
        assertEquals(List.of("b.png", "c.png"), shownNames(screen));
        // a drag moves c before b
        ((images.ImageRecyclerAdapter) list(screen).getAdapter()).moveItem(1, 0);
        idle();

        screen.findViewById(R.id.addButton).performClick();
        TestWait.until(screen::isFinishing);
        shadowOf(blank).receiveResult(open.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        caller.join(10000);
        List<String> paths = new ArrayList<>();
        for (ImageItem item : result.get()) paths.add(item.getPath());
        assertEquals(List.of(c, b), paths);
    }

    @Test
    public void listRules() throws Exception {
        SelectedImages images = new SelectedImages();
        for (int i = 0; i < 40; i++) images.add(new ImageItem(image("i" + i + ".png")));
        Intent intent = Util.createIntent(images).setClass(app, ActivitySelectImages.class);
        ActivitySelectImages screen = Robolectric.buildActivity(ActivitySelectImages.class, intent).setup().get();
        idle();

        // zoom: a wider cell gives fewer columns; the mode toggle goes from grid to list
        int columns = ((GridLayoutManager) list(screen).getLayoutManager()).getSpanCount();
        screen.getViewModel().onScaleChanged(2f);
        idle();
        assertTrue(((GridLayoutManager) list(screen).getLayoutManager()).getSpanCount() < columns);
        shadowOf(screen).clickMenuItem(MenuIds.toggleListMode);
        idle();
        assertFalse(list(screen).getLayoutManager() instanceof GridLayoutManager);

        // a refresh reloads the list and stops the spinner
        SwipeRefreshLayout swipe = screen.findViewById(MenuIds.swipeRefresh);
        swipe.setRefreshing(true);
        screen.getViewModel().refresh();
        idle();
        assertFalse(swipe.isRefreshing());

        // the position at the start of a load is saved, and a new screen scrolls back to it
        list(screen).scrollToPosition(30);
        idle();
        shadowOf(screen).clickMenuItem(MenuIds.showLoading);
        idle();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        int saved = screen.getViewModel().getState().getSavedPosition().getIndex();
        assertNotEquals(0, saved);
        ActivitySelectImages again = Robolectric.buildActivity(ActivitySelectImages.class, intent).setup().get();
        idle();
        assertEquals(saved, ((androidx.recyclerview.widget.LinearLayoutManager) list(again).getLayoutManager()).findFirstVisibleItemPosition());

        // the item actions: Edit picks a replacement for the image
        String d = image("d.png");
        assertEquals(List.of("Delete", "Edit"), runItemAction(again, saved, "Edit"));
        answerPicker(again, d);
        assertEquals("d.png", ((TextView) list(again).findViewHolderForAdapterPosition(saved).itemView.findViewById(R.id.textName)).getText().toString());
    }
}
