package app.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Owns the SharedPreferences files used by the SDK. Loading is done by
 * {@link PrefsInitTask}; access to a store that is still loading blocks until
 * it completes, see {@link LazyPrefs#getPrefs()}.
 */
public final class PrefsManager {

    public final static PrefsManager instance = new PrefsManager();
    public final LazyPrefs defaultPrefs;
    public final LazyPrefs externalPrefs;
    public final LazyPrefs internalPrefs;
    public final RunnableQueue pendingMain;
    public final RunnableQueue pendingInt;
    /**
     * The state is 1 after construction and 3 once every store has loaded. getPrefs blocks while
     * it is 2.
     */
    public volatile int state;

    public PrefsManager() {
        this.defaultPrefs = new LazyPrefs(this, "ab_sdk_pref");
        this.internalPrefs = new LazyPrefs(this, "ab_pref_int");
        this.externalPrefs = new LazyPrefs(this, "ab_pref_ext");
        this.pendingMain = new RunnableQueue(this);
        this.pendingInt = new RunnableQueue(this);
        new AtomicReference<>();
        this.state = 1;
    }

    /**
     * Runs the task once the prefs are loaded; until then it is queued. When
     * called from the main thread, the task runs on the background executor.
     */
    public void runAfterInit(Runnable runnable) {
        Logger.warnIfFalse("AppBrainPrefs init not called", state != 1);
        RunnableQueue pendingInt = this.pendingInt;
        synchronized (pendingInt) {
            // State is checked under the same lock that drain uses. A task is therefore either
            // queued before the drain or run directly.
            if (pendingInt.owner.state != 3) {
                pendingInt.items.add(runnable);
                return;
            }
        }
        // Off the main thread, the task runs inline on the caller's thread.
        if (MainThread.isMainThread()) {
            BackgroundLoader.executor.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Runs the task on the main thread once the prefs are loaded; until then
     * it is queued.
     */
    public void runWhenReady(Runnable runnable) {
        Logger.warnIfFalse("AppBrainPrefs init not called", state != 1);
        RunnableQueue pendingMain = this.pendingMain;
        synchronized (pendingMain) {
            if (pendingMain.owner.state != 3) {
                pendingMain.items.add(runnable);
                return;
            }
        }
        MainThread.runOnMainThread(runnable);
    }

    /**
     * Applies the given editor, using commit() on the background thread or
     * apply() if on the UI thread.
     */
    public static void applyEditor(SharedPreferences.Editor editor) {
        // A standard commit blocks on the disk write, so it is kept off the main thread.
        if (MainThread.isMainThread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

}
