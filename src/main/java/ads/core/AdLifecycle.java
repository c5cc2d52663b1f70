/*
 * Declares eight callbacks, from create to destroy, each taking and returning nothing.
 */
package ads.core;

public interface AdLifecycle {
    void onCreate();

    void onStart();

    void onRelease();

    void onFinish();

    void onDestroy();

    void onPause();

    void onResume();

    void onStop();
}
