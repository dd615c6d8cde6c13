/*
 * Lets the user move, pinch-scale and rotate the touched view by changing its pivot, translation,
 * scale and rotation. Every touch event goes first to TwoFingerGestureDetector. Its ScaleListener
 * callbacks store the gesture's start focus and finger vector, then on each update build a
 * TransformState and pass it to applyTransform. One-finger drags are handled in onTouch by
 * following one pointer id, and are skipped while a two-finger gesture is in progress. Public
 * flags turn off each component, and the scale is kept between minScale and maxScale.
 */
package app.util;

import android.view.MotionEvent;
import android.view.View;
import gesture.PointVector;

public class TransformTouchListener implements View.OnTouchListener {
	public boolean rotationEnabled = true;
	public boolean scaleEnabled = true;
	public boolean translationEnabled = true;
	public float maxScale = 10f;
	public float minScale = 0.5f;

	public int activePointerId = MotionEvent.INVALID_POINTER_ID;
	public TwoFingerGestureDetector scaleDetector;
	public float lastX, lastY;

	public TransformTouchListener() {
		scaleDetector = new TwoFingerGestureDetector(new ScaleListener());
	}

	public class TransformState {
		public float translateX;
		public float translateY;
		public float scale;
		public float rotation;
		public float minScaleLimit;
		public float maxScaleLimit;
		public float pivotX;
		public float pivotY;
	}

	public class ScaleListener extends TwoFingerGestureDetector.EmptyGestureListener {
		public PointVector rotationTracker = new PointVector();
		public float focusX, focusY;

		@Override
		public boolean onGestureUpdate(View view, TwoFingerGestureDetector detector) {
			// A disabled component contributes a neutral value: scale 1, rotation 0, translation
			// 0. The pivot is the focus recorded at gesture begin.
			TransformState state = new TransformState();
			state.scale = scaleEnabled ? detector.getScaleFactor() : 1;
			state.rotation = rotationEnabled ? PointVector.getAngleBetween(rotationTracker, detector.getDeltaVector()) : 0;
			state.translateX = translationEnabled ? detector.getFocusX() - focusX : 0;
			state.translateY = translationEnabled ? detector.getFocusY() - focusY : 0;
			state.pivotX = focusX;
			state.pivotY = focusY;
			state.minScaleLimit = minScale;
			state.maxScaleLimit = maxScale;
			applyTransform(view, state);
			return false;
		}

		@Override
		public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			rotationTracker.set(detector.getDeltaVector());
			return true;
		}
	}

	/**
	 * Order matters here. The pivot is moved first, with translation compensated, then translation
	 * is applied, then scale and rotation take effect around the new pivot. The scale is the
	 * current scale times the factor, clamped: 8 × 1.5 = 12 becomes 10, and 0.6 × 0.5 = 0.3
	 * becomes 0.5.
	 */
	public static void applyTransform(View view, TransformState state) {
		setPivotKeepPosition(view, state.pivotX, state.pivotY);
		translateView(view, state.translateX, state.translateY);
		float scale = Math.max(state.minScaleLimit,
			Math.min(state.maxScaleLimit, view.getScaleX() * state.scale));
		view.setScaleX(scale);
		view.setScaleY(scale);
		view.setRotation(normalizeAngle(view.getRotation() + state.rotation));
	}

	// Moves the pivot and compensates the translation so the view stays where it is on screen.
	public static void setPivotKeepPosition(View view, float pivotX, float pivotY) {
		// This runs only when the pivot actually changes. It maps the view's local origin through
		// its matrix before and after the change. If that point moves from (100,50) to (110,40),
		// dx is 10 and dy is -10, so translation changes by -10 in x and +10 in y, and the view
		// does not jump.
		if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {
			final float[] before = new float[] { 0, 0 };
			view.getMatrix().mapPoints(before);
			view.setPivotX(pivotX);
			view.setPivotY(pivotY);
			final float[] after = new float[] { 0, 0 };
			view.getMatrix().mapPoints(after);
			float dx = after[0] - before[0];
			float dy = after[1] - before[1];
			view.setTranslationX(view.getTranslationX() - dx);
			view.setTranslationY(view.getTranslationY() - dy);
		}
	}

	/**
	 * mapVectors applies the view's scale and rotation without translation, so the delta given in
	 * the view's own coordinates becomes a parent-space offset. At scale 2 with no rotation, a 5
	 * px local move becomes 10 px of translation.
	 */
	public static void translateView(View view, float deltaX, float deltaY) {
		float[] delta = new float[] { deltaX, deltaY };
		view.getMatrix().mapVectors(delta);
		view.setTranslationX(view.getTranslationX() + delta[0]);
		view.setTranslationY(view.getTranslationY() + delta[1]);
	}

	/**
	 * Wraps once by 360: 190 becomes -170 and -200 becomes 160. Inputs between -540 and 540 end up
	 * within -180 to 180.
	 */
	public static float normalizeAngle(float angle) {
		if (angle > 180) {
			angle -= 360;
		} else if (angle < -180) {
			angle += 360;
		}
		return angle;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The detector sees every event, so pinch and rotation keep working even when translation
		// is off.
		scaleDetector.handleTouchEvent(view, event);

		// Returning true keeps this listener receiving the rest of the gesture.
		if (!translationEnabled)
			return true;

		final int action = event.getAction();
		int pointerIndex;
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			activePointerId = event.getPointerId(0);
			break;
		case MotionEvent.ACTION_MOVE:
			// findPointerIndex returns -1 when the tracked pointer is not in this event, and the
			// move is then ignored.
			pointerIndex = event.findPointerIndex(activePointerId);
			if (pointerIndex != -1) {
				float x = event.getX(pointerIndex);
				float y = event.getY(pointerIndex);
				// Dragging is suppressed during a two-finger gesture so the same motion is not
				// applied twice.
				if (!scaleDetector.isInProgress()) {
					translateView(view, x - lastX, y - lastY);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When the active pointer is lifted, continue tracking with the other one.
			pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			if (event.getPointerId(pointerIndex) == activePointerId) {
				// Chooses the other of the first two pointers and resets lastX and lastY to its
				// position, so the next move is measured from that finger.
				pointerIndex = (pointerIndex == 0) ? 1 : 0;
				lastX = event.getX(pointerIndex);
				lastY = event.getY(pointerIndex);
				activePointerId = event.getPointerId(pointerIndex);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the id makes any move without a new down find no pointer and do nothing.
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			break;
		}
		return true;
	}
}
