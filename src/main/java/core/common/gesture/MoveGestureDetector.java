package core.common.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus (the average point of the fingers on the view) and reports how far it moved
 * since the last move the listener took. A finger going down or up moves the focus without a drag,
 * so the next move starts from the new focus.
 */
public class MoveGestureDetector {

    public final MoveGestureListener listener;
    public final PointF lastFocus = new PointF();
    public final PointF delta = new PointF();
    public boolean inProgress = false;

    public MoveGestureDetector(Context context, MoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastFocus.set(event.getX(), event.getY());
                inProgress = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = focusX(event);
                float y = focusY(event);
                if (!inProgress) {
                    lastFocus.set(x, y);
                    inProgress = true;
                    break;
                }
                delta.set(x - lastFocus.x, y - lastFocus.y);
                // A listener that does not take the move lets it add up until it does
                if (listener.onMove(this)) {
                    lastFocus.set(x, y);
                }
                break;
            default:
                // Up, a finger more or less, cancel: the next move starts from its own focus
                inProgress = false;
                break;
        }
        return true;
    }

    public static float focusX(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getX(i);
        }
        return sum / event.getPointerCount();
    }

    public static float focusY(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getY(i);
        }
        return sum / event.getPointerCount();
    }

    /**
     * The focus's movement, in pixels, since the last move the listener took.
     */
    public PointF getDelta() {
        return delta;
    }

    public abstract static class MoveGestureListener {
        /**
         * Returns true when the move is used, so the next delta is measured from here.
         */
        public abstract boolean onMove(MoveGestureDetector detector);
    }
}
