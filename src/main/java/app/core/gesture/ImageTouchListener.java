package app.core.gesture;

import android.view.MotionEvent;
import android.view.View;

import app.zoom.ImageZoomTouchListener;

/**
 * Drag, pinch-zoom and rotate of an ImageView's picture (ImageZoomTouchListener's gestures) for a
 * view with no click listener of its own: it keeps the whole gesture, from the first finger down.
 */
public class ImageTouchListener extends ImageZoomTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        super.onTouch(view, motionEvent);
        return true;
    }
}
