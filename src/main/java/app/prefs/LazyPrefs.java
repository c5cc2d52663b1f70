package app.prefs;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A single named preferences store guarded by a latch. While initialization is
 * in progress, {@link #getPrefs()} blocks until the file has been loaded.
 */
public final class LazyPrefs {

    public final PrefsManager owner;
    public final String name;
    public final CountDownLatch ready;

    /**
     * Filled by {@link #load()} once the prefs file has been opened.
     */
    public volatile PrefsFileStore prefsData;

    public LazyPrefs(PrefsManager prefsManager, String str) {
        this.owner = prefsManager;
        this.ready = new CountDownLatch(1);
        this.name = str;
    }

    public final void awaitReady() {
        try {
            // Waits at most one minute. A timeout is reported the same way as an interrupt.
            if (!ready.await(1L, TimeUnit.MINUTES)) {
                throw new InterruptedException();
            }
        } catch (InterruptedException e) {
            // The thread's interrupt flag is not restored.
            throw new RuntimeException("Timeout waiting for SharedPreferences to initialize.");
        }
    }

    /**
     * Returns the prefs store, waiting for it to be loaded if necessary.
     */
    public PrefsFileStore getPrefs() {
        PrefsFileStore store;
        store = prefsData;
        // Blocks only while owner.state is 2. Otherwise it returns whatever is set, which may be
        // null.
        if (store == null && owner.state == 2) {
            awaitReady();
            store = prefsData;
        }
        return store;
    }

    /**
     * Loads the prefs store, reusing an already opened one of the same name.
     */
    public void load() {
        Context context = AppContextHolder.get();
        HashMap instances = PrefsFileStore.instances;
        PrefsFileStore store;
        synchronized (instances) {
            // There is one store per file name, shared by every LazyPrefs with that name.
            store = (PrefsFileStore) instances.get(name);
            if (store == null) {
                store = PrefsFileStore.open(name, context);
                instances.put(name, store);
            }
        }
        // The store is published before countDown, so waiters see a non-null value.
        prefsData = store;
        ready.countDown();
    }
}
