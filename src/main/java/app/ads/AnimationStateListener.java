/*
 * Clears the shared SlideAnimation.running flag once an animation ends, so the next slide can
 * start.
 */
package app.ads;

import android.view.animation.Animation;

public final class AnimationStateListener implements Animation.AnimationListener {

  @Override public final void onAnimationStart(Animation animation) {
  }

  @Override public final void onAnimationEnd(Animation animation) {
    SlideAnimation.running = false;
  }

  @Override public final void onAnimationRepeat(Animation animation) {
  }
}
