/*
 * Fills in the trial hooks of a preference activity by reading the day count, limit and status
 * from UtilTrial, and launches ActivityStartTrial to begin a trial.
 */
package com.fenvolia.trial.activity;

import android.text.format.Time;

import com.fenvolia.common.billing.AppPreferenceActivity;
import com.fenvolia.trial.UtilTrial;

public abstract class ActivityMainWithTrial extends AppPreferenceActivity {

    @Override
    protected Integer getNumberOfTrialDays() {
        return UtilTrial.getAppTrialDays();
    }

    @Override
    protected Time getTrialLimit() {
        return UtilTrial.getTrialLimit();
    }

    /**
     * Returns null unless a subclass overrides it; the value is passed unchanged as the
     * EXTRA_SERVER_URL extra.
     */
    protected String getTrialServerUrlPrefix() {
        return null;
    }

    @Override
    public boolean isInTrialPeriod() {
        return UtilTrial.isInTrialPeriod();
    }

    @Override
    public void startTrial() {
        ActivityStartTrial.startTrial(this, getTrialServerUrlPrefix());
    }
}
