/*
 * Final BaseOverlayDelegate subclass that only passes its Activity to the base constructor; all
 * behaviour is inherited.
 */
package overlay;

import android.app.Activity;

import com.google.android.gms.internal.ads.rf;

@rf
public final class OverlayDialogDelegate extends BaseOverlayDelegate {

    public OverlayDialogDelegate(Activity activity) {
        super(activity);
    }
}
