// Stand-in for the Google Mobile Ads (next-gen) SDK's obfuscated default-method bodies of its ad event callback (all empty).
package com.google.android.libraries.ads.mobile.sdk.common;

public class e_2 {

    public static void a(Object callback) {
    }

    public static void b(Object callback, s_2 error) {
    }

    public static void c(Object callback) {
    }

    public static void d(Object callback, k_2 value) {
    }

    public static void e(Object callback) {
    }
}
