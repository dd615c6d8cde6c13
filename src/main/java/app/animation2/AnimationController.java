package app.animation2;

/**
 * <p>Specifies methods to control providers of frame animation.
 * Animation providers can set {@link AnimationListener},
 * start and cancel their animation.</p>
 *
 * <p>Note: this is not same as {@link android.view.animation.Animation}.</p>
 */
public interface AnimationController {

    /** Stops the animation. Note that {@link AnimationListener#onEnd()} will still be called immediately */
    void cancel();

    /**
     * Sets the {@link AnimationListener} for get callbacks of frame updates. The animation
     * should continue to work normally if the argument is null.
     */
    void setListener(AnimationListener listener);

    /**
     * Starts the animation.
     * @param duration The time span for which animation should be run.
     */
    void start(long duration);

}
