/*
 * Defers a Picasso load into an ImageView until the view has a measured size, by listening for
 * pre-draw passes and then resizing the request to the view's dimensions.
 */
package com.squareup.picasso;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class DeferredRequestCreator implements ViewTreeObserver.OnPreDrawListener {

    final RequestCreator creator;
    /**
     * Held weakly so the pending request does not keep the view alive; once it is collected, both
     * listener methods return early.
     */
    final WeakReference<ImageView> target;
    Callback callback;

    DeferredRequestCreator(RequestCreator creator, ImageView target, Callback callback) {
        this.creator = creator;
        this.target = new WeakReference<>(target);
        this.callback = callback;
        target.getViewTreeObserver().addOnPreDrawListener(this);
    }

    /**
     * The callback is cleared first, so it is dropped even when the view is gone or its observer
     * is no longer alive.
     */
    void cancel() {
        callback = null;

        ImageView target = this.target.get();
        if (target == null) {
            return;
        }

        ViewTreeObserver vto = target.getViewTreeObserver();
        if (!vto.isAlive()) {
            return;
        }
        vto.removeOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw() {
        ImageView target = this.target.get();
        if (target == null) {
            return true;
        }

        ViewTreeObserver vto = target.getViewTreeObserver();
        if (!vto.isAlive()) {
            return true;
        }

        int width = target.getWidth();
        int height = target.getHeight();

        // Only load once the view has been laid out with a real size.
        if (width > 0 && height > 0) {
            vto.removeOnPreDrawListener(this);

            // For a 200x100 view this loads the image at 200 by 100 pixels; unfit drops the fit
            // flag so that resize can be applied.
            creator.unfit().resize(width, height).into(target, callback);
        }

        return true;
    }
}
