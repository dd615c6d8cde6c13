/*
 * Moves the touched view by the finger's screen-space movement and reports each stage to a
 * TextStickerListener. Down selects the view; a drag reports movement and changes of hover over
 * the remove area; release reports removal and hides the area. Per-gesture state is reset on every
 * ACTION_DOWN. The remove area is looked up by id in the view's root on each check.
 */
package app.core.gesture;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.melbevio.dSLRcameraeffect.R;

/**
 * Drags a text over the editor. Touching it selects it, moving it shows the remove area
 * (R.id.rlremoveview of the same window), and letting go over that area removes it. A touch that
 * does not move is a click.
 */
public class TextTouchListener implements View.OnTouchListener {

    public final TextStickerListener listener;
    public float offsetX, offsetY, downRawX, downRawY;
    public boolean moved;
    public boolean overRemoveArea;

    public TextTouchListener(TextStickerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The offset is the view's parent-relative position minus the finger's screen
                // position, so the grab point stays under the finger while the parent stays put. A
                // view at x 100 with the finger at raw 300 gives -200; raw 350 then places the
                // view at 150.
                offsetX = view.getX() - event.getRawX();
                offsetY = view.getY() - event.getRawY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                moved = false;
                overRemoveArea = false;
                listener.onTextFocusChanged(view);
                // Returning true on down claims the gesture, so the later move and up events reach
                // this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A few pixels of jitter still count as a tap.
                if (!moved && Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) < view.getResources().getDisplayMetrics().density * 8) {
                    return true;
                }
                // With density 3 the slop is 24 px. Once past it, moved stays true until the next
                // down, so later small moves also drag.
                moved = true;
                view.setX(event.getRawX() + offsetX);
                view.setY(event.getRawY() + offsetY);
                listener.onTextHoldAndMove(view);
                boolean over = isOverRemoveArea(view, event);
                // Hover is reported only when it changes, not on every move.
                if (over != overRemoveArea) {
                    overRemoveArea = over;
                    listener.onRemoveHover(over);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    if (isOverRemoveArea(view, event)) {
                        listener.onTextRemoved(view);
                    }
                    // Removal is reported first; the area is then hidden whether or not the view
                    // was removed.
                    listener.onRemoveHold(view);
                } else {
                    view.performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag never removes the view; it only hides the area.
                if (moved) {
                    listener.onRemoveHold(view);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The finger's screen position inside the remove area's screen bounds.
     */
    public boolean isOverRemoveArea(View view, MotionEvent event) {
        View removeArea = view.getRootView().findViewById(R.id.rlremoveview);
        if (removeArea == null || removeArea.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        removeArea.getLocationOnScreen(location);
        Rect bounds = new Rect(location[0], location[1], location[0] + removeArea.getWidth(), location[1] + removeArea.getHeight());
        return bounds.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
