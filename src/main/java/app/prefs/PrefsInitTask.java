/*
 * Performs the one-time load of the SDK prefs. It opens the default store, reads or creates a
 * persisted random 64-bit key under expbits, derives a table of per-slot hashes from that key, and
 * releases InitState.ready. Depending on the parity of slot 7's hash it may swap
 * MainThread.mainHandler for a platform handler. It then loads the internal and external stores,
 * marks the manager as loaded (state 3), posts queued main-thread work and runs queued background
 * work inline.
 */
package app.prefs;

import android.os.Looper;

import app.ads.IntArrays;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public final class PrefsInitTask implements Runnable {

    public final PrefsManager prefs;

    public PrefsInitTask(PrefsManager prefsManager) {
        super();
                this.prefs = prefsManager;
    }

    @Override
    public void run() {
        this.prefs.defaultPrefs.load();
        PrefsFileStore store = this.prefs.defaultPrefs.prefsData;
        String packageName = AppContextHolder.get().getPackageName();

        CountDownLatch countDownLatch = InitState.ready;
        boolean hasKey;
        synchronized (store) {
            // expbits may live in either map, so both are checked under the store's lock.
            hasKey = store.stringValues.containsKey("expbits") || store.longValues.containsKey("expbits");
        }
        if (!hasKey) {
            // A new key is the hash of the package name plus a random hex long. It is persisted so
            // that later launches reuse it.
            long longCacheKey = InitState.cacheKey = HashUtil.hash64(packageName + Long.toHexString(new SecureRandom().nextLong()));
            new PrefsEditor(store).putLong("expbits", longCacheKey).apply();
        } else {
            // -1 is only the default for getLong when no long is found.
            InitState.cacheKey = store.getLong("expbits", -1L);
        }

        // There is one slot per entry of IntArrays.copyPrefix(8). Entries 1 to 7 leave their slot
        // at 0, and entry 8 fills it with hash64(key hex + slot index).
        InitState.hashes = new long[(IntArrays.copyPrefix(8).length)];

        String hexString = Long.toHexString(InitState.cacheKey);
        int i = 0;
        while (i < InitState.hashes.length) {
            switch (IntArrays.copyPrefix(8)[i]) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    i++;
                    break;
                case 8:
                    // For example, key 0x1f and slot 3 hash the string "1f3".
                    InitState.hashes[i] = HashUtil.hash64(hexString + Integer.toString(i));
                    i++;
                    break;
                default:
                    throw null;
            }
        }

        // The latch is released before the other two stores load, so anyone waiting on InitState
        // gets the key and hashes as early as possible.
        InitState.ready.countDown();
        // parity of the last hash, read as unsigned
        long lastHash = InitState.hashes[7];
        // Flipping the sign bit keeps parity but makes the value non-negative, so % 2 gives 0 or
        // 1. For example, -3 becomes 0x7FFFFFFFFFFFFFFD, which is odd.
        if ((int) ((lastHash < 0L ? lastHash ^ 0x8000000000000000L : lastHash) % 2L) == 1) {
            MainThread.mainHandler = PlatformSupport.getInstance().createHandler(Looper.getMainLooper());
        }
        this.prefs.internalPrefs.load();
        this.prefs.externalPrefs.load();
        // state must be set before draining. runAfterInit and runWhenReady check it under each
        // queue's lock, so every task is either drained below or run directly, never stranded.
        this.prefs.state = 3;
        MainThread.mainHandler.post(new ListenerDispatchTask(this));
        // Tasks queued through runAfterInit run here on this thread, in the order they arrived.
        ArrayList<Runnable> drain = this.prefs.pendingInt.drain();
        int size = drain.size();
        int j = 0;
        while (j < size) {
            drain.get(j).run();
            j++;
        }
    }
}
