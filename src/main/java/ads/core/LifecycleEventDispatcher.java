/*
 * Fans each activity lifecycle callback out to a keyed map of listeners handed to the
 * ListenerDispatcher superclass. Each of the eight callbacks walks every map entry and builds a
 * block specific to that callback, carrying the method name, the entry's key and its listener. The
 * block is wrapped in a GuardedBlock and passed, together with the uiScope and s3.j_2.a, to
 * N3.i_2.d. The eight methods differ only in the block class and the name string, so a change to
 * one loop should be copied to all of them.
 */
package ads.core;

import C3.l_2;

import ads_mobile_sdk.GuardedBlock;
import ads_mobile_sdk.ListenerDispatcher;
import ads_mobile_sdk.OnCreateBlock;
import ads_mobile_sdk.OnDestroyBlock;
import ads_mobile_sdk.OnPauseBlock;
import ads_mobile_sdk.OnRestartBlock;
import ads_mobile_sdk.OnResumeBlock;
import ads_mobile_sdk.OnStartBlock;
import ads_mobile_sdk.OnStopBlock;
import ads_mobile_sdk.OnUserLeaveHintBlock;

import java.util.Map;
import java.util.Set;

public final class LifecycleEventDispatcher extends ListenerDispatcher implements AdLifecycle {
    /**
     * The uiScope and listeners map go to the superclass first, as Java requires; the loops below
     * read them back through the inherited fields.
     */
    public LifecycleEventDispatcher(N3.O_2 uiScope, Map listeners) {
        super(uiScope, listeners);
        l_2.e(uiScope, "uiScope");
        l_2.e(listeners, "listeners");
    }

    @Override
    public final void onCreate() {
        // Entries are visited in the map's own iteration order. An empty map produces no blocks,
        // and a key that is not a String fails the cast with a ClassCastException.
        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet()) {
            String key = (String) entry.getKey();
            Object lifecycleListener = entry.getValue();
            N3.O_2 scope = this.uiScope;
            // The name string, the entry key and the listener are captured per entry, so each
            // listener gets its own block; the last argument is always null here.
            OnCreateBlock block = new OnCreateBlock("onCreate", key, lifecycleListener, null);
            s3.j_2 context = s3.j_2.a;
            l_2.e(scope, "<this>");
            l_2.e(context, "context");
            l_2.e(block, "block");
            // One call per entry, with the same scope, s3.j_2.a and trailing arguments 2 and null
            // in all eight callbacks.
            N3.i_2.d(scope, context, null, new GuardedBlock(block, null), 2, null);
        }
    }

    /**
     * Same per-entry pattern as onCreate, using OnDestroyBlock and the name "onDestroy".
     */
    @Override
    public final void onDestroy() {
        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet()) {
            String key = (String) entry.getKey();
            Object lifecycleListener = entry.getValue();
            N3.O_2 scope = this.uiScope;
            OnDestroyBlock block = new OnDestroyBlock("onDestroy", key, lifecycleListener, null);
            s3.j_2 context = s3.j_2.a;
            l_2.e(scope, "<this>");
            l_2.e(context, "context");
            l_2.e(block, "block");
            N3.i_2.d(scope, context, null, new GuardedBlock(block, null), 2, null);
        }
    }

    /**
     * Same per-entry pattern as onCreate, using OnRestartBlock and the name "onRestart".
     */
    @Override
    public final void onRestart() {
        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet()) {
            String key = (String) entry.getKey();
            Object lifecycleListener = entry.getValue();
            N3.O_2 scope = this.uiScope;
            OnRestartBlock block = new OnRestartBlock("onRestart", key, lifecycleListener, null);
            s3.j_2 context = s3.j_2.a;
            l_2.e(scope, "<this>");
            l_2.e(context, "context");
            l_2.e(block, "block");
            N3.i_2.d(scope, context, null, new GuardedBlock(block, null), 2, null);
        }
    }

    /**
     * Same per-entry pattern as onCreate, using OnPauseBlock and the name "onPause".
     */
    @Override
    public final void onPause() {
        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet()) {
            String key = (String) entry.getKey();
            Object lifecycleListener = entry.getValue();
            N3.O_2 scope = this.uiScope;
            OnPauseBlock block = new OnPauseBlock("onPause", key, lifecycleListener, null);
            s3.j_2 context = s3.j_2.a;
            l_2.e(scope, "<this>");
            l_2.e(context, "context");
            l_2.e(block, "block");
            N3.i_2.d(scope, context, null, new GuardedBlock(block, null), 2, null);
        }
    }

    /**
     * Same per-entry pattern as onCreate, using OnResumeBlock and the name "onResume".
     */
    @Override
    public final void onResume() {
        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet()) {
            String key = (String) entry.getKey();
            Object lifecycleListener = entry.getValue();
            N3.O_2 scope = this.uiScope;
            OnResumeBlock block = new OnResumeBlock("onResume", key, lifecycleListener, null);
            s3.j_2 context = s3.j_2.a;
            l_2.e(scope, "<this>");
            l_2.e(context, "context");
            l_2.e(block, "block");
            N3.i_2.d(scope, context, null, new GuardedBlock(block, null), 2, null);
        }
    }

    /**
     * Same per-entry pattern as onCreate, using OnStartBlock and the name "onStart".
     */
    @Override
    public final void onStart() {
        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet()) {
            String key = (String) entry.getKey();
            Object lifecycleListener = entry.getValue();
            N3.O_2 scope = this.uiScope;
            OnStartBlock block = new OnStartBlock("onStart", key, lifecycleListener, null);
            s3.j_2 context = s3.j_2.a;
            l_2.e(scope, "<this>");
            l_2.e(context, "context");
            l_2.e(block, "block");
            N3.i_2.d(scope, context, null, new GuardedBlock(block, null), 2, null);
        }
    }

    /**
     * Same per-entry pattern as onCreate, using OnStopBlock and the name "onStop".
     */
    @Override
    public final void onStop() {
        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet()) {
            String key = (String) entry.getKey();
            Object lifecycleListener = entry.getValue();
            N3.O_2 scope = this.uiScope;
            OnStopBlock block = new OnStopBlock("onStop", key, lifecycleListener, null);
            s3.j_2 context = s3.j_2.a;
            l_2.e(scope, "<this>");
            l_2.e(context, "context");
            l_2.e(block, "block");
            N3.i_2.d(scope, context, null, new GuardedBlock(block, null), 2, null);
        }
    }

    /**
     * Same per-entry pattern as onCreate, using OnUserLeaveHintBlock and the name
     * "onUserLeaveHint".
     */
    @Override
    public final void onUserLeaveHint() {
        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet()) {
            String key = (String) entry.getKey();
            Object lifecycleListener = entry.getValue();
            N3.O_2 scope = this.uiScope;
            OnUserLeaveHintBlock block = new OnUserLeaveHintBlock("onUserLeaveHint", key, lifecycleListener, null);
            s3.j_2 context = s3.j_2.a;
            l_2.e(scope, "<this>");
            l_2.e(context, "context");
            l_2.e(block, "block");
            N3.i_2.d(scope, context, null, new GuardedBlock(block, null), 2, null);
        }
    }
}
