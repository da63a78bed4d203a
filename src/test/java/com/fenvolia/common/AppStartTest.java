/*
 * Checks that starting the application sets up its shared services: an App instance exists, a
 * default EventBus is installed, the once-per-version log clear is recorded in preferences, and a
 * logged message reaches the log database through the job manager.
 */
package com.fenvolia.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.log.LogDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsJobsEventBusAndClearsTheLogOncePerVersion() throws Exception {
        App app = App.getInstance();
        assertNotNull(app);

        boolean installed = false;
        try {
            // Installing the default bus a second time throws EventBusException, so the throw
            // shows that App has already installed one.
            EventBus.builder().installDefaultEventBus();
        } catch (EventBusException alreadyInstalled) {
            installed = true;
        }
        assertTrue("App installs the default EventBus", installed);

        // The key includes the app version, so the clear runs once for each new version.
        String clearKey = "LogClearOnNewVersion" + Util.getAppVersion(app);
        // The clear runs in the background, so the flag is polled for rather than read once.
        TestWait.until(() -> BooleanPrefs.getBoolean(app, clearKey));

        // The job manager runs: a logged message goes through it into the log database.
        ActivityLogTabs.logMessage(app, "started");
        // Logging goes through background jobs, so the database is polled until the entry appears.
        TestWait.until(() -> LogDatabase.getInstance(app).readAll().stream().anyMatch(entry -> "started".equals(entry.getMessage())));
    }
}
