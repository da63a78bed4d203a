/*
 * Drives a single ad overlay inside a host Activity, using the AdOverlayInfoParcel passed in. N7
 * either finishes the activity or, on a fresh start, fires the parcel's opening callbacks. It then
 * hands the activity and two parcel fields to AdActivityLauncher.launch. Y3 saves the hasResumed
 * flag into a Bundle, and N7 finishes at once when a restored Bundle carries it as true. A second
 * onResume finishes the activity. onPause, onDestroy and n5 report closure through
 * closeOverlayOnce once the activity is finishing.
 */
package overlay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.internal.ads.k62;
import com.google.android.gms.internal.ads.rf;
import com.google.android.gms.internal.ads.we;

import adsruntime.AdsRuntime;
import app.wrapper.ObjectWrapper;

@rf
public final class OverlayDelegate extends we {
    private AdOverlayInfoParcel overlayInfo;
    private Activity activity;
    /**
     * Set by the first onResume and saved by Y3; true means onResume has already run once.
     */
    private boolean hasResumed = false;
    /**
     * Guards closeOverlayOnce, so the close callback fires once even when onPause, n5 and
     * onDestroy each see a finishing activity.
     */
    private boolean overlayClosed = false;

    public OverlayDelegate(Activity activity, AdOverlayInfoParcel adOverlayInfoParcel) {
        this.overlayInfo = adOverlayInfoParcel;
        this.activity = activity;
    }

    @Override
    public final void N7(Bundle bundle) {
        boolean resumedBefore = false;
        // The flag defaults to false when absent, so a Bundle without it is handled like a first
        // start.
        if (bundle != null && bundle.getBoolean("com.google.android.gms.ads.internal.overlay.hasResumed", false)) {
            resumedBefore = true;
        }
        AdOverlayInfoParcel adOverlayInfo = this.overlayInfo;
        if (adOverlayInfo == null) {
            this.activity.finish();
        } else if (resumedBefore) {
            this.activity.finish();
        } else {
            // The opening callbacks fire only when the Bundle is null, so a recreated activity
            // does not fire them again.
            if (bundle == null) {
                k62 adClickListener = adOverlayInfo.b;
                if (adClickListener != null) {
                    adClickListener.s();
                }
                // onOverlayOpened is called only when the intent exists, its
                // shouldCallOnOverlayOpened extra is true (true when the extra is absent), and the
                // parcel's callbacks object is set.
                if (!(this.activity.getIntent() == null || !this.activity.getIntent().getBooleanExtra("shouldCallOnOverlayOpened", true) || this.overlayInfo.i == null)) {
                    this.overlayInfo.i.onOverlayOpened();
                }
            }
            // The runtime is initialized before launch is called; a false return from launch
            // finishes the host activity.
            AdsRuntime.ensureInitialized();
            if (!AdActivityLauncher.launch(this.activity, this.overlayInfo.a, this.overlayInfo.o)) {
                this.activity.finish();
            }
        }
    }

    @Override
    public final void A6(ObjectWrapper objectWrapper) throws RemoteException {
    }

    @Override
    public final boolean B2() throws RemoteException {
        return false;
    }

    @Override
    public final void F6() throws RemoteException {
    }

    @Override
    public final void R5() throws RemoteException {
    }

    @Override
    public final void S0() throws RemoteException {
    }

    @Override
    public final void n5() throws RemoteException {
        // As in onPause and onDestroy, closure is reported only when the activity is finishing,
        // not on every call.
        if (this.activity.isFinishing()) {
            closeOverlayOnce();
        }
    }

    @Override
    public final void z4() throws RemoteException {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) throws RemoteException {
    }

    @Override
    public final void onDestroy() throws RemoteException {
        if (this.activity.isFinishing()) {
            closeOverlayOnce();
        }
    }

    @Override
    public final void onPause() throws RemoteException {
        // The pause is forwarded to the parcel's callbacks before the closure check, so onPause
        // reaches them before onOverlayClosed.
        OverlayCallbacks overlayListener = this.overlayInfo.i;
        if (overlayListener != null) {
            overlayListener.onPause();
        }
        if (this.activity.isFinishing()) {
            closeOverlayOnce();
        }
    }

    @Override
    public final void onResume() throws RemoteException {
        // On the first onResume, hasResumed is set and the resume is forwarded. On any later
        // resume, the activity is finished and nothing is forwarded.
        if (hasResumed) {
            activity.finish();
        } else {
            hasResumed = true;
            OverlayCallbacks overlayListener = overlayInfo.i;
            if (overlayListener != null) {
                overlayListener.onResume();
            }
        }
    }

    @Override
    public final void Y3(Bundle bundle) throws RemoteException {
        // Uses the same key N7 reads, so a recreated activity that had already resumed finishes
        // instead of launching again.
        bundle.putBoolean("com.google.android.gms.ads.internal.overlay.hasResumed", this.hasResumed);
    }

    /**
     * Notifies the overlay listener that the overlay closed, at most once.
     */
    private final synchronized void closeOverlayOnce() {
        if (!overlayClosed) {
            // With no overlay info (N7 finished the activity at once) there is no listener.
            OverlayCallbacks overlayListener = overlayInfo == null ? null : overlayInfo.i;
            if (overlayListener != null) {
                overlayListener.onOverlayClosed();
            }
            // Set even when there is no listener, so later finishing callbacks do nothing.
            overlayClosed = true;
        }
    }
}
