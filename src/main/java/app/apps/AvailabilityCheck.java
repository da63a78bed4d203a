package app.apps;

import android.content.Context;

/**
 * Decides whether something is available in the given context.
 */
public interface AvailabilityCheck {
    /**
     * The context is supplied by the caller for each check, so implementations need not hold one.
     */
    boolean isAvailable(Context context);
}
