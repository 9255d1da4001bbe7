/*
 * Supplies empty start and repeat callbacks, so subclasses only have to implement onAnimationEnd.
 */
package animation;

import android.view.animation.Animation;

abstract public class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
