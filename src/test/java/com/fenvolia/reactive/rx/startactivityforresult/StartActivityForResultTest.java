/*
 * Checks the Rx bridge to startActivityForResult. Subscribing starts ActivityBlankRx, which
 * forwards the caller's intent and request code, and the converter turns its result into the
 * emitted value. Robolectric only records started activities, so the test builds ActivityBlankRx
 * from the recorded intent and idles the main looper to let posted work run. The second test
 * checks how pending launches are matched to blank activities as they are created.
 */
package com.fenvolia.reactive.rx.startactivityforresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenvolia.reactive.ActivityBlankRx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class StartActivityForResultTest {
    @Test
    public void blankActivityStartsTheIntentAndGivesBackTheConvertedResult() {
        TestObserver<String> result = StartActivityForResultKt.startActivityForResult(
                new ArgsStartActivityForResult<>(37, new Intent("com.example.SCAN"), data -> data.getStringExtra("code"), null)).test();
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityBlankRx.class.getName(), launch.getComponent().getClassName());
        ActivityBlankRx blank = Robolectric.buildActivity(ActivityBlankRx.class, launch).setup().get();
        // Idling runs what the blank activity posts on creation, including the forwarded start.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult request = shadowOf(blank).getNextStartedActivityForResult();
        assertEquals("com.example.SCAN", request.intent.getAction());
        assertEquals(37, request.requestCode);
        // Delivering RESULT_OK with the code extra ABC123 goes through the converter, so the
        // observer gets ABC123 and the blank activity finishes.
        shadowOf(blank).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("code", "ABC123"));
        shadowOf(Looper.getMainLooper()).idle();
        result.assertValue("ABC123");
        assertTrue(blank.isFinishing());
    }

    @Test
    public void twoLaunchesBeforeAScreenOpensEachGetOne() {
        TestObserver<ActivityBlankRx> first = ActivityBlankRx.launch().test();
        TestObserver<ActivityBlankRx> second = ActivityBlankRx.launch().test();
        // The activities are built newer first, yet the second launch gets that first one: pending
        // launches are served last in, first out.
        ActivityBlankRx newer = Robolectric.buildActivity(ActivityBlankRx.class).setup().get();
        ActivityBlankRx older = Robolectric.buildActivity(ActivityBlankRx.class).setup().get();
        second.assertValue(newer);
        first.assertValue(older);
    }
}
