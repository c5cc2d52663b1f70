package app.sms2;

import java.util.HashMap;
import java.util.Map;

import app.call2.TimedItem;

/**
 * Loaded native ads waiting to be shown full screen by NativeInterstitialAdActivity, and their
 * impression tracking info, both keyed by the ad id passed in the intent.
 */
public class InterstitialAdStore {

    private static final Map<Integer, TimedItem> ads = new HashMap<>();
    private static final Map<Integer, Object> trackingInfo = new HashMap<>();

    public static Map<Integer, TimedItem> getAds() {
        return ads;
    }

    public static Map<Integer, Object> getTrackingInfo() {
        return trackingInfo;
    }
}
