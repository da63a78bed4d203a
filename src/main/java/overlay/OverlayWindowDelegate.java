/*
 * Final BaseOverlayDelegate subclass whose constructor just hands the Activity to the base class;
 * it adds no behaviour of its own.
 */
package overlay;

import android.app.Activity;

import com.google.android.gms.internal.ads.rf;

@rf
public final class OverlayWindowDelegate extends BaseOverlayDelegate {

    public OverlayWindowDelegate(Activity activity) {
        super(activity);
    }
}
