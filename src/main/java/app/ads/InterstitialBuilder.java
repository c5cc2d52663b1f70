/*
 * Runs the preload and show cycle of one interstitial as a small state machine. preload and
 * tryPreload move it toward state 3 (preloaded) or back to 1 (idle), and they can defer work with
 * the main-thread handler while a shared backoff cooldown lasts. showIfReady checks state,
 * cooldown and the offer limiter, then posts the display task and enters a showing state.
 * onDismissed returns it to idle and starts any preload that was deferred while showing. Load and
 * failure callbacks are posted to the main thread.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.api.AdId;
import app.api.InterstitialCallback;
import app.events.RequestType;
import app.events.SamplingConfig;
import app.prefs.Logger;
import app.prefs.MainThread;
import app.prefs.PrefsEditor;
import app.prefs.PrefsFileStore;
import app.prefs.PrefsManager;

import java.util.Objects;

public final class InterstitialBuilder {
  // A backoff entry is ignored once this much time has passed after its ready time.
  private static final long DISPLAY_TIME = 1800000L;  // 30 minutes.
  // Backoff state shared by all builders, keyed by ad id.
  public static final BackoffTracker cache = new BackoffTracker();
  // States:
  // 1: idle
  // 2: preloading
  // 3: preloaded
  // 4: preload scheduled
  // 5: showing a preloaded interstitial
  // 6: showing an interstitial loaded on demand
  // 7: showing, preload pending until it is closed
  public final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Posted with a delay when a preload must wait for the cooldown (state 4).
   */
  public final PreloadRunnable preloadRunnable = new PreloadRunnable(this);
  /**
   * Options that each new preload starts from. request may then gain extra analytics text.
   */
  public final InterstitialOptions defaultRequest;
  /**
   * Gates preloads by a minimum interval and a sample factor. A null value skips both checks.
   */
  public final SamplingConfig config;
  /**
   * Posted to the main thread when show cannot display an interstitial.
   */
  public final Runnable dismissCallback;
  public final InterstitialCallback loadListener;
  /**
   * Set by every preload call. onDismissed uses it to preload again after an on-demand show.
   */
  public boolean preloadRequested;

  // Current request options; replaced on each preload.
  public InterstitialOptions request;
  /**
   * Wall-clock time of the last preload started by preload(), or 0 for an on-demand load. A
   * successful show stores it as "last_intload_time".
   */
  public long lastPreloadTime;
  public int state = 1;
  public Activity activity;
  public InterstitialListener listener;

  public InterstitialBuilder(
      InterstitialOptions options,
      SamplingConfig config,
      InterstitialCallback loadListener,
      Runnable dismissCallback) {
    this.defaultRequest = options;
    this.request = options;
    this.config = config;
    this.dismissCallback = dismissCallback;
    this.loadListener = loadListener;
  }

  // Number of milliseconds to wait before you can preload again.
  public final long getCooldownMillis() {
    // The ready time is lastTime plus delayMillis, and an entry is ignored once more than 30
    // minutes have passed after it. For example, with lastTime 10000 and delay 5000 the ready time
    // is 15000: at 12000 it returns 3000, at 20000 it returns 0 (negative clamped), and past
    // 1815000 the entry no longer counts.
    BackoffTracker tracker = cache;
    AdId adId = request.adId;
    synchronized (tracker) {
      BackoffState tracking = (BackoffState) tracker.entries.get(adId);
      if (tracking != null) {
        long now = SystemClock.elapsedRealtime();
        long readyTime = tracking.lastTime + tracking.delayMillis;
        if (now <= DISPLAY_TIME + readyTime) {
          long remaining = readyTime - SystemClock.elapsedRealtime();
          if (remaining < 0L) {
            return 0L;
          }
          return remaining;
        }
      }
      return 0L;
    }
  }

  public final void bindActivity(Context context) {
    // Rebinding to a different activity is only logged at debug level, and the newest activity
    // replaces the old one.
    Activity newActivity = MainThread.findActivity(context);
    Logger.debugIfFalse(
        "InterstitialBuilder used with multiple activities", activity == null || activity == newActivity);
    activity = newActivity;
  }

  public final synchronized boolean show(Context context, SamplingConfig samplingConfig, double sampleFactor, RequestType reqType) {
    bindActivity(context);
    if (showIfReady(samplingConfig, sampleFactor, reqType)) {
      return true;
    }
    // Called on every failed show, whatever the reason.
    Runnable mainListener = dismissCallback;
    if (mainListener != null) {
      MainThread.mainHandler.post(mainListener);
    }
    return false;
  }

  public final synchronized boolean onDismissed(InterstitialListener requester) {
    if (requester != listener) {
      // This is not the currently loaded request.
      return false;
    }
    // The state before the reset to 1 decides the follow-up, and the reset must come first so that
    // preload() takes its idle branch.
    int previousState = state;
    if (!isShowing()) {
      String msg = "Unexpected state in onInterstitialDismissed: " + StateNames.stateName(previousState);
      Logger.logDebug("", new IllegalStateException(msg));
      return false;
    }
    handler.removeCallbacks(preloadRunnable);
    state = 1;
    if (previousState == 7) {
      preload();
    } else if (previousState == 6 && preloadRequested) {
      Log.println(Log.WARN, "AppBrain",
          "Preloaded InterstitialBuilder is being reused unpreloaded, forcing preload now.");
      preload();
    }
    return true;
  }

  public final boolean tryPreload(String precondition) {
    SamplingConfig samplingConfig = config;
    boolean failed = false;
    // With the SDK disabled or the environment unavailable, the failure path at the end runs
    // directly.
    if (SdkController.instance.isEnabled() && AdEnvironment.isAvailable()) {
      if (samplingConfig != null) {
        PrefsFileStore sharedPrefs = PrefsManager.instance.prefs.getStore();
        long lastPreloadTime = sharedPrefs.getLong("last_intload_time", 0L);
        long now = System.currentTimeMillis();
        // A stored time in the future, such as after the clock was set back, is reset to 0 and the
        // load goes ahead.
        if (lastPreloadTime > now) {
          PrefsEditor editor = new PrefsEditor(sharedPrefs);
          editor.putLong("last_intload_time", 0L);
          PrefsManager.applyEditor(editor);
        } else if (lastPreloadTime > now - samplingConfig.getInterval()) {
          failed = true;
        }
        // Even inside the allowed interval, the load only goes ahead with the configured sample
        // probability.
        if (!failed && !(Math.random() < samplingConfig.getSampleFactor())) {
          failed = true;
        }
      }
      if (!failed) {
        handler.removeCallbacks(preloadRunnable);
        // A successful preload is marked preloaded (state 3) at once, and a fresh listener
        // replaces the old one so that callbacks from earlier loads are ignored in onDismissed.
        state = 3;
        listener = new InterstitialListener(this);
        // The precondition is appended once, joined by "&". For example, "a=1" plus
        // "not_preloaded" gives "a=1&not_preloaded". It is skipped if the text is already
        // contained.
        if (!TextUtils.isEmpty(precondition) && (request.customAnalytics == null
            || !request.customAnalytics.contains(precondition))) {
          String modifiedInfo = !TextUtils.isEmpty(request.customAnalytics)
              ? request.customAnalytics + "&" + precondition
              : precondition;
          request = new InterstitialOptions(request, modifiedInfo);
        }
        BackoffTracker tracker = cache;
        AdId adId = request.adId;
        synchronized (tracker) {
          // A successful load clears the ad id's backoff entry, so getCooldownMillis returns 0 for
          // it.
          tracker.entries.remove(adId);
        }
        if (loadListener != null) {
          ViewRefresher task = new ViewRefresher(this);
          MainThread.mainHandler.post(task);
        }
        return true;
      }

    }
    // On failure it goes back to idle with a new listener, passes the ad id to the shared tracker,
    // and posts a no-fill task if someone is listening.
    handler.removeCallbacks(preloadRunnable);
    state = 1;
    listener = new InterstitialListener(this);
    cache.touch(request.adId);
    if (loadListener != null) {
      NoFillTask task2 = new NoFillTask(this);
      MainThread.mainHandler.post(task2);
    }
    return false;

  }

  public final boolean showIfReady(SamplingConfig samplingConfig, double sampleFactor, RequestType reqType) {
    Objects.toString(reqType);
    Objects.toString(samplingConfig);
    // State 4 means a preload is waiting for its cooldown, and state 2 means preloading.
    if (state == 2 || state == 4) {
      Log.println(Log.INFO, "AppBrain", "Interstitial is still preloading.");
      return false;
    }
    if (isShowing()) {
      Log.println(Log.INFO, "AppBrain", "Interstitial is already showing.");
      return false;
    }
    long cooldown = getCooldownMillis();
    if (cooldown > 0L) {
      Log.println(
          Log.INFO, "AppBrain", "Interstitial will be ready again in " + (cooldown / 1000.0) + " sec.");
      return false;
    }
    boolean alreadyPreloaded = state == 3;
    if (!alreadyPreloaded) {
      Log.println(Log.INFO, "AppBrain", "Interstitial is not yet preloaded. Preloading now.");
      // An on-demand load starts from the default options with lastPreloadTime 0, so 0 is what
      // gets stored as "last_intload_time" below.
      request = defaultRequest;
      lastPreloadTime = 0L;
      if (!tryPreload("not_preloaded")) {
        return false;
      }
    }

    Logger.debugIfFalse("Wrapped listener should always be initialized", listener != null);

    OfferLimiter limiter = AppDefaults.DEFAULTS;
    long preloadTime = lastPreloadTime;
    boolean canShow;
    // The check and both pref writes happen under the limiter's lock, so two concurrent shows
    // cannot both pass the check before "last_offer_time" is updated.
    synchronized (limiter) {
      canShow = OfferLimiter.checkCanShow("last_offer_time", samplingConfig);
      if (canShow) {
        PrefsFileStore store = PrefsManager.instance.prefs.getStore();
        SharedPreferences.Editor editor = new PrefsEditor(store).putLong("last_intload_time", preloadTime);
        long now = System.currentTimeMillis();
        PrefsManager.applyEditor(((PrefsEditor) editor).putLong("last_offer_time", now));
      }
    }
    if (canShow) {
      // State 5 marks a show of a preloaded ad, and state 6 an on-demand one, which onDismissed
      // may follow with a forced preload.
      int newState = alreadyPreloaded ? 5 : 6;
      handler.removeCallbacks(preloadRunnable);
      state = newState;
      InterstitialTask task = new InterstitialTask(
          activity, samplingConfig != null, request, listener, sampleFactor, reqType);
      MainThread.mainHandler.post(task);
    }
    return canShow;
  }

  public final boolean isShowing() {
    return state == 5 || state == 6 || state == 7;
  }

  public final void preload() {
    preloadRequested = true;
    // States 2, 3, 4 and 7 already have a preload done or pending.
    if (state == 2 || state == 3 || state == 4 || state == 7) {
      // Already preloaded or preloading.
      Log.println(Log.WARN, "AppBrain", "Interstitial already preloaded, ignoring preload");
    } else if (state == 5 || state == 6) {
      // Currently showing, preload later.
      Log.println(Log.INFO, "AppBrain",
          "Interstitial is showing, preload is scheduled for when interstitial is closed.");
      handler.removeCallbacks(preloadRunnable);
      // State 7 keeps the showing status, and onDismissed preloads when the ad closes.
      state = 7;
    } else {
      long cooldownMillis = getCooldownMillis();
      if (cooldownMillis > 0L) {
        Log.println(Log.INFO, "AppBrain", "Scheduling preload in " + (cooldownMillis / 1000.0) + " sec.");
        handler.removeCallbacks(preloadRunnable);
        state = 4;
        // After the delay, preloadRunnable fires, and it is removed again by any later state
        // change that cancels callbacks.
        handler.postDelayed(preloadRunnable, cooldownMillis);
      } else {
        // The time is recorded before the options are reset to the defaults and the load is
        // attempted without a precondition.
        lastPreloadTime = System.currentTimeMillis();
        InterstitialOptions.validateAdId(request.adId);
        request = defaultRequest;
        tryPreload(null);
      }
    }
  }
}
