// Stand-in for the Google Mobile Ads (next-gen) SDK's obfuscated argument type of an ad event (the paid-event value).
package com.google.android.libraries.ads.mobile.sdk.common;

public class k_2 {
}
