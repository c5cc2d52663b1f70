/*
 * Provides static default bodies for LifecycleHandler hooks, each taking the handler as its first
 * argument and ignoring it. Every helper returns nothing except handleRequest, which returns
 * o3.r_2.a. onConfigurationChanged is the only one that checks an argument, passing its
 * configuration to a named check. No helper here covers onAttach or onDetach.
 */
package ads.core;

import C3.l_2;

import android.content.res.Configuration;

public abstract class LifecycleHelpers {

    public static Object handleRequest(LifecycleHandler lifecycleHandler, com.google.android.libraries.ads.mobile.sdk.common.s_2 request, s3.e_2 continuation) {
        return o3.r_2.a;
    }

    public static void onCreate(LifecycleHandler lifecycleHandler) {
    }

    public static void onDestroy(LifecycleHandler lifecycleHandler) {
    }

    public static void onPause(LifecycleHandler lifecycleHandler) {
    }

    public static void onResume(LifecycleHandler lifecycleHandler) {
    }

    public static void onConfigurationChanged(LifecycleHandler lifecycleHandler, Configuration configuration) {
        l_2.e(configuration, "configuration");
    }

    public static void onStart(LifecycleHandler lifecycleHandler) {
    }

    public static void onStop(LifecycleHandler lifecycleHandler) {
    }

    public static void onRestart(LifecycleHandler lifecycleHandler) {
    }
}
