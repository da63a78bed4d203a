/*
 * Robolectric tests of the image selection screen: the round trip from a blocking caller through a
 * blank Rx activity to the screen and back, adding images from the document picker, app icons and
 * a file URL, copying a content file, and the list's zoom, mode, refresh, scroll and edit
 * behaviour. Helpers tap views and wait on dialogs by title, because many steps finish on
 * background threads and then post to the main looper. A final test checks that queryRows keeps
 * long and double values.
 */
package com.fenvolia.common.browseforstuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvolia.common.CommonExtensionsKt;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.picker.PickerItem;
import images.ImageItem;
import images.SelectedImages;

@RunWith(RobolectricTestRunner.class)
public class ActivitySelectImagesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs everything queued on the main looper, so clicks and posted updates take effect before
     * the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes an 8x8 red PNG into the app's files directory and returns its absolute path, so each
     * test has real image files to load.
     */
    private String image(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(MenuIds.recyclerView);
    }

    /**
     * Reads the names only from attached children, so it lists just the rows that are laid out, in
     * their on-screen order.
     */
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
        // The item must already be laid out; otherwise no view holder is found at that position.
        list(screen).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // The sheet opened by the tap is taken to be the latest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView actions = sheet.findViewById(MenuIds.actionsRecycler);
        List<String> titles = new ArrayList<>();
        View chosen = null;
        for (int i = 0; i < actions.getChildCount(); i++) {
            String title = ((TextView) actions.getChildAt(i).findViewById(R.id.textTitle)).getText().toString();
            titles.add(title);
            if (title.equals(action)) chosen = actions.getChildAt(i);
        }
        // The action must be one of the sheet's titles, or there is nothing to click.
        chosen.performClick();
        idle();
        // Choosing any action closes the sheet.
        assertFalse(sheet.isShowing());
        return titles;
    }

    /**
     * Answers the document picker, chosen as the source, with the given file.
     */
    private static void answerPicker(String path) throws Exception {
        // A single file is answered through setData, unlike the multiple-selection ClipData in
        // selectionRoundTrip.
        ActivityBlankRx picker = chooseFiles();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        idle();
    }

    /**
     * Waits until the latest alert dialog is showing and has exactly this title, because dialogs
     * appear after background work and older ones stay on record as "latest".
     */
    private static AlertDialog dialogTitled(String title) throws Exception {
        TestWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks the row with that label or name in the list dialog with that title. */
    private static void pick(String title, String row) throws Exception {
        ListView rows = dialogTitled(title).findViewById(MenuIds.listItems);
        // The rows are filled in asynchronously, so the adapter is waited for first.
        TestWait.until(() -> rows.getAdapter() != null);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            PickerItem item = (PickerItem) rows.getAdapter().getItem(i);
            // A row matches by either its label or its name, and every matching row is clicked.
            if (row.equals(item.getLabel()) || row.equals(item.getName())) rows.performItemClick(null, i, i);
        }
        idle();
    }

    /** Picks the source in the add chooser ("App Icons", "Ipack Icons", "Files", "File URL"). */
    private static void chooseSource(String label) throws Exception {
        pick("Browsing for files...", label);
    }

    /** Chooses Files: past the instructions, Android's document picker is started. */
    private static ActivityBlankRx chooseFiles() throws Exception {
        chooseSource("Files");
        // the instructions before the picker have no title
        dialogTitled("").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Peeking leaves the intent queued, so the next line can still take it to build the blank
        // activity.
        TestWait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityBlankRx picker = Robolectric.buildActivity(ActivityBlankRx.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TestWait.until(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        // Confirms that the picker is Android's ACTION_OPEN_DOCUMENT before the test answers it.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(picker).peekNextStartedActivityForResult().intent.getAction());
        return picker;
    }

    /**
     * Empty views count as blank; otherwise the view is drawn into a bitmap of its size and the
     * alpha of the centre pixel is checked, at (20, 20) for a 40x40 view.
     */
    private static boolean hasPixels(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) return false;
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return Color.alpha(drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2)) > 0;
    }

    /**
     * Native graphics make Bitmap compression and drawing produce real pixels, which image() and
     * hasPixels rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectionRoundTrip() throws Exception {
        String a = image("a.png"), b = image("b.png"), c = image("c.png");
        AtomicReference<SelectedImages> result = new AtomicReference<>();
        // fromPaths blocks until the screen returns, so it runs on its own thread while the test
        // plays the screens on the main looper.
        Thread caller = new Thread(() -> result.set(ActivitySelectImages.Factory.fromPaths(a)));
        caller.start();
        TestWait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The blank Rx activity is the first thing started; it then starts the selection screen
        // for a result.
        ActivityBlankRx blank = Robolectric.buildActivity(ActivityBlankRx.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        ShadowActivity.IntentForResult open = shadowOf(blank).getNextStartedActivityForResult();
        ActivitySelectImages screen = Robolectric.buildActivity(ActivitySelectImages.class, open.intent).setup().get();
        idle();
        // Only "a.png" was passed in, so it is the one entry shown.
        assertEquals(List.of("a.png"), shownNames(screen));
        // Deleting the only image leaves the list empty before new ones are added.
        runItemAction(screen, 0, "Delete");

        // Add images: Files, and the document picker answers with two images.
        shadowOf(screen).clickMenuItem(MenuIds.showLoading);
        // Goes through the add chooser and the instructions dialog to reach the document picker.
        ActivityBlankRx picker = chooseFiles();
        // A ClipData with two URIs is how the picker returns more than one document.
        ClipData picked = ClipData.newRawUri(null, Uri.fromFile(new File(b)));
        picked.addItem(new ClipData.Item(Uri.fromFile(new File(c))));
        Intent data = new Intent();
        data.setClipData(picked);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        // The two picked images replace the deleted one, in the order they were picked.
        TestWait.until(() -> shownNames(screen).equals(List.of("b.png", "c.png")));
        // Picasso hands its results over in batches, 200 ms apart on the device's clock.
        TestWait.until(() -> {
            // Each poll advances the clock 100 ms, so two polls cover one 200 ms batch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return hasPixels(list(screen).getChildAt(0).findViewById(R.id.imageThumbnail));
        });

        // Add an app's icon.
        shadowOf(screen).clickMenuItem(MenuIds.showLoading);
        chooseSource("App Icons");
        // The test app itself is chosen, by its package name, as the app whose icon is added.
        pick("Select App", app.getPackageName());
        TestWait.until(() -> shownNames(screen).size() == 3);

        // File URL answered with an empty field: the screen stays up and lists the entry.
        shadowOf(screen).clickMenuItem(MenuIds.showLoading);
        chooseSource("File URL");
        dialogTitled("File URL").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The empty URL still adds an entry, making four.
        TestWait.until(() -> shownNames(screen).size() == 4);

        // Confirming finishes the screen with its result.
        screen.findViewById(R.id.addButton).performClick();
        TestWait.until(screen::isFinishing);
        // Hands the screen's result back to the blank activity, which is what lets fromPaths
        // return on the caller thread.
        shadowOf(blank).receiveResult(open.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Waits up to ten seconds for fromPaths to return before its result is read.
        caller.join(10000);
        List<String> paths = new ArrayList<>();
        for (ImageItem item : result.get()) paths.add(item.getPath());
        // The app icon is stored as "app-icon:" plus the package name, and the empty URL as an
        // empty path.
        assertEquals(List.of(b, c, "app-icon:" + app.getPackageName(), ""), paths);
    }

    @Test
    public void aPickedContentFileIsCopiedAndItsStreamClosed() throws Exception {
        Uri uri = Uri.parse("content://com.example.documents/photo.png");
        AtomicBoolean closed = new AtomicBoolean();
        // The stream flags when it is closed, so the test can check that copying closes it.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}) {
            @Override
            public void close() {
                closed.set(true);
            }
        });
        // with no images the screen opens the add chooser at once
        ActivitySelectImages screen = Robolectric.buildActivity(ActivitySelectImages.class, Util.createIntent(new SelectedImages()).setClass(app, ActivitySelectImages.class)).setup().get();
        ActivityBlankRx picker = chooseFiles();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        // A content URI has no usable file path, so the screen asks first; confirming lets it copy
        // the file.
        dialogTitled("Problematic File Path").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The entry is named after the URI's last path segment.
        TestWait.until(() -> shownNames(screen).equals(List.of("photo.png")));
        assertTrue(closed.get());
    }

    @Test
    public void listRules() throws Exception {
        SelectedImages images = new SelectedImages();
        // Forty images make the list longer than the screen, so it can be scrolled to position 30.
        for (int i = 0; i < 40; i++) images.add(new ImageItem(image("i" + i + ".png")));
        Intent intent = Util.createIntent(images).setClass(app, ActivitySelectImages.class);
        ActivitySelectImages screen = Robolectric.buildActivity(ActivitySelectImages.class, intent).setup().get();
        idle();

        // zoom: a wider cell gives fewer columns; the mode toggle goes from grid to list
        int columns = ((GridLayoutManager) list(screen).getLayoutManager()).getSpanCount();
        // Doubling the scale widens each cell, so fewer columns fit.
        screen.getViewModel().onScaleChanged(2f);
        idle();
        assertTrue(((GridLayoutManager) list(screen).getLayoutManager()).getSpanCount() < columns);
        // Toggling from grid mode gives a layout manager that is not a GridLayoutManager.
        shadowOf(screen).clickMenuItem(MenuIds.toggleListMode);
        idle();
        assertFalse(list(screen).getLayoutManager() instanceof GridLayoutManager);

        // a refresh reloads the list and stops the spinner
        SwipeRefreshLayout swipe = screen.findViewById(MenuIds.swipeRefresh);
        // The spinner is turned on by hand so that the test can see refresh turn it off.
        swipe.setRefreshing(true);
        screen.getViewModel().refresh();
        idle();
        assertFalse(swipe.isRefreshing());

        // the position at the start of a load is saved, and a new screen scrolls back to it
        list(screen).scrollToPosition(30);
        idle();
        // Starting a load saves the current scroll position.
        shadowOf(screen).clickMenuItem(MenuIds.showLoading);
        idle();
        // Cancelling the chooser is enough; the position was saved when the load began.
        dialogTitled("Browsing for files...").cancel();
        int saved = screen.getViewModel().getState().getSavedPosition().getIndex();
        assertNotEquals(0, saved);
        // A new screen with the same intent should open scrolled to the saved item.
        ActivitySelectImages again = Robolectric.buildActivity(ActivitySelectImages.class, intent).setup().get();
        idle();
        assertEquals(saved, ((androidx.recyclerview.widget.LinearLayoutManager) list(again).getLayoutManager()).findFirstVisibleItemPosition());

        // the item actions: Edit picks a replacement for the image
        String d = image("d.png");
        // The sheet offers exactly Delete and Edit, in that order.
        assertEquals(List.of("Delete", "Edit"), runItemAction(again, saved, "Edit"));
        // Edit goes through the same Files picker, answered with d.png.
        answerPicker(d);
        // The edited row keeps its position and now shows the new file's name.
        TestWait.until(() -> "d.png".equals(((TextView) list(again).findViewHolderForAdapterPosition(saved).itemView.findViewById(R.id.textName)).getText().toString()));
    }

    /** Answers every query with one row: a 64-bit number and a double. */
    public static class RowsProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"date", "latitude"});
            // A long above the int range and a double with six decimals, so any narrowing to int
            // or float would change the values.
            cursor.addRow(new Object[]{1700000000123L, 52.520008});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void queryRowsKeepsLongAndDoubleValues() {
        // Registers the provider under the authority that the query URI below uses.
        Robolectric.setupContentProvider(RowsProvider.class, "com.fenvolia.test.rows");
        Map<String, Serializable> row = CommonExtensionsKt.queryRows(app, Uri.parse("content://com.fenvolia.test.rows"), null, null, null, 1).get(0);
        // assertEquals compares objects here, so the row must hold a Long and a Double, not an
        // Integer or a Float.
        assertEquals(1700000000123L, row.get("date"));
        assertEquals(52.520008, row.get("latitude"));
    }
}
