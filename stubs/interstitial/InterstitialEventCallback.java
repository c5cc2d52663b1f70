// Stand-in for the Google Mobile Ads (next-gen) SDK's interstitial ad event callback.
package interstitial;

public interface InterstitialEventCallback {

    void onAdImpression();

    void onAdClicked();

    void onAdDismissed();
}
