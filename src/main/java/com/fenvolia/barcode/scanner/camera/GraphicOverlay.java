/*
 * A view laid over a camera preview that draws a set of graphics, mapping positions in the camera
 * image onto the view's own size. Callers add, remove or clear graphics and report the image size
 * and camera facing through setImageInfo, and each of these asks for a redraw. onDraw recomputes
 * the scale factors from the canvas and image sizes, then asks every graphic to draw itself. All
 * of this happens under one lock, so the set and the image info cannot change partway through a
 * draw. Graphic subclasses convert coordinates with translateX and scaleX/scaleY, and translateX
 * mirrors them for the front camera.
 */
package com.fenvolia.barcode.scanner.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class GraphicOverlay extends View {
    /**
     * Guards the graphic set, the image size and the facing between the threads that call in and
     * onDraw.
     */
    private final Object lock = new Object();
    /**
     * View pixels per image pixel; both stay 1 until a draw happens after a nonzero image size is
     * set.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    private int imageWidth;
    private int imageHeight;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Set<Graphic> graphics = new HashSet<>();
    public abstract static class Graphic {
        private GraphicOverlay overlay;



        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }



        /**
         * Example: with scale 2 on a 1000-pixel-wide view, x=100 gives 200 for the back camera and
         * 1000-200=800 for the front camera.
         */
        public float translateX(float x) {

            // Front camera images are mirrored horizontally
            if (overlay.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return overlay.getWidth() - scaleX(x);
            } else {
                return scaleX(x);
            }
        }


        public abstract void draw(Canvas canvas);


        public void update() {
            // postInvalidate lets update be called from a thread other than the UI thread.
            overlay.postInvalidate();
        }


        public float scaleX(float horizontal) {
            return horizontal * overlay.scaleX;
        }

        public float scaleY(float vertical) {
            return vertical * overlay.scaleY;
        }

        public float scaleHeight(float height) {
            return scaleY(height);
        }

    }


    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    public void addGraphic(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }


    public void clearGraphics() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }


    public void removeGraphic(Graphic graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }


    public void setImageInfo(int imageWidth, int imageHeight, int facing) {
        synchronized (lock) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.facing = facing;
        }
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            // A zero width or height would divide by zero, so the scales are left at their
            // previous values until real image info arrives.
            if ((imageWidth != 0) && (imageHeight != 0)) {
                // Example: a canvas 1080 wide over an image 540 wide gives scaleX 2.
                scaleX = (float) canvas.getWidth() / imageWidth;
                scaleY = (float) canvas.getHeight() / imageHeight;

            }

            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
