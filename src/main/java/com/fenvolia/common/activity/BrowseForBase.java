/*
 * Base for helpers that fill an EditTextPreference with a value the user picks. The public
 * constructor hooks preference clicks through PreferenceClickChain into promptForValue, which asks
 * for confirmation, may ask whether to add to or replace existing text, and then calls the
 * subclass's pick. Subclasses report a value through setResult, setResultValue (as JSON) or
 * handleActivityResult (a string extra). The value is handed through ThreadUtil.runInBackground
 * and a MainThreadPoster before applyText writes it. replaceExisting is set by the add/replace
 * dialog and read later by applyText.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;

import app.dialogs.AlertDialogs;
import app.picker2.ThreadUtil;

import com.fenvolia.common.GsonHolder;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.PreferenceClickChain;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

import callbacks.Callback;

public abstract class BrowseForBase {
    private EditTextPreference preference;
    protected int requestCode;
    protected Activity activity;
    private boolean appendable;
    private boolean replaceExisting;

    /**
     * Returns true whether or not a pick starts; when isPickEnabled is false the click does
     * nothing else.
     */
    private boolean onPreferenceClicked(Preference preference) {
        if (!isPickEnabled()) return true;
        promptForValue();
        return true;
    }

    private void applyText(String text, EditTextPreference preference, Callback<String> callback) {
        // Gson writes a null object as the text "null", so a null from setResultValue is dropped
        // here along with empty text, and the preference keeps its old value.
        if (Util.isEmpty(text) || "null".equals(text))
            return;

        // With the default separator, existing "a,b" plus new "c" becomes "a,b,c". When
        // replaceExisting was chosen, the new text overwrites the old.
        if (hasPreference() && isAppendable() && !replaceExisting) {
            String pre = preference.getText();
            if (pre != null) {
                text = pre + getSeparator() + text;
            }
        }
        preference.setText(text);
        if (callback != null) {
            callback.run(text);
        }
        Util.dismissDialog(preference.getDialog());
    }

    private void applyTextAsync(final String text, final EditTextPreference preference, Callback<String> callback) {
        final MainThreadPoster poster = new MainThreadPoster();
        // Without a preference nothing is posted, so the callback does not run either.
        if (hasPreference()) {
            poster.post(() -> applyText(text, preference, callback));
        }
    }

    private BrowseForBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * The first dialog's cancel action is null, so declining ends the flow. The add/replace dialog
     * appears only when there is a preference, it already has text, and appending is allowed;
     * otherwise pick runs straight away.
     */
    public void promptForValue() {
        Runnable replaceOrAppend = new Runnable() {
            @Override
            public void run() {
                if (!hasPreference()) {
                    pick();
                    return;
                }
                if (hasExistingText() && isAppendable()) {
                    AlertDialogs.showAlertWithCancel(activity, "Add or Replace", getReplaceMessage(), "Add", "Replace", new Runnable() {
                                @Override
                                public void run() {
                                    replaceExisting = false;
                                    pick();
                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                    replaceExisting = true;
                                    pick();
                                }
                            });
                } else {
                    pick();
                }
            }
        };
        AlertDialogs.showAlertWithCancel(activity, getTitle(), getMessage(), getPositiveLabel(), getNegativeLabel(), replaceOrAppend, null);

    }

    /**
     * getPreference must be non-null here; promptForValue only calls this after hasPreference.
     */
    public boolean hasExistingText() {
        String pre = getPreference().getText();
        if (pre != null && !pre.equals("")) return true;
        return false;
    }

    /**
     * A null intent is ignored even when the request code matches. A value is applied only for
     * RESULT_OK and this helper's own request code.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Callback<String> callback) {
        if (data == null) return;
        if (resultCode == Activity.RESULT_OK && requestCode == getRequestCode()) {
            String result = data.getStringExtra(getExtraKey());
            setResultWithCallback(result, callback);
        }
    }

    public BrowseForBase(PreferenceActivitySingle activity, int requestCode, EditTextPreference preference) {
        this(activity, requestCode);
        this.preference = preference;

        // No click hook is installed without a preference; the helper can still be driven by
        // calling promptForValue or pick directly.
        if (preference != null) {
            PreferenceClickChain.create(preference, clickedPreference -> onPreferenceClicked(clickedPreference));
        }
    }

    protected void setResult(final String result) {
        setResultWithCallback(result, null);
    }

    protected void setResultWithCallback(final String result, final Callback<String> callback) {
        // Writes to getTargetPreference, which subclasses may override to point at a different
        // preference from the one whose click started the pick.
        applyTextInBackground(getTargetPreference(), result, callback);
    }

    protected boolean isPickEnabled() {
        return true;
    }

    public abstract void pick();

    public abstract String getReplaceMessage();

    public String getPositiveLabel() {
        return "Yes";
    }

    public String getNegativeLabel() {
        return "No";
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getContext() {
        return activity;
    }

    protected abstract String getExtraKey();

    public EditTextPreference getPreference() {
        return preference;
    }

    /**
     * Used only when appending to existing text.
     */
    protected String getSeparator() {
        return ",";
    }

    public EditTextPreference getTargetPreference() {
        return preference;
    }

    public abstract String getMessage();

    public abstract String getTitle();

    public int getRequestCode() {
        return requestCode;
    }

    public boolean hasPreference() {
        return preference != null;
    }

    public boolean isAppendable() {
        return appendable;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data, null);
    }

    protected void applyTextInBackground(EditTextPreference preference, String text, Callback<String> callback) {
        ThreadUtil.runInBackground(() -> applyTextAsync(text, preference, callback));
    }

    protected void setResultValue(Object result) {
        // The result is serialised with the shared Gson instance; see applyText for how a null
        // result is handled.
        setResult(GsonHolder.getGson().toJson(result));
    }
}
