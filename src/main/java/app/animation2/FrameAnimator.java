package app.animation2;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A frame by frame animator driven by a scheduled executor.
 */
public class FrameAnimator implements AnimationController {

	/** Interpolatar curve; Defines the rate of change for the animation */
	public Interpolator interpolator;

	/** Interface; Callback for on update of animation frames */
	public AnimationListener listener;

	/** For checking is animation task status */
	public boolean running = false;

	/** Start time of animation in ms */
	public long startTime;

	/** The time span for which animation should be run in milliseconds. */
	public long duration;

	/** For using ScheduledExecutorService methods */
	public ScheduledExecutorService executor;

	/** The time interval in milliseconds between each animation frame. */
	public static final int FRAME_INTERVAL_MS = Math.round(1000.0f / 30.0f);

	/** Posts a frame update, or ends the animation once the duration has passed */
	public final Runnable frameTask = new Runnable() {
		// This runs on the executor's thread, so onUpdate and onEnd are not called on the thread
		// that called start.
		@Override public void run() {
			long time = SystemClock.uptimeMillis();
			long elapsed = time - startTime;

			// Once the duration has passed, the task reports onEnd and shuts the executor down,
			// which stops the fixed-rate repeats.
			if (elapsed > duration) {
				running = false;
				listener.onEnd();
				executor.shutdown();
				return;
			}

			// elapsed share of the duration, interpolated and capped at 1
			float frame = (duration > 0) ? elapsed / (float) duration : 1.0f;
			// For example, 150 ms into a 300 ms run gives 0.5 before the interpolator is applied.
			frame = interpolator.getInterpolation(frame);
			frame = Math.min(frame, 1.0f);
			listener.onUpdate(frame);
		}
	};

	/**
	 * Creates an instance of this controller.
	 * @param interpolator The interpolator applied to the animation.
	 */
	public FrameAnimator(Interpolator interpolator) {
		this.interpolator = interpolator;
		listener = new AnimationListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onUpdate(float fraction) {
			}

			@Override
			public void onEnd() {
			}
		};
	}

	/** Stops the animation. Note that {@link AnimationListener#onEnd()} will still be called immediately */
	@Override
	public void cancel() {
		// Call this only after start, because executor is null until then. shutdown stops further
		// frames, and onEnd then runs on the caller's thread.
		running = false;
		executor.shutdown();
		listener.onEnd();
	}

	/**
	 * Sets the {@link AnimationListener} for get callbacks of frame updates. The animation
	 * should continue to work normally if the argument is null.
	 *
	 * @param listener A {@link AnimationListener}, or null
	 */
	@Override
	public void setListener(AnimationListener listener) {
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
		// Negative durations become 150 ms; zero is kept as it is.
		this.duration = (duration >= 0) ? duration : 150;
		running = true;
		// onStart runs on the caller's thread before startTime is taken.
		listener.onStart();
		startTime = SystemClock.uptimeMillis();
		// Each start makes a new executor and overwrites the field, so end or cancel the previous
		// run first.
		executor = Executors.newSingleThreadScheduledExecutor();
		// The first frame runs at once, then one runs every 33 ms, which is 1000/30 rounded.
		executor.scheduleAtFixedRate(frameTask, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
	}

}
