/*
 * Loads the two slide animations from resources with AnimationUtils. Each call inflates a new
 * Animation, so callers can start and configure their copies independently.
 */
package app.animation;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melbevio.dSLRcameraeffect.R;

public class AnimationFactory {

    // Load slide-down animation
    public static Animation loadSlideDownAnimation(Activity context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_down);
    }

    // Load slide-up animation
    public static Animation loadSlideUpAnimation(Activity context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_up);
    }
}
