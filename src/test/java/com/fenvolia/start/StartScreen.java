/*
 * start() runs the whole capture in order: an optional log message, the screen lookup in
 * screenClass, the intent extras, activity setup, advancing the clock, drawing and printing.
 * printTexts then walks the drawn view tree recursively. All input comes from system properties,
 * so one run handles one screen and writes one file named after that screen's simple class name.
 */
package com.fenvolia.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fenvolia.log.ActivityLogTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric: boots the Application, opens the launcher screen (or the
 * screen named by -Dscreen=class), writes a PNG of it to target/screens and prints its texts.
 * -Dlog=text logs a message first, and each -Dextra.NAME=value becomes a string extra of the
 * screen's intent. Run through the README's start command, not the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartScreen {
    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        String log = System.getProperty("log");
        if (log != null && !log.isEmpty()) {
            ActivityLogTabs.logMessage(app, log);
            Thread.sleep(500);
        }
        Class<? extends Activity> screen = screenClass(app);
        Intent intent = new Intent(app, screen);
        // A property extra.mode=dark becomes the extra mode with value dark, because the
        // six-character prefix is cut off.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("extra.")) intent.putExtra(name.substring("extra.".length()), System.getProperty(name));
        }
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup()) {
            // The device's clock moves with the waits, so delayed work (Picasso's images) lands.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            View root = controller.get().getWindow().getDecorView();
            // The @Config qualifiers give a 411 by 731 dp screen at xhdpi, which is 2 pixels per
            // dp, so a window that fills it makes an 822 by 1462 pixel bitmap.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative, so the file lands under the working directory, and a rerun for
            // the same screen overwrites it.
            File out = new File("target/screens/" + screen.getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("SCREEN " + screen.getName() + " -> " + out.getAbsolutePath());
            System.out.println("TITLE " + controller.get().getTitle());
            printTexts(root);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(android.content.Context app) throws ClassNotFoundException {
        String name = System.getProperty("screen");
        if (name == null || name.isEmpty()) {
            // With no screen property, the first activity that answers MAIN/LAUNCHER in this
            // package is used; an empty list makes get(0) throw IndexOutOfBoundsException.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
            name = found.get(0).activityInfo.name;
        }
        // The cast is unchecked, so a class that is not an Activity is not caught here; an unknown
        // name throws ClassNotFoundException.
        return (Class<? extends Activity>) Class.forName(name);
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped with its whole subtree, because the return
        // comes before its children are visited.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("TEXT " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
