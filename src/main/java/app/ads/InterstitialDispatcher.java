/*
 * Picks and shows an interstitial ad for a comeback trigger. tryShowInterstitial builds a
 * candidate list from a stored, Base64-encoded event list and adjusts it by the user's stored
 * combine mode. It then hands each entry matching the trigger and filter to showInterstitial until
 * one is shown. showInterstitial turns one entry's settings, or global defaults where the entry
 * has none, into options and throttling parameters and shows the ad. lastShownTime, written only
 * after a successful show, is the state the two methods share.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import app.events.ComebackDelay;
import app.events.ComebackTrigger;
import app.events.InterstitialEvents;
import app.events.InterstitialSettings;
import app.events.RequestType;
import app.events.SamplingConfig;
import app.prefs.Logger;
import app.prefs.PrefsFileStore;
import app.prefs.PrefsManager;
import app.ui.CombineMode;
import app.ui.InterstitialOptionsBuilder;

import com.appbrain.d.E0_2;

import java.util.ArrayList;
import java.util.Iterator;

public final class InterstitialDispatcher {
    public static final int DEFAULT_MODE = 0;
    /**
     * Starts at Long.MIN_VALUE so the two-second check in tryShowInterstitial passes on the first
     * call.
     */
    public long lastShownTime = Long.MIN_VALUE;

    /**
     * Tries to show an interstitial for the given event type.
     */
    public final synchronized void tryShowInterstitial(Context context, ComebackTrigger type,
            Filter filter) {
        // Do not show ads more than once in 2 seconds.
        if (lastShownTime > SystemClock.elapsedRealtime() - 2000L) {
            return;
        }
        ArrayList<InterstitialSettings> interstitialEvents = new ArrayList<>();
        String s = Globals.get().getInternalPrefs().get().getString("actintevts", null);
        if (s != null) {
            // A missing key leaves the list empty, and a value that fails Base64 decoding or
            // parsing is dropped the same way.
            try {
                interstitialEvents.addAll(
                        InterstitialEvents.parseFrom(Base64.decode(s, Base64.URL_SAFE))
                                .getInterstitialEvent());
            } catch (E0_2 | IllegalArgumentException e) {
                // Ignore an unparsable stored value.
            }
        }
        // Apply the stored user comeback configuration.
        PrefsFileStore prefs = PrefsManager.instance.defaultPrefs.get();
        // The stored int is an ordinal of CombineMode. When it is absent, FROM_DASHBOARD is used,
        // which leaves the stored list unchanged.
        CombineMode mode = CombineMode.values()[prefs.getInt("usrcmbtr_conf",
                CombineMode.FROM_DASHBOARD.ordinal())];
        if (mode == CombineMode.OFF) {
            // OFF strips every USER_COMEBACK event, removing through the iterator so the list can
            // shrink during the loop.
            Iterator<InterstitialSettings> i = interstitialEvents.iterator();
            while (i.hasNext()) {
                if (i.next().getType() == ComebackTrigger.USER_COMEBACK) {
                    i.remove();
                }
            }
        } else if (mode == CombineMode.ON) {
            // Add a user comeback event unless one is already configured.
            boolean hasUserComeback = false;
            for (int i = 0; i < interstitialEvents.size(); i++) {
                if (interstitialEvents.get(i).getType() == ComebackTrigger.USER_COMEBACK) {
                    hasUserComeback = true;
                    break;
                }
            }
            if (!hasUserComeback) {
                // Built with an empty ComebackDelay and the no-argument setters for trigger, event
                // name and sample factor.
                interstitialEvents.add((InterstitialSettings) InterstitialSettings.newBuilder()
                        .setComebackDelay(ComebackDelay.newBuilder().build())
                        .setUserComebackTrigger()
                        .setEventName()
                        .setSampleFactor()
                        .build());
            }
        } else if (mode != CombineMode.FROM_DASHBOARD) {
            Logger.logDebug("",
                    new IllegalStateException("Unhandled config: " + mode));
        }
        int listSize = interstitialEvents.size();
        for (int i = 0; i < listSize; i++) {
            InterstitialSettings intEvent = interstitialEvents.get(i);
            // Entries are tried in list order. The first one that matches the trigger, passes the
            // filter and is actually shown ends the search, so at most one ad is shown per call.
            if (intEvent.getType() != type || !filter.accept(intEvent)) {
                continue;
            }

            if (showInterstitial(context, intEvent)) {
                // Ad was successfully shown
                return;
            }
        }
    }

    public final boolean showInterstitial(Context activity, InterstitialSettings settings) {
        InterstitialOptionsBuilder b = new InterstitialOptionsBuilder();
        b.setCustomAnalytics(settings.getCustomAnalytics());
        if (settings.hasUseScreenType()) {
            // 1 selects full screen and 2 selects a dialog; any other value, or no value, leaves
            // the builder's default screen type.
            if (settings.getUseScreenType() == 1) {
                b.setScreenType(InterstitialOptionsBuilder.ScreenType.FULLSCREEN);
            } else if (settings.getUseScreenType() == 2) {
                b.setScreenType(InterstitialOptionsBuilder.ScreenType.DIALOG);
            }
        }
        SamplingConfig showParams;
        if (settings.hasShowThrottlingParams()) {
            showParams = settings.getShowThrottlingParams();
        } else {
            // Entry values win. Otherwise the interval is read in seconds and scaled to
            // milliseconds, so the key's default of 0 gives a 0 ms interval, and the sample factor
            // defaults to 1.
            showParams = (SamplingConfig)
                    SamplingConfig.newBuilder()
                            .setInterval(1000L * Globals.get().getObfuscatedInt(
                                    "intldint", 0))
                            .setSampleFactor(Globals.get().getObfuscatedDouble(
                                    "intldsam", 1))
                            .build();
        }
        SamplingConfig loadParams;
        if (settings.hasLoadThrottlingParams()) {
            loadParams = settings.getLoadThrottlingParams();
        } else {
            // The default interval is 86400 seconds, which becomes 86,400,000 ms, or one day.
            loadParams = (SamplingConfig)
                    SamplingConfig.newBuilder()
                            .setInterval(1000L * Globals.get().getObfuscatedInt(
                                    "offerwall", 86400))
                            .setSampleFactor(Globals.get().getObfuscatedDouble(
                                    "intshsam", 1))
                            .build();
        }
        double interstitialSkipChance;
        if (settings.hasInterstitialSkipChance()) {
            interstitialSkipChance = settings.getInterstitialSkipChance();
        } else {
            interstitialSkipChance = Globals.get().getObfuscatedDouble(
                    "iskip", 0.0d);
        }

        RequestType sourceType = null;
        // Maps by ordinal: 0 goes to the user-comeback request type and 1 to activity-started. Any
        // other type is logged and passed on as null.
        switch (settings.getType().ordinal()) {
            case 0:
                sourceType = RequestType.USER_COMEBACK_INTERSTITIAL_EVENT;
                break;
            case 1:
                sourceType = RequestType.ACTIVITY_STARTED_INTERSTITIAL_EVENT;
                break;
            default:
                String message = "Missing OfferWallSource for InterstitialEventType " + settings.getType();
                Logger.warn("", new IllegalStateException(message));
                break;
        }
        InterstitialBuilder ib = new InterstitialBuilder(new InterstitialOptions(b),
                showParams, null, null);
        synchronized (ib) {
            ib.bindActivity(activity);
            ib.preload();
        }
        // showParams went to the builder's constructor, while loadParams, the skip chance and the
        // request type go to show.
        boolean didShow = ib.show(activity, loadParams, interstitialSkipChance, sourceType);

        // Only a successful show starts the two-second quiet period.
        if (didShow) {
            lastShownTime = SystemClock.elapsedRealtime();
        }
        return didShow;
    }
}
