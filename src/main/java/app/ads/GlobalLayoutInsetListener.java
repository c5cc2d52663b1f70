/*
 * Moves a highlight layer onto a text view after layout. It finds the target's center in screen
 * coordinates, converts it to the owner's container coordinates, and sets the insets of layer 1 so
 * that a 300 dp square is centered on the target.
 */
package app.ads;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.prefs.Dimensions;

public final class GlobalLayoutInsetListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final TextView target;
  public final InterstitialScreen owner;

  public GlobalLayoutInsetListener(InterstitialScreen owner, TextView target) {
    this.target = target;
    this.owner = owner;
  }

  @Override public final void onGlobalLayout() {
    Rect rect = new Rect();
    Point offset = new Point();
    if (target.getGlobalVisibleRect(rect, offset)) {
      int centerX = rect.centerX();
      int centerY = rect.centerY();
      // Layer 1 is made fully opaque as soon as the target is visible, even if the container's
      // rectangle can't be found and the insets stay as they were.
      owner.layers.getDrawable(1).setAlpha(255);
      Rect rect2 = new Rect();
      Point point = new Point();
      if (owner.container.getGlobalVisibleRect(rect2, point)) {
        int targetX = centerX - point.x;
        int targetY = centerY - point.y;
        int radius = Dimensions.dpToPx(300.0F) / 2;
        int bottom = rect2.height() - (targetY + radius);
        int right = rect2.width() - (targetX + radius);
        // For example, if 300 dp is 600 px (radius 300), the target center is at (500, 700) in the
        // container, and the container is 1080x1920, then the insets are left 200, top 400, right
        // 280 and bottom 920.
        owner.layers.setLayerInset(1, targetX - radius, targetY - radius, right, bottom);
      }
    }
  }
}
