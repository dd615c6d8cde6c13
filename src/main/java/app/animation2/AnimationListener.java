package app.animation2;

/**
 * <p>Listener with callbacks for an {@link AnimationController},
 * grouping together into 3 methods,
 * {@link #onStart()},{@link #onUpdate(float)}, and {@link #onEnd()}.</p>
 *
 * <p>This is <strong>not</strong> same as
 * {@link android.view.animation.Animation.AnimationListener}.</p>
 */
public interface AnimationListener {

    /** Define actions to occur when animation is started */
    void onStart();

    /** Define actions to occur on update of frame! */
    void onUpdate(float fraction);

    /** Define actions to occur when frame update is finished or if animation is canceled */
    void onEnd();
}
