/*
 * Tracks a pair of touch pointers across a MotionEvent stream and reports their distance,
 * midpoint, scale and pressure to an OnGestureListener. onTouchEvent picks which two pointer ids
 * form the pair, copies a start event when the pair forms, and calls updateState on each change to
 * refresh the values the getters read. The pair is rebuilt when a third finger lands or a paired
 * finger lifts while others remain, each time closing the old pairing with onScaleEnd and opening
 * a new one with onScale. State lives in public fields and is cleared by reset, which every
 * ACTION_DOWN triggers.
 */
package gesture;

import android.view.MotionEvent;
import android.view.View;

public class TwoFingerGestureDetector {

    public TwoFingerGestureDetector(OnGestureListener listener) {
        this.listener   = listener;
        // This class only refills this one vector in place.
        moveVector      = new PointVector();
    }

    /**
     * Returns the index of a pointer that is neither the given pointer nor the excluded index, or -1.
     */
    public final int findThirdPointerIndex(MotionEvent event, int secondPointer, int excludeIndex) {
        // Scans indices in order and returns the first that is neither excludeIndex nor the index
        // of secondPointer; -1 excludes nothing. E.g. three pointers, second at index 1, exclude
        // 0: returns 2.
        final int pointerCount = event.getPointerCount();
        final int secondIndex = event.findPointerIndex(secondPointer);
        for (int i = 0; i < pointerCount; ++i) {
            if (i == excludeIndex) {
                continue;
            }
            if (i != secondIndex) {
                return i;
            }
        }
        return -1;
    }

    public float getCurrentSpan() {
        // -1 marks the cache stale after each updateState, so the root runs once per event; e.g.
        // deltas (30, 40) give 50.
        if (currentSpan == -1) {
            float x = deltaX;
            float y = deltaY;
            currentSpan = (float)Math.sqrt((x*x) + (y*y));
        }
        return currentSpan;
    }

    /**
     * Returns the shared instance, rewritten by every updateState, and PointVector.getAngleBetween
     * normalizes its arguments in place; copy it to keep a value.
     */
    public PointVector getMoveVector() {
        return moveVector;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getStartSpan() {
        // Distance between the pair in startEvent, cached the same way; fixed until startEvent is
        // replaced.
        if (startSpan == -1) {
            float x = startDeltaX;
            float y = startDeltaY;
            startSpan = (float)Math.sqrt((x*x) + (y*y));
        }
        return startSpan;
    }

    public float getScaleFactor() {
        // E.g. start span 50 and current span 100 give 2.0; a zero start span makes the float
        // division give infinity or NaN.
        if (scaleFactor == -1) {
            scaleFactor = getCurrentSpan() / getStartSpan();
        }
        return scaleFactor;
    }

    /**
     * True only while the last onScale call returned true; reset clears it.
     */
    public boolean isInProgress() {
        return inProgress;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        final int action = event.getActionMasked();

        // Also clears invalidGesture, so the early return below lasts only until the next
        // ACTION_DOWN.
        if (action == MotionEvent.ACTION_DOWN) {
            reset();
        }

        if (invalidGesture) {
            return false;
        }

        if (!inProgress) {
            if (action == MotionEvent.ACTION_DOWN) {
                activePointerId = event.getPointerId(0);
                primaryPointerActive = true;
            } else if (action == MotionEvent.ACTION_UP) {
                reset();
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                // A copy from an earlier pairing may remain; obtained events are pooled, so it is
                // recycled before a new copy is taken.
                if (startEvent != null) {
                    startEvent.recycle();
                }
                startEvent = MotionEvent.obtain(event);
                timeDelta = 0;

                final int actionIndex = event.getActionIndex();
                final int activeIndex = event.findPointerIndex(activePointerId);
                // The finger that just went down is always the second pointer of the new pair.
                secondPointerId = event.getPointerId(actionIndex);
                // The active pointer is missing or is the one that just went down: pick another one
                if (activeIndex < 0 || activeIndex == actionIndex) {
                    activePointerId = event.getPointerId(findThirdPointerIndex(event, secondPointerId, -1));
                }
                primaryPointerActive = false;

                // updateState needs both ids and startEvent set first; onScale's return decides
                // whether the gesture counts as in progress.
                updateState(view, event);
                inProgress = listener.onScale(view, this);
            }

        } else {
            if (action == MotionEvent.ACTION_UP) {
                reset();
            } else if (action == MotionEvent.ACTION_MOVE) {
                updateState(view, event);
                // E.g. start pressures summing to 1.0 pass once the current sum exceeds 0.67; if
                // onScaleBegin returns true, this event becomes the new baseline for span and
                // pressure.
                if (!invalidGesture && currentPressure / startPressure > PRESSURE_THRESHOLD) {
                    if (listener.onScaleBegin(view, this)) {
                        startEvent.recycle();
                        startEvent = MotionEvent.obtain(event);
                    }
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                listener.onScaleEnd(view, this);
                reset();
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                listener.onScaleEnd(view, this);
                // Ids are saved because reset sets both to -1 and recycles startEvent, so the copy
                // below needs no recycle.
                final int oldActive = activePointerId;
                final int oldSecond = secondPointerId;
                reset();
                startEvent = MotionEvent.obtain(event);
                // Keeps the old active pointer if primaryPointerActive is set, otherwise the old
                // second, and pairs it with the new finger; the check below swaps in another
                // pointer if that id is absent or equals the new one.
                activePointerId = primaryPointerActive ? oldActive : oldSecond;
                secondPointerId = event.getPointerId(event.getActionIndex());
                primaryPointerActive = false;
                if (event.findPointerIndex(activePointerId) < 0 || activePointerId == secondPointerId) {
                    activePointerId = event.getPointerId(findThirdPointerIndex(event, secondPointerId, -1));
                }

                updateState(view, event);
                inProgress = listener.onScale(view, this);

            } else if (action == MotionEvent.ACTION_POINTER_UP) {
                boolean gestureEnded = false;
                // The lifting pointer is still in this event, so more than two pointers means at
                // least two remain; its index is passed as excludeIndex so it is never chosen as a
                // replacement.
                final int pointerCount = event.getPointerCount();
                final int actionIndex = event.getActionIndex();
                final int actionId = event.getPointerId(actionIndex);

                if (pointerCount > 2) {
                    if (actionId == activePointerId) {
                        final int newIndex = findThirdPointerIndex(event, secondPointerId, actionIndex);
                        if (newIndex >= 0) {
                            listener.onScaleEnd(view, this);
                            activePointerId = event.getPointerId(newIndex);
                            primaryPointerActive = true;
                            startEvent.recycle();
                            startEvent = MotionEvent.obtain(event);
                            updateState(view, event);
                            inProgress = listener.onScale(view, this);
                        } else {
                            // There was something wrong, let the gesture get ended properly
                            gestureEnded = true;
                        }
                    } else if (actionId == secondPointerId) {
                        final int newIndex = findThirdPointerIndex(event, activePointerId, actionIndex);
                        if (newIndex >= 0) {
                            listener.onScaleEnd(view, this);
                            secondPointerId = event.getPointerId(newIndex);
                            primaryPointerActive = false;
                            startEvent.recycle();
                            startEvent = MotionEvent.obtain(event);
                            updateState(view, event);
                            inProgress = listener.onScale(view, this);
                        } else {
                            // There was something wrong, let the gesture get ended properly
                            gestureEnded = true;
                        }
                    }
                    // Runs after either branch too, so even a finger outside the pair lifting
                    // resets the baseline to this event.
                    startEvent.recycle();
                    startEvent = MotionEvent.obtain(event);
                    updateState(view, event);
                } else {
                    // Scale is over, only one finger is left (POINTER_UP acts like UP here)
                    gestureEnded = true;
                }


                if (gestureEnded) {

                    // This event still holds both paired pointers, so the final measurements are
                    // taken before the listener is told.
                    updateState(view, event);
                    // The paired finger that stays; e.g. active 0, second 1 and id 1 lifting leave
                    // 0, and the focus moves onto it for onScaleEnd.
                    final int id = (actionId == activePointerId ? secondPointerId : activePointerId);
                    final int index = event.findPointerIndex(id);

                    focusX = event.getX(index);
                    focusY = event.getY(index);

                    listener.onScaleEnd(view, this);
                    reset();


                    // Set after reset so the remaining finger can pair with the next
                    // ACTION_POINTER_DOWN without a new ACTION_DOWN.
                    activePointerId = id;
                    primaryPointerActive = true;
                }
            }
        }

        return true;
    }

    /**
     * Releases both event copies and clears the pairing; measurements, focus and
     * primaryPointerActive keep their last values.
     */
    public final void reset() {
        if (startEvent != null) {
            startEvent.recycle();
            startEvent = null;
        }
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }
        inProgress = false;
        activePointerId = -1;
        secondPointerId = -1;
        invalidGesture = false;
    }

    public final void updateState(View view, MotionEvent event) {
        if (currentEvent != null) {
            currentEvent.recycle();
        }
        currentEvent = MotionEvent.obtain(event);

        // A computed span is never negative, so -1 cannot collide with a real cached value.
        currentSpan = -1;
        startSpan = -1;
        scaleFactor = -1;
        moveVector.set(0,0);

        final MotionEvent start = startEvent;

        final int sa = start.findPointerIndex(activePointerId);
        final int sb = start.findPointerIndex(secondPointerId);
        final int ca = event.findPointerIndex(activePointerId);
        final int cb = event.findPointerIndex(secondPointerId);

        // A paired id missing from either event marks the gesture invalid and ends an active one;
        // older deltas stay, with caches cleared and moveVector zeroed.
        if (sa < 0 || sb < 0 || ca < 0 || cb < 0) {
            invalidGesture = true;
            if (inProgress) {
                listener.onScaleEnd(view, this);
            }
            return;
        }

        final float sax = start.getX(sa);
        final float say = start.getY(sa);
        final float sbx = start.getX(sb);
        final float sby = start.getY(sb);

        final float cax = event.getX(ca);
        final float cay = event.getY(ca);
        final float cbx = event.getX(cb);
        final float cby = event.getY(cb);

        final float x = cbx - cax;
        final float y = cby - cay;

        moveVector.set(x,y);

        startDeltaX = sbx - sax;
        startDeltaY = sby - say;

        deltaX = x;
        deltaY = y;

        // Midpoint of the pair; e.g. active x 100 and second x 300 give focusX 200.
        focusX = cax + (x * 0.5f);
        focusY = cay + (y * 0.5f);

        timeDelta = event.getEventTime() - start.getEventTime();

        currentPressure = event.getPressure(ca) + event.getPressure(cb);
        startPressure = start.getPressure(sa) + start.getPressure(sb);
    }

    /**
     * Copies from MotionEvent.obtain; replacing one recycles the old copy first.
     */
    public MotionEvent startEvent;
    public MotionEvent currentEvent;

    public boolean inProgress;
    public boolean invalidGesture;
    public boolean primaryPointerActive;

    public int  secondPointerId;
    public int  activePointerId;

    public PointVector moveVector;
    public float focusX;
    public float focusY;

    public float currentSpan;
    public float currentPressure;

    public float startSpan;
    public float startPressure;
    public float scaleFactor;
    public float startDeltaX;
    public float startDeltaY;
    public float deltaX;
    public float deltaY;
    public long  timeDelta;

    public final OnGestureListener listener;

    /**
     * onScale opens a pairing and sets inProgress, onScaleBegin is asked on moves past the
     * pressure threshold, and onScaleEnd closes a pairing.
     */
    public interface OnGestureListener {
        public boolean onScaleBegin(View view, TwoFingerGestureDetector detector);
        public boolean onScale(View view, TwoFingerGestureDetector detector);
        public void onScaleEnd(View view, TwoFingerGestureDetector detector);
    }

    /**
     * Gives only onScaleEnd an empty body; subclasses still implement the other two.
     */
    public static abstract class GestureListenerAdapter implements OnGestureListener {

        @Override
        public void onScaleEnd(View view, TwoFingerGestureDetector detector) {}

    }

    private final static float PRESSURE_THRESHOLD = 0.67f;

}
