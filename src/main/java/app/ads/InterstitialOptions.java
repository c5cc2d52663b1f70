/*
 * A serializable snapshot of interstitial settings taken from an InterstitialBuilder, so the
 * settings can travel in a Bundle and be read back, as OfferwallView does under "intlop".
 */
package app.ads;

import android.util.Log;

import app.api.AdId;
import app.api.InterstitialBuilder;
import app.prefs.Logger;

import java.io.Serializable;

public final class InterstitialOptions implements Serializable {
    public final InterstitialBuilder.ScreenType screenType;
    public final String customAnalytics;
    public final InterstitialBuilder.Theme theme;
    public final AdId adId;
    public final InterstitialBuilder.Type type;

    public InterstitialOptions(InterstitialBuilder builder) {
        // A null builder yields a default InterstitialBuilder's values.
        if (builder == null) {
            builder = new InterstitialBuilder();
        }
        customAnalytics = builder.getCustomAnalytics();
        type = builder.getType();
        theme = builder.getTheme();
        screenType = builder.getScreenType();
        adId = builder.getAdId();
    }

    /**
     * Copies every field of options except customAnalytics, which is replaced by str.
     */
    public InterstitialOptions(InterstitialOptions options, String str) {
        customAnalytics = str;
        type = options.type;
        theme = options.theme;
        screenType = options.screenType;
        adId = options.adId;
    }

    /**
     * Returns the id unchanged when it is null or an interstitial id. Otherwise it logs an error
     * naming the id and returns null, so callers proceed with no ad id.
     */
    public static AdId validateAdId(AdId adId) {
        if (adId != null && !adId.isInterstitial()) {
            String message = "Ad id '" + adId + "' is not an interstitial id. Using no ad id instead.";
            Logger.logDebug("", new IllegalStateException(message));
            // Priority 6 is Log.ERROR.
            Log.println(6, "AppBrain", message);
            return null;
        }
        return adId;
    }

    @Override
    public final String toString() {
        return "InterstitialOptions{customAnalytics='" + customAnalytics + '\'' + ", type=" + type + ", theme=" + theme + ", screenType=" + screenType + ", adId=" + adId + '}';
    }
}
