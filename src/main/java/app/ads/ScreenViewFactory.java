/*
 * Creates the view for an ad screen hosted by a fragment-like host. The "screen" argument picks
 * one of four screen kinds. If the SDK is disabled, the host is closing, the kind is unknown or
 * the screen fails to create its view, it reports code 2 for the "aid" argument (-1 if missing)
 * and returns an empty View. On success it reports code 1 only on a fresh start. startTime is used
 * later, for example by BackPressDialog's back-press delay.
 */
package app.ads;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import app.popup.AppPopupScreen;
import app.prefs.Logger;

import java.util.List;

public final class ScreenViewFactory {
  public Host fragment;
  public long startTime;
  /**
   * Null whenever createView fell back to an empty view.
   */
  public AppBrainScreen screen;

  public final View createView(Host host, Bundle bundle) {
    fragment = host;
    if (!SdkController.instance.isEnabled()) {
      RequestCounter.report(fragment.getArguments().getInt("aid", -1), 2);
      screen = null;
      return new View(fragment.getActivity());
    }
    if (host.isClosing()) {
      screen = null;
      return new View(fragment.getActivity());
    }
    List entries = AdEnvironment.entries;
    String screenType = host.getArguments().getString("screen");
    AppBrainScreen newScreen;
    if ("interstitial".equals(screenType)) {
      newScreen = new InterstitialScreen(host);
    } else if ("offerwall".equals(screenType)) {
      newScreen = new OfferwallView(host);
    } else if ("app_popup".equals(screenType)) {
      newScreen = new AppPopupScreen(host);
    } else if ("redirect".equals(screenType)) {
      newScreen = new RedirectScreen(host);
    } else {
      newScreen = null;
    }
    screen = newScreen;
    if (newScreen == null) {
      RequestCounter.report(fragment.getArguments().getInt("aid", -1), 2);
      screen = null;
      return new View(fragment.getActivity());
    }
    View result = null;
    try {
      // Exceptions from the screen are logged and treated the same as a null view.
      result = newScreen.createView(host.getArguments(), bundle);
    } catch (Exception e) {
      Logger.logDebug("Creating AppBrainScreen", e);
    }
    if (result == null) {
      // The screen could not create its view.
      RequestCounter.report(fragment.getArguments().getInt("aid", -1), 2);
      screen = null;
      return new View(fragment.getActivity());
    }

    // A fresh start records the start time and reports the show. A restored instance reuses the
    // saved "StartTime", so the back-press delay does not restart after recreation.
    if (bundle == null) {
      startTime = SystemClock.elapsedRealtime();
      RequestCounter.report(host.getArguments().getInt("aid", -1), 1);
    } else {
      startTime = bundle.getLong("StartTime");
    }
    return result;
  }

}
