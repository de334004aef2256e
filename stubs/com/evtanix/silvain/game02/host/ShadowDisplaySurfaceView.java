/*
 * Stand-in for the device's display, for Robolectric, the game's host. Robolectric's own
 * SurfaceView holder gives no canvas and never calls its callbacks, so no game loop would start.
 * This shadow calls surfaceCreated and surfaceChanged when the view is attached, surfaceDestroyed
 * when it is detached, and gives from lockCanvas a Canvas over a bitmap of the view's size.
 */
package com.evtanix.silvain.game02.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {

    private final Display display = new Display();

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        for (SurfaceHolder.Callback callback : new ArrayList<>(display.getCallbacks())) {
            callback.surfaceCreated(display);
            callback.surfaceChanged(display, PixelFormat.TRANSPARENT, realView.getWidth(), realView.getHeight());
        }
    }

    @Implementation
    protected void onDetachedFromWindow() {
        for (SurfaceHolder.Callback callback : new ArrayList<>(display.getCallbacks())) {
            callback.surfaceDestroyed(display);
        }
        reflector(SurfaceViewReflector.class, realView).onDetachedFromWindow();
    }

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return display;
    }

    /** The holder: each frame is drawn on a bitmap as large as the view. */
    private class Display extends FakeSurfaceHolder {
        private Bitmap bitmap;

        @Override
        public Canvas lockCanvas() {
            int width = Math.max(1, realView.getWidth());
            int height = Math.max(1, realView.getHeight());
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }
    }

    @ForType(SurfaceView.class)
    interface SurfaceViewReflector {
        @Direct
        void onDetachedFromWindow();
    }
}
