/*
 * Declares a single callback that takes an Android MotionEvent.
 */
package ads.core;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouchEvent(MotionEvent motionEvent);
}
