// Stand-in for the Google Mobile Ads (next-gen) SDK's AdRequest.
package com.google.android.libraries.ads.mobile.sdk.common;

/**
 * Holds only the ad unit id, unlike the SDK's request, which also takes targeting.
 */
public class AdRequest {

    final String adUnitId;

    AdRequest(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public AdRequest build() {
            return new AdRequest(adUnitId);
        }
    }
}
