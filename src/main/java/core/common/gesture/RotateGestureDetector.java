package core.common.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line between the first two fingers and reports by how many degrees it turned since
 * the last turn the listener took: the previous angle minus the current one, so a clockwise turn on
 * screen gives a negative delta. A finger going down or up starts a new line.
 */
public class RotateGestureDetector {

    public final RotateGestureListener listener;
    public float lastAngle;
    public float angleDelta;
    public boolean inProgress = false;

    public RotateGestureDetector(Context context, RotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean handleTouch(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || event.getPointerCount() < 2) {
            inProgress = false;
            return true;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (!inProgress) {
            lastAngle = angle;
            inProgress = true;
            return true;
        }
        angleDelta = lastAngle - angle;
        // Across the -180/180 seam the short way round is meant
        if (angleDelta > 180) {
            angleDelta -= 360;
        } else if (angleDelta < -180) {
            angleDelta += 360;
        }
        if (listener.onRotate(this)) {
            lastAngle = angle;
        }
        return true;
    }

    /**
     * Degrees from the last angle the listener took to the current one, counter-clockwise positive.
     */
    public float getAngleDelta() {
        return angleDelta;
    }

    public abstract static class RotateGestureListener {
        /**
         * Returns true when the turn is used, so the next delta is measured from here.
         */
        public abstract boolean onRotate(RotateGestureDetector detector);
    }
}
