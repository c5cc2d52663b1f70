package app.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

/**
 * Has methods related to the main thread.
 */
public abstract class MainThread {
  public static Handler mainHandler = new Handler(Looper.getMainLooper());

  /** Runs the runnable on the main thread immediately, or posts it. */
  public static void runOnMainThread(Runnable r) {
    if (isMainThread()) {
      r.run();
    } else {
      mainHandler.post(r);
    }
  }

  /** Returns whether this thread is the main thread. */
  public static boolean isMainThread() {
    return Looper.getMainLooper() == Looper.myLooper();
  }

  /**
   * An activity being recreated for a configuration change counts as gone, as do destroyed and
   * finishing ones.
   */
  public static boolean isActivityGone(Activity a) {
    if (a.isDestroyed()) {
      return true;
    }
    if (a.isChangingConfigurations()) {
      return true;
    }
    return a.isFinishing();
  }

  public static boolean isLargeScreen(Context c) {
    int screenSize = c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    // Only LARGE and XLARGE count; SMALL, NORMAL and undefined layouts return false.
    return screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE
        || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  /** Returns the activity that this context is, or tries find an activity in its ancestry. */
  public static Activity findActivity(Context context) {
    // Unwraps ContextWrapper layers. Returns null once it reaches a context that is neither an
    // Activity nor a wrapper.
    while (!(context instanceof Activity)) {
      if (context instanceof ContextWrapper) {
        context = ((ContextWrapper) context).getBaseContext();
      } else {
        return null;
      }
    }
    return (Activity) context;
  }
}
