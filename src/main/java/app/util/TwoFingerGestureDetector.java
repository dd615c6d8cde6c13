/*
 * Tracks a pair of touch pointers across MotionEvents and reports a two-finger gesture to a
 * GestureListener as begin, update and end calls. handleTouchEvent runs a small state machine: a
 * second finger going down starts a gesture, moves update it, and lifted or extra fingers end it
 * and may restart it with a new pair. updateState compares each event with the last accepted one
 * (mPrevEvent) to compute finger offsets, the focus midpoint, the time gap and summed pressure.
 * Span and scale are then computed lazily from those offsets and cached until the next update, and
 * the listener reads them through the getters during its callbacks.
 */
package app.util;

import android.view.MotionEvent;
import android.view.View;
import gesture.PointVector;

public class TwoFingerGestureDetector {
    public final GestureListener mListener;

    /**
     * Vector from the primary to the secondary finger in the last accepted event; together with
     * the mCurr pair it defines the previous and current spans.
     */
    public float mPrevFingerDiffX;
    public float mPrevFingerDiffY;
    public float mCurrFingerDiffX;
    public float mCurrFingerDiffY;
    /**
     * Cached spans; -1 marks them stale, and the span getters recompute them on the next call.
     */
    public float mCurrLen;
    public float mPrevLen;
    /**
     * Sum of both fingers' pressures now and in the last accepted event; their ratio decides
     * whether an ACTION_MOVE is accepted.
     */
    public float mCurrPressure;
    public float mPrevPressure;
    /**
     * Midpoint of the two fingers in the current event, or the position of the finger still down
     * after a pointer lift.
     */
    public float mFocusX;
    public float mFocusY;
    /**
     * Set to the current offset (secondary minus primary), and cleared to 0,0 at the start of each
     * updateState.
     */
    public PointVector mDeltaVector = new PointVector();
    /**
     * -1 marks it stale until getScaleFactor computes it.
     */
    public float mScaleFactor;

    /**
     * Set when either tracked pointer is missing from the previous or current event;
     * handleTouchEvent then returns false until the next ACTION_DOWN resets it.
     */
    public boolean mInvalidGesture;

    // Pointer IDs currently responsible for the two fingers controlling the gesture
    public int mPrimaryPointerId;
    public int mSecondaryPointerId;

    /**
     * Decides which finger of the old pair becomes primary when a new finger joins a running
     * gesture: false keeps the old secondary, true keeps the old primary.
     */
    public boolean mPointerSwapped;

    /**
     * True while the listener has accepted onGestureBegin for the current pair.
     */
    public boolean mInProgress;

    /**
     * mPrevEvent is the baseline and advances only when an update is accepted, so rejected moves
     * keep being measured from it. Both fields hold copies from obtain and must be recycled, which
     * reset and updateState do.
     */
    public MotionEvent mPrevEvent;
    public MotionEvent mCurrEvent;

    /**
     * Milliseconds between the current event and the baseline event.
     */
    public long mTimeDelta;

    /**
     * The return value of onGestureBegin sets mInProgress, and the return value of onGestureUpdate
     * decides whether the baseline event advances.
     */
    public interface GestureListener {
        boolean onGestureBegin(View view, TwoFingerGestureDetector detector);
        boolean onGestureUpdate(View view, TwoFingerGestureDetector detector);
        void onGestureEnd(View view, TwoFingerGestureDetector detector);
    }

    /**
     * Starts every gesture but accepts no update, so mPrevEvent stays at the begin event and all
     * values are measured from it.
     */
    public static class EmptyGestureListener implements GestureListener {

        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onGestureUpdate(View view, TwoFingerGestureDetector detector) {
            return false;
        }

        @Override
        public void onGestureEnd(View view, TwoFingerGestureDetector detector) {}

    }

    public TwoFingerGestureDetector(GestureListener listener) {
        mListener = listener;
    }

    /**
     * Returns the lowest pointer index that is neither the given pointer's index nor
     * oldAltPointerIndex, or -1 if there is none. Example: with three pointers, the non-alt
     * pointer at index 0 and an old alt index of 1, it returns 2. Passing -1 as oldAltPointerIndex
     * excludes nothing extra.
     */
    public final int findAlternatePointerIndex(MotionEvent e, int firstNonAltPointerId, int oldAltPointerIndex) {
        int pointerCount = e.getPointerCount();

        int nonAltIndex = e.findPointerIndex(firstNonAltPointerId);
        int alternatePointerIndex = -1;

        for(int i = 0; i < pointerCount; i++) {
            if(i == oldAltPointerIndex || i == nonAltIndex)
                continue;

            alternatePointerIndex = i;
            break;
        }

        return alternatePointerIndex;
    }

    /**
     * Distance between the two fingers, so an offset of (30,40) gives 50; the result is cached in
     * mCurrLen.
     */
    public float getCurrentSpan() {
        if(mCurrLen == -1) {
            float cx = mCurrFingerDiffX;
            float cy = mCurrFingerDiffY;
            mCurrLen = (float) Math.sqrt(cx * cx + cy * cy);
        }
        return mCurrLen;
    }

    public PointVector getDeltaVector() {
        return mDeltaVector;
    }

    public float getFocusX() {
        return mFocusX;
    }

    public float getFocusY() {
        return mFocusY;
    }

    public float getPreviousSpan() {
        if(mPrevLen == -1) {
            float px = mPrevFingerDiffX;
            float py = mPrevFingerDiffY;
            mPrevLen = (float) Math.sqrt(px * px + py * py);
        }
        return mPrevLen;
    }


    /**
     * Current span over previous span: 150 against 100 gives 1.5 as the fingers spread apart. A
     * previous span of zero gives Infinity or NaN.
     */
    public float getScaleFactor() {
        if(mScaleFactor == -1) {
            mScaleFactor = getCurrentSpan() / getPreviousSpan();
        }
        return mScaleFactor;
    }

    public boolean isInProgress() {
        return mInProgress;
    }

    /**
     * Returns true unless the gesture has been marked invalid. ACTION_DOWN resets state first, so
     * an invalid flag left from an earlier touch cannot block the new one.
     */
    public boolean handleTouchEvent(View view, MotionEvent event) {
        final int action = event.getActionMasked();

        switch(action) {
            case MotionEvent.ACTION_DOWN:
                reset(); // Start fresh
                break;
        }

        if(mInvalidGesture) {
            return false;
        }

        if(!mInProgress) {
            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN: {
                    if(mPrevEvent != null) {
                        mPrevEvent.recycle();
                    }

                    mPrevEvent = MotionEvent.obtain(event);
                    mTimeDelta = 0;

                    // index1 is the finger that just went down, and it becomes the secondary. If
                    // the remembered primary is gone or is that same finger, another pointer on
                    // screen is chosen as primary.
                    int index1 = event.getActionIndex();
                    int index0 = event.findPointerIndex(mPrimaryPointerId);
                    mSecondaryPointerId = event.getPointerId(index1);

                    // At least the second finger is on screen now

                    if (index0 < 0 || index0 == index1) {
                        // Pick a new primary pointer which is any other than
                        // mSecondaryPointerId.
                        mPrimaryPointerId = event.getPointerId(findAlternatePointerIndex(event, mSecondaryPointerId, -1));
                    }
                    mPointerSwapped = false;
                    updateState(view, event);
                    // The gesture goes live only if the listener accepts it; otherwise later
                    // events stay in this not-in-progress branch.
                    mInProgress = mListener.onGestureBegin(view, this);
                    break;
                }

                case MotionEvent.ACTION_DOWN:
                    // Only one finger is down, so remember it as primary for when a second finger
                    // arrives.
                    mPrimaryPointerId = event.getPointerId(0);
                    mPointerSwapped = true;
                    break;

                case MotionEvent.ACTION_UP:
                    reset();
                    break;
            }
        } else {
            // Transform gesture in progress - attempt to handle it
            switch(action) {
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // End the old gesture and begin a new one with the most recent two fingers.
                    mListener.onGestureEnd(view, this);
                    // Saved before reset, because reset clears both ids.
                    int oldPrimary = mPrimaryPointerId;
                    int oldSecondary = mSecondaryPointerId;

                    reset();

                    mPrevEvent = MotionEvent.obtain(event);
                    // When mPointerSwapped is false, the old secondary becomes primary, so the two
                    // most recent fingers form the new pair.
                    mPrimaryPointerId = !mPointerSwapped ? oldSecondary : oldPrimary;
                    mSecondaryPointerId = event.getPointerId(event.getActionIndex());
                    mPointerSwapped = false;

                    // At least the second finger is on screen now

                    int index0 = event.findPointerIndex(mPrimaryPointerId);

                    if (index0 < 0 || mPrimaryPointerId == mSecondaryPointerId) {
                        // Pick a new primary pointer which is any other than
                        // mSecondaryPointerId.
                        mPrimaryPointerId = event.getPointerId(findAlternatePointerIndex(event, mSecondaryPointerId, -1));
                    }

                    updateState(view, event);
                    mInProgress = mListener.onGestureBegin(view, this);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // Example: a current pressure sum of 0.5 against a previous sum of 1.0 gives a
                    // ratio of 0.5, which is below 0.67, so the move is rejected and the baseline
                    // stays where it was.
                    updateState(view, event);

                    // Only accept the event if the relative pressure is
                    // above a certain limit.
                    if (!mInvalidGesture && mCurrPressure / mPrevPressure > 0.67f
                            && mListener.onGestureUpdate(view, this)) {
                        // Advancing the baseline makes the next update measure from this event, so
                        // each callback sees the change since the last accepted one.
                        mPrevEvent.recycle();
                        mPrevEvent = MotionEvent.obtain(event);
                    }

                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                    mListener.onGestureEnd(view, this);
                    reset();
                    break;

                case MotionEvent.ACTION_POINTER_UP: {
                    // With more than two fingers down, a lifted tracked finger is replaced by
                    // another finger on screen and the listener is restarted. In every case the
                    // gesture then ends below, the focus moves to the tracked finger still down,
                    // and that finger is kept as primary.
                    int pointerCount = event.getPointerCount();
                    int actionIndex = event.getActionIndex();
                    int actionId = event.getPointerId(actionIndex);
                    if (pointerCount > 2) {
                        if(actionId == mPrimaryPointerId) {
                            int index;

                            if ((index = findAlternatePointerIndex(event,
                                    mSecondaryPointerId, actionIndex)) >= 0) {
                                mListener.onGestureEnd(view, this);
                                mPrimaryPointerId = event.getPointerId(index);
                                mPointerSwapped = true;

                                mPrevEvent.recycle();
                                mPrevEvent = MotionEvent.obtain(event);
                                updateState(view, event);
                                mInProgress = mListener.onGestureBegin(view, this);
                                mPrevEvent.recycle();
                                mPrevEvent = MotionEvent.obtain(event);
                                updateState(view, event);
                            }
                        }
                        else {
                            if(actionId == mSecondaryPointerId) {
                                int index;

                                if ((index = findAlternatePointerIndex(event,
                                        mPrimaryPointerId, actionIndex)) >= 0) {
                                    mListener.onGestureEnd(view, this);
                                    mSecondaryPointerId = event.getPointerId(index);
                                    mPointerSwapped = false;

                                    mPrevEvent.recycle();
                                    mPrevEvent = MotionEvent.obtain(event);
                                    updateState(view, event);
                                    mInProgress = mListener.onGestureBegin(view, this);
                                }
                            }

                            mPrevEvent.recycle();
                            mPrevEvent = MotionEvent.obtain(event);
                            updateState(view, event);
                        }

                        mPrevEvent.recycle();
                        mPrevEvent = MotionEvent.obtain(event);
                        updateState(view, event);
                    }

                    updateState(view, event);

                    // Resulting focus is the pointer that is left on the screen
                    int remainingPointerId = mPrimaryPointerId;
                    if (actionId == remainingPointerId) {
                        remainingPointerId = mSecondaryPointerId;
                    }
                    int resultingIndex = event.findPointerIndex(remainingPointerId);

                    mFocusX = event.getX(resultingIndex);
                    mFocusY = event.getY(resultingIndex);

                    mListener.onGestureEnd(view, this);
                    // reset clears both pointer ids, so the remaining finger is restored
                    // afterwards as primary for the next second finger.
                    reset();
                    mPrimaryPointerId = remainingPointerId;

                    mPointerSwapped = true;
                    break;
                }

                case MotionEvent.ACTION_UP:
                    reset();
                    break;
            }

        }

        return true;
    }


    /**
     * Recycles both copied events and clears the ids and flags; cached spans, offsets and focus
     * keep their last values.
     */
    public final void reset() {
        if(mPrevEvent != null) {
            mPrevEvent.recycle();
            mPrevEvent = null;
        }
        if(mCurrEvent != null) {
            mCurrEvent.recycle();
            mCurrEvent = null;
        }
        mInProgress = false;
        mPrimaryPointerId = -1;
        mSecondaryPointerId = -1;
        mInvalidGesture = false;
    }

    /**
     * Expects mPrevEvent to be set, because it is read as the baseline below.
     */
    public final void updateState(View view, MotionEvent event) {
        if(mCurrEvent != null) {
            mCurrEvent.recycle();
        }
        mCurrEvent = MotionEvent.obtain(event);

        // Mark the cached span and scale values as stale
        mCurrLen = -1;
        mPrevLen = -1;
        mScaleFactor = -1;
        mDeltaVector.set(0, 0);

        final MotionEvent prev = mPrevEvent;

        final int prevIndex0 = prev.findPointerIndex(mPrimaryPointerId);
        final int prevIndex1 = prev.findPointerIndex(mSecondaryPointerId);
        final int currIndex0 = event.findPointerIndex(mPrimaryPointerId);
        final int currIndex1 = event.findPointerIndex(mSecondaryPointerId);

        // A missing pointer invalidates the gesture and ends it for the listener, leaving the
        // offsets and focus from the previous update in place.
        if(prevIndex0 < 0 || prevIndex1 < 0 || currIndex0 < 0 || currIndex1 < 0) {
            mInvalidGesture = true;
            if(mInProgress) {
                mListener.onGestureEnd(view, this);
            }
            return;
        }

        final float px0 = prev.getX(prevIndex0);
        final float py0 = prev.getY(prevIndex0);
        final float px1 = prev.getX(prevIndex1);
        final float py1 = prev.getY(prevIndex1);
        final float cx0 = event.getX(currIndex0);
        final float cy0 = event.getY(currIndex0);
        final float cx1 = event.getX(currIndex1);
        final float cy1 = event.getY(currIndex1);

        float cvx = cx1 - cx0;
        float cvy = cy1 - cy0;

        mDeltaVector.set(cvx, cvy);

        mPrevFingerDiffX = px1 - px0;
        mPrevFingerDiffY = py1 - py0;
        mCurrFingerDiffX = cx1 - cx0;
        mCurrFingerDiffY = cy1 - cy0;

        // Midpoint: fingers at (100,200) and (300,400) give a focus of (200,300).
        mFocusX = cx0 + 0.5f * (cx1 - cx0);
        mFocusY = cy0 + 0.5f * (cy1 - cy0);

        mTimeDelta = event.getEventTime() - prev.getEventTime();

        // Summed over both tracked fingers, so the comparison in ACTION_MOVE uses the pair's total
        // pressure.
        mCurrPressure = event.getPressure(currIndex0) + event.getPressure(currIndex1);
        mPrevPressure = prev.getPressure(prevIndex0) + prev.getPressure(prevIndex1);
    }
}
