// Stand-in for the Google Mobile Ads (next-gen) SDK's LoadAdError: here always a no-fill.
package com.google.android.libraries.ads.mobile.sdk.common;

public class LoadAdError {
}
