/*
 * Loads referrer information on a background thread and hands it to a ReferrerHolder, then
 * releases the holder's latch whether or not a value was found. A read that throws IOException is
 * retried after half a second. When nothing is read, a fallback source is tried.
 */
package app.ads;

import android.os.Debug;

import app.prefs.AppContextHolder;

import java.io.IOException;

public final class AdInfoLoader implements Runnable {
    public final ReferrerHolder holder;

    public AdInfoLoader(ReferrerHolder referrerHolder) {
        holder = referrerHolder;
    }

    @Override
    public final void run() {
        ReferrerInfo result = null;
        // Up to three attempts, skipped while a debugger is attached
        if (!Debug.isDebuggerConnected()) {
            for (int i = 0; i < 3; i++) {
                try {
                    try {
                        result = ReferrerReader.readInfo(AppContextHolder.get());
                        break;
                    } catch (IOException exception) {
                        Thread.sleep(500);
                    }
                } catch (Throwable ignored) {
                    break;
                }
            }
        }
        if (result == null) {
            try {
                result = ReferrerHolder.readFallback();
            } catch (Exception exception) {
            }
        }
        holder.info = result;
        // Counted down last so waiters find info already set, though it may still be null.
        holder.latch.countDown();
    }
}
