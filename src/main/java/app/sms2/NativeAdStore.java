package app.sms2;

import java.util.HashMap;
import java.util.Map;

import app.call2.AdResponse;

/**
 * House ads waiting to be shown full screen by MyNativeInterstitialAdActivity, and their
 * impression tracking info, both keyed by the ad id passed in the intent.
 */
public class NativeAdStore {

    private static final Map<Integer, AdResponse> ads = new HashMap<>();
    private static final Map<Integer, Object> trackingInfo = new HashMap<>();

    public static Map<Integer, AdResponse> getAds() {
        return ads;
    }

    public static Map<Integer, Object> getTrackingInfo() {
        return trackingInfo;
    }
}
