/*
 * Gives a lifecycle handler a LinearLayout root and routes every other callback to
 * LifecycleHelpers. Each override except onAttach passes this to the matching LifecycleHelpers
 * method, so the actual behaviour lives there. onAttach builds the root layout and ends by handing
 * it to the subclass through onLayoutReady.
 */
package ads.core;

import C3.l_2;

import android.content.res.Configuration;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;

import com.google.android.libraries.ads.mobile.sdk.common.s_2;

import s3.e_2;

/** Base class that provides a root LinearLayout for derived classes. */
public abstract class BaseAdActivity implements LifecycleHandler {

    @Override
    public Object handleLifecycle(
            s_2 request,
            e_2 continuation) {
        return LifecycleHelpers.handleLifecycle(this, request, continuation);
    }

    @Override
    public void onStartHook() {
        LifecycleHelpers.onStartHook(this);
    }

    @Override
    public void onResumeHook() {
        LifecycleHelpers.onResumeHook(this);
    }

    @Override
    public void onPauseHook() {
        LifecycleHelpers.onPauseHook(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LifecycleHelpers.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onPause() {
        LifecycleHelpers.onPause(this);
    }

    @Override
    public void onResume() {
        LifecycleHelpers.onResume(this);
    }

    @Override
    public void onStop() {
        LifecycleHelpers.onStop(this);
    }

    @Override
    public void onCreateHook() {
        LifecycleHelpers.onCreateHook(this);
    }

    /**
     * Marked final so a subclass cannot skip installing the root layout before onLayoutReady runs.
     */
    @Override
    public final void onAttach(ComponentActivity activity) {
        l_2.e(activity, "activity");
        LinearLayout linearLayout = new LinearLayout(activity);
        // The layout becomes the activity's content view before the subclass sees it, so children
        // the subclass adds land in the activity's hierarchy.
        activity.setContentView(linearLayout);
        onLayoutReady(activity, linearLayout);
    }

    public abstract void onLayoutReady(
            ComponentActivity activity,
            LinearLayout parentView
    );
}
