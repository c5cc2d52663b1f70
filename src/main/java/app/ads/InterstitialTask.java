/*
 * Runnable that opens an ad for the activity, choosing between the interstitial screen, the app
 * popup screen and a placement. The choice comes from the configured type and up to two random
 * draws. Before each screen launch, the optional listener is registered on the main thread under a
 * fresh id, and that id is passed as "aid", with -1 when no listener was given.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

import app.api.AdOptions;
import app.ads.InterstitialListener;
import app.events.RequestType;
import app.popup.AppPopup;
import app.prefs.MainThread;

public final class InterstitialTask implements Runnable {
  public final Activity activity;
  public final boolean maybe;
  public final InterstitialOptions config;
  public final InterstitialListener popupData;
  /**
   * Compared against Math.random() only for types other than MORE_APPS and SINGLE_APP: 0 never
   * takes the placement path and 1 or more always does.
   */
  public final double probability;
  /**
   * May be null. The interstitial screen receives it as is, while the placement path puts a
   * default in its place.
   */
  public final RequestType forcedOutcome;

  public InterstitialTask(Activity activity,
      boolean maybe,
      InterstitialOptions config,
      InterstitialListener popupData,
      double probability,
      RequestType forcedOutcome) {
    this.activity = activity;
    this.maybe = maybe;
    this.config = config;
    this.popupData = popupData;
    this.probability = probability;
    this.forcedOutcome = forcedOutcome;
  }

  public void run() {
    Bundle b = new Bundle();
    // MORE_APPS always opens the interstitial screen and SINGLE_APP the app popup, with no random
    // draw.
    if (config.type == AdOptions.Type.MORE_APPS) {
      int puid = -1;
      if (popupData != null) {
        // The loop skips -1, which marks "no listener", in case the counter wraps around to it.
        while (puid == -1) {
          puid = ListenerRegistry.nextId.incrementAndGet();
        }
        MainThread.post(new ListenerRegisterTask(puid, popupData));
      }
      b.putInt("aid", puid);
      b.putString("screen", "interstitial");
      b.putBoolean("maybe", maybe);
      // The options object is stored in the bundle itself, so InterstitialOptions must be
      // Serializable.
      b.putSerializable("intlop", config);
      b.putSerializable("forcedows", forcedOutcome);
      AdActivityLauncher.startScreen(activity, b, config.screenType);
      return;
    }
    if (config.type == AdOptions.Type.SINGLE_APP) {
      int puid = -1;
      if (popupData != null) {
        while (puid == -1) {
          puid = ListenerRegistry.nextId.incrementAndGet();
        }
        MainThread.post(new ListenerRegisterTask(puid, popupData));
      }
      b.putInt("aid", puid);
      b.putString("screen", "app_popup");
      b.putSerializable(AppPopup.OPTIONS_KEY, config);
      b.putBoolean(AppPopup.MAYBE_KEY, maybe);
      AdActivityLauncher.startScreen(activity, b, config.screenType);
      return;
    }
    // For example, probability 0.3 takes the placement path on about 30% of runs.
    if (Math.random() < probability) {
      RequestType outcome = forcedOutcome;
      if (outcome == null) {
        // Default when no outcome was forced.
        outcome = RequestType.SKIPPED_INTERSTITIAL;
      }
      // The listener is attached to the placement state directly rather than through the id
      // registry.
      final PlacementState data = new PlacementState(config, outcome);
      data.listener = popupData;
      AdActivityLauncher.showPlacement(activity, data);
    } else {
      // Otherwise show an app popup with the remotely configured probability,
      // else an interstitial.
      double appPopupProbability = RemoteSettings.getDouble("apppopup", 0.05);
      if (Math.random() < appPopupProbability) {
        int puid = -1;
        if (popupData != null) {
          while (puid == -1) {
            puid = ListenerRegistry.nextId.incrementAndGet();
          }
          MainThread.post(new ListenerRegisterTask(puid, popupData));
        }
        b.putInt("aid", puid);
        b.putString("screen", "app_popup");
        b.putSerializable(AppPopup.OPTIONS_KEY, config);
        b.putBoolean(AppPopup.MAYBE_KEY, maybe);
        AdActivityLauncher.startScreen(activity, b, config.screenType);
      } else {
        int puid = -1;
        if (popupData != null) {
          while (puid == -1) {
            puid = ListenerRegistry.nextId.incrementAndGet();
          }
          MainThread.post(new ListenerRegisterTask(puid, popupData));
        }
        b.putInt("aid", puid);
        b.putString("screen", "interstitial");
        b.putBoolean("maybe", maybe);
        b.putSerializable("intlop", config);
        b.putSerializable("forcedows", forcedOutcome);
        AdActivityLauncher.startScreen(activity, b, config.screenType);
      }
    }
  }
}
