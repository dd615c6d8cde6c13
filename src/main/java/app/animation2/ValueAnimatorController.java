package app.animation2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

/** Implementation of {@link AnimationController} backed by a {@link ValueAnimator} */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ValueAnimatorController implements AnimationController,
        Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

	/** {@link ValueAnimator} for frame updates */
	public ValueAnimator animator;

	/** True after a cancel, until the end callback that follows it */
	private boolean cancelled;

	/** Set to empty {@link AnimationListener} */
	public AnimationListener listener = new AnimationListener() {
		// The no-op default means callbacks never reach a null listener, even if setListener is
		// never called.
		@Override
		public void onStart() {}
		@Override
		public void onUpdate(float fraction) {}
		@Override
		public void onEnd() {}
	};

	/**
	 * Creates an instance of this controller.
	 * @param interpolator The interpolator applied to the animation.
	 */
	public ValueAnimatorController(Interpolator interpolator) {
		// Animates from 0 to 1. The fraction passed to onUpdate follows the interpolator set
		// below.
		animator = ValueAnimator.ofFloat(0, 1);
		// This object is both the lifecycle and the update listener, and it forwards each event to
		// listener.
		animator.addListener(this);
		animator.addUpdateListener(this);
		animator.setInterpolator(interpolator);
	}

	/** Stops the animation. Note that {@link AnimationListener#onEnd()} will still be called immediately */
	@Override
	public void cancel() {
		animator.cancel();
	}

	/**
	 * Sets the {@link AnimationListener} for get callbacks of frame updates. The animation
	 * should continue to work normally if the argument is null.
	 *
	 * @param listener A {@link AnimationListener}, or null
	 */
	@Override
	public void setListener(AnimationListener listener) {
		// A null argument keeps the current listener, which is either the no-op default or the
		// last one set.
		if (listener != null) {
			this.listener = listener;
		}
	}

	/**
	 * Starts the animation.
	 *
	 * @param duration The time span for which animation should be run; 150 ms if negative.
	 */
	@Override
	public void start(long duration) {
		// Zero is accepted and ends at once; only negatives fall back to 150 ms. For example,
		// start(-1) runs for 150 ms.
		if (duration >= 0) {
			animator.setDuration(duration);
		}
		else {
			animator.setDuration(150);
		}
		animator.start();
	}

	/** Overriden method in {@link android.animation.Animator.AnimatorListener} */
	@Override
	public void onAnimationCancel(Animator animation) {
		// A cancel reaches here, so onEnd is called for cancellation as well as for a normal
		// finish.
		cancelled = true;
		listener.onEnd();
	}

	/** Overriden method in {@link android.animation.Animator.AnimatorListener} */
	@Override
	public void onAnimationEnd(Animator animation) {
		if (cancelled) {
			cancelled = false;
			return;
		}
		listener.onEnd();
	}

	/** Overriden method in {@link android.animation.Animator.AnimatorListener} */
	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	/** Overriden method in {@link android.animation.Animator.AnimatorListener} */
	@Override
	public void onAnimationStart(Animator animation) {
		listener.onStart();
	}

	/** Overriden method in {@link android.animation.ValueAnimator.AnimatorUpdateListener} */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		listener.onUpdate(animation.getAnimatedFraction());
	}
}
