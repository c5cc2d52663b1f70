// Stand-in for the Google Mobile Ads (next-gen) SDK's obfuscated AdChoices placement (corner of the AdChoices icon).
package com.google.android.libraries.ads.mobile.sdk.common;

public enum c_2 {
    TOP_LEFT, TOP_RIGHT
}
