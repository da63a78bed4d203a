/*
 * Lets several click listeners share one Preference by replacing its listener with dispatchClick,
 * which calls the stored listeners in the order they were added. The constructor keeps any
 * listener already on the preference, adds the new one, then attaches itself.
 */
package com.fenvolia.common;

import android.preference.Preference;

import java.util.ArrayList;

public class PreferenceClickChain {
    private ArrayList<Preference.OnPreferenceClickListener> listeners = new ArrayList<>();
    private Preference preference;

    public PreferenceClickChain(Preference preference, Preference.OnPreferenceClickListener onPreferenceClickListener){
        // Read before attachTo overwrites it, so the existing listener still runs, and runs first.
        addListener(preference.getOnPreferenceClickListener());
        addListener(onPreferenceClickListener);
        attachTo(preference);
    }

    private boolean dispatchClick(Preference preference) {

        for (Preference.OnPreferenceClickListener listener : getListeners()) {
            // Each listener receives the stored preference rather than the argument passed in.
            if (listener != null) listener.onPreferenceClick(getPreference());
        }
        // Always reports the click as handled, whatever the listeners return.
        return true;
    }

    public void attachTo(Preference preference){
        this.preference = preference;
        preference.setOnPreferenceClickListener(this::dispatchClick);
    }

    public static PreferenceClickChain create(Preference preference, Preference.OnPreferenceClickListener onPreferenceClickListener){
        return new PreferenceClickChain(preference, onPreferenceClickListener);
    }

    public void addListener(Preference.OnPreferenceClickListener listener){
        // Null listeners are ignored.
        if (listener != null) listeners.add(listener);
    }

    public ArrayList<Preference.OnPreferenceClickListener> getListeners() {
        return listeners;
    }

    public Preference getPreference() {
        return preference;
    }

    public void setListeners(ArrayList<Preference.OnPreferenceClickListener> listeners) {
        this.listeners = listeners;
    }
}
