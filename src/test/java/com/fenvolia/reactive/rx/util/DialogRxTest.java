/*
 * Exercises each DialogRx dialog as a caller would: subscribe with test(), let the main looper
 * show the dialog, press a button or cancel, then check the emitted value. A positive or chosen
 * answer emits its value. A cancel, or the text prompt's negative button, ends in an RxException
 * that handleRxError reports as handled. The helpers keep the order idle, act, idle, so the dialog
 * exists before it is touched and the result reaches the observer before it is checked. The last
 * test shows that a checked don't-show-again box makes the next call emit Ok without a new dialog.
 */
package com.fenvolia.reactive.rx.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvolia.common.MenuIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import app.picker.PickerItem;
import io.reactivex.observers.TestObserver;
import s5.RxException;

/**
 * Each dialog kind as callers use it: a choice gives its value, a cancel gives the silent RxException.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogRxTest {
    /**
     * Each test instance gets a freshly set-up Activity to host its dialogs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog shown() {
        // Dialogs may be shown from posted work, so the looper is drained before asking for the
        // latest one.
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(int button) {
        shown().getButton(button).performClick();
        // Idling after the click lets the button's handler deliver the value to the observer.
        idle();
    }

    private static void cancel() {
        shown().cancel();
        idle();
    }

    private static void assertSilentCancel(TestObserver<?> observer) {
        observer.assertError(RxException.class);
        // handleRxError returning true marks this error as one a caller can drop without reporting
        // it.
        assertTrue(DialogRx.handleRxError(observer.errors().get(0)));
    }

    @Test
    public void askConfirm() {
        TestObserver<Boolean> ok = DialogRx.askConfirm(activity, "Title", "Message").test();
        click(AlertDialog.BUTTON_POSITIVE);
        ok.assertValue(true);

        TestObserver<Boolean> cancelled = DialogRx.askConfirm(activity, "Title", "Message").test();
        cancel();
        assertSilentCancel(cancelled);
    }

    @Test
    public void showYesNoChoiceTellsNoFromCancel() {
        // Here the negative button is a real answer, false, kept apart from a cancel, which
        // errors.
        TestObserver<Boolean> no = DialogRx.showYesNoChoice(activity, "Title", "Add or replace?", "Add", "Replace").test();
        click(AlertDialog.BUTTON_NEGATIVE);
        no.assertValue(false);

        TestObserver<Boolean> cancelled = DialogRx.showYesNoChoice(activity, "Title", "Add or replace?", "Add", "Replace").test();
        cancel();
        assertSilentCancel(cancelled);
    }

    @Test
    public void askYesNo() {
        TestObserver<Boolean> yes = DialogRx.askYesNo(activity, "License", "Release it?").test();
        click(AlertDialog.BUTTON_POSITIVE);
        yes.assertValue(true);

        TestObserver<Boolean> cancelled = DialogRx.askYesNo(activity, "License", "Release it?").test();
        cancel();
        assertSilentCancel(cancelled);
    }

    @Test
    public void showThreeChoiceDialog() {
        TestObserver<DialogRx.ThreeChoices> third = DialogRx.showThreeChoiceDialog(activity, "Ads", "Tailor ads?", "Yes", "No", "Learn More").test();
        // The neutral button maps to ThreeChoices.three.
        click(AlertDialog.BUTTON_NEUTRAL);
        third.assertValue(DialogRx.ThreeChoices.three);

        TestObserver<DialogRx.ThreeChoices> cancelled = DialogRx.showThreeChoiceDialog(activity, "Ads", "Tailor ads?", "Yes", "No", "Learn More").test();
        cancel();
        assertSilentCancel(cancelled);
    }

    @Test
    public void showTextPrompt() {
        TestObserver<String> typed = DialogRx.showTextPrompt(activity, "File Name", "Name it", null).test();
        // The prompt's field is found by walking the dialog's decor view tree to the first
        // EditText.
        findEditText(shown().getWindow().getDecorView()).setText("notes.txt");
        click(AlertDialog.BUTTON_POSITIVE);
        typed.assertValue("notes.txt");

        TestObserver<String> cancelled = DialogRx.showTextPrompt(activity, "File Name", "Name it", null).test();
        // In the text prompt the negative button cancels, so it errors like a dismissal.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertSilentCancel(cancelled);
    }

    /**
     * Depth-first search that returns the first EditText it meets, or null when the tree has none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void chooseFromListGivesThePickedElement() {
        TestObserver<String> picked = DialogRx.chooseFromList(activity, "Language", false, Arrays.asList("en", "fr", "de"),
                code -> new PickerItem(code, code.toUpperCase(), null)).test();
        ListView list = shown().findViewById(MenuIds.listItems);
        // Idle so the list's rows are in place before the click.
        idle();
        // Position 1 of en, fr, de picks fr; a null view and id 0 are enough for performItemClick
        // to reach the item listener.
        list.performItemClick(null, 1, 0);
        idle();
        picked.assertValue("fr");

        TestObserver<String> cancelled = DialogRx.chooseFromList(activity, "Language", false, Arrays.asList("en", "fr"),
                code -> new PickerItem(code, code, null)).test();
        cancel();
        assertSilentCancel(cancelled);
    }

    @Test
    public void showButtonDialogIsSkippedOnceDontShowAgainIsChecked() {
        // Both calls share these params and so the same key, which ties the second call to the
        // choice made in the first.
        DialogRx.DialogParams params = new DialogRx.DialogParams(activity, "pickimagefrompathnotshortcuts", "Make sure the image works");
        TestObserver<DialogRx.DialogButton> first = DialogRx.showButtonDialog(params).test();
        ((CheckBox) shown().findViewById(MenuIds.dontShowAgain)).setChecked(true);
        click(AlertDialog.BUTTON_POSITIVE);
        first.assertValue(DialogRx.DialogButton.Ok);

        // shown() returns the latest dialog; if the second call opened one, the identity check
        // below would fail.
        AlertDialog before = shown();
        // With the box checked, the second call emits Ok at once.
        DialogRx.showButtonDialog(params).test().assertValue(DialogRx.DialogButton.Ok);
        assertTrue(before == shown());
    }
}
