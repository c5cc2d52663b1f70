package testsupport;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.shadows.ShadowLooper;

import app.sms2.SmsAppUtils;

/** The app's background work (SmsAppUtils' executor) and what it posts back to the main looper. */
public final class Work {

    private Work() {
    }

    /** Runs the main looper until the executor has no task left and the looper nothing due now (5 s at most). */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor ex = (ThreadPoolExecutor) SmsAppUtils.getExecutor();
        // Idle twice in a row: a task handed to a worker is counted only once the worker runs it.
        for (int i = 0, quiet = 0; i < 500 && quiet < 2; i++) {
            ShadowLooper.idleMainLooper();
            boolean idle = ex.getActiveCount() == 0 && ex.getCompletedTaskCount() == ex.getTaskCount()
                    && ShadowLooper.shadowMainLooper().isIdle();
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(10);
        }
    }
}
