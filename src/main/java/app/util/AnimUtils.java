/*
 * Builds vertical slide animations measured in the view's own height, each lasting 250 ms.
 */
package app.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations of the bottom popups.
 */
public class AnimUtils {
    public static final long DURATION = 250;

    public static Animation createShowAnim() {
        // Going from 1 to 0, the view starts one full height below its place and slides up into
        // it; the dismiss animation runs the reverse.
        return createAnim(1f, 0f);
    }

    public static Animation createDismissAnim() {
        return createAnim(0f, 1f);
    }

    public static Animation createAnim(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
