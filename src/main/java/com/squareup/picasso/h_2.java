package com.squareup.picasso;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Holds back a Picasso request until the ImageView has a nonzero size, then loads it resized to
 * fit. The weak reference keeps the view from being held alive while waiting.
 */
class h_2 implements ViewTreeObserver.OnPreDrawListener {

    final RequestCreator a;
    final WeakReference<ImageView> b;
    Callback i;

    h_2(RequestCreator creator, ImageView target, Callback callback) {
        this.a = creator;
        this.b = new WeakReference<>(target);
        this.i = callback;
        target.getViewTreeObserver().addOnPreDrawListener(this);
    }

    /**
     * Cancels the request: drops the callback and unregisters only while the view and its observer
     * are still alive.
     */
    void a() {
        i = null;

        ImageView target = b.get();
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
        ImageView target = b.get();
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
            // Unregistering before loading makes the load run only once.
            vto.removeOnPreDrawListener(this);

            a.i().g(width, height).into(target, i);
        }

        return true;
    }
}
