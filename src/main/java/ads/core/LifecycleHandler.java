/*
 * Declares lifecycle hooks for create, attach to a ComponentActivity, start, restart, pause,
 * resume, stop, detach, configuration change and destroy. It also declares a request handler that
 * is given a continuation.
 */
package ads.core;

import android.content.res.Configuration;

import androidx.activity.ComponentActivity;

public interface LifecycleHandler {
    Object handleRequest(com.google.android.libraries.ads.mobile.sdk.common.s_2 request, s3.e_2 continuation);

    void onCreate();

    void onAttach(ComponentActivity componentActivity);

    void onStart();

    void onRestart();

    void onDetach();

    void onConfigurationChanged(Configuration configuration);

    void onDestroy();

    void onPause();

    void onResume();

    void onStop();
}
