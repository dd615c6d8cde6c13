package core.common.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * A two-finger shove up or down: reports how many pixels the middle of the first two fingers rose
 * since the last shove the listener took (a shove down gives a negative delta). One finger only
 * moves, so it is not a shove; a finger going down or up starts a new shove.
 */
public class AlphaGestureDetector {

    public final AlphaGestureListener listener;
    public float lastY;
    public float alphaDelta;
    public boolean inProgress = false;

    public AlphaGestureDetector(Context context, AlphaGestureListener listener) {
        this.listener = listener;
    }

    public boolean handleTouch(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || event.getPointerCount() < 2) {
            inProgress = false;
            return true;
        }
        float y = (event.getY(0) + event.getY(1)) / 2;
        if (!inProgress) {
            lastY = y;
            inProgress = true;
            return true;
        }
        alphaDelta = lastY - y;
        if (listener.onAlpha(this)) {
            lastY = y;
        }
        return true;
    }

    public float getAlphaDelta() {
        return alphaDelta;
    }

    public abstract static class AlphaGestureListener {
        /**
         * Returns true when the shove is used, so the next delta is measured from here.
         */
        public abstract boolean onAlpha(AlphaGestureDetector detector);
    }
}
