/*
 * Single-choice list editor for generated inputs. The preference is returned at once in a disabled
 * state while the options are read on a background thread. On the main thread the preference is
 * then enabled and filled from those options. The chosen value is read and written as a plain
 * string.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.ListPreference;

import prefs.ListPrefs;

import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public class TaskerFieldEditorGeneratedOptions extends TaskerFieldEditorGeneratedOptionsBase<ListPreference> {

    @Override
    protected ListPreference getPreferenceSpecific(final TaskerInputGenerated taskerInput, final TaskerDynamicInput.TaskerDynamicGeneratedInput getMethod) {
        final ListPreference listPreference = new ListPreference(context);
        // Kept disabled until the options arrive, so the list cannot be opened while it is empty.
        listPreference.setEnabled(false);
        // Options are built off the main thread, so callers get the preference back before it is
        // filled.
        new Thread() {
            @Override
            public void run() {
                final Options options = getOptions(taskerInput, getMethod);

                // Preference changes must run on the UI thread, so the fill step is posted there.
                new MainThreadPoster().post(new Runnable() {
                    @Override
                    public void run() {
                        listPreference.setEnabled(true);
                        // The first selector yields each option's value and the second its key.
                        // Which list each one feeds is decided by setListPreferenceValues.
                        PreferenceActivitySingle.setListPreferenceValues(listPreference, options, new ListPrefs.Selector<Option, String>() {
                            @Override
                            public String run(Option option) {
                                return option.value;
                            }
                        }, new ListPrefs.Selector<Option, String>() {
                            @Override
                            public String run(Option option) {
                                return option.key;
                            }
                        });
                    }
                });
            }
        }.start();
        return listPreference;
    }

    @Override
    protected String getPreferenceValueSpecific() {
        // ListPreference returns null here while nothing has been selected.
        return preference.getValue();
    }

    @Override
    protected void setPreferenceValue(String value) {
        preference.setValue(value);
    }

    public TaskerFieldEditorGeneratedOptions(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicGeneratedInput getMethod, Object activity) {
        super(context, getMethod, activity);
    }
}
