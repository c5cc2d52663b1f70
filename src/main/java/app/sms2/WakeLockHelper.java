package app.sms2;

import android.content.Context;
import android.os.PowerManager;

/**
 * One shared, reference-counted partial wake lock that keeps the CPU awake while receivers and
 * background tasks work. Every acquire is paired with a release.
 */
public class WakeLockHelper {

    private static PowerManager.WakeLock wakeLock;

    public static synchronized void acquire(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakeLockHelper.class.getName());
        }
        wakeLock.acquire();
    }

    public static synchronized void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
