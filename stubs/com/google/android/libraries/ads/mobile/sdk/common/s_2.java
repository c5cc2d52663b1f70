// Stand-in for the Google Mobile Ads (next-gen) SDK's obfuscated full-screen content error type.
package com.google.android.libraries.ads.mobile.sdk.common;

public class s_2 {
}
