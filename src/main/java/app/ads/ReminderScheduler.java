/*
 * Keeps one wake-up scheduled for the SDK's background work. On API levels below 24, or when the
 * remote setting forcealm is 1, it uses an AlarmManager alarm aimed at AppBrainService. Otherwise
 * it uses a JobScheduler job for AppBrainJobService. Rescheduling first cancels what exists, and a
 * negative delay only cancels. Job scheduling falls back through non-persisted and adjusted-delay
 * attempts before logging the last error.
 */
package app.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import app.prefs.AppContextHolder;
import app.prefs.Logger;
import app.prefs.PermissionUtil;

import com.appbrain.AppBrainJobService;
import com.appbrain.AppBrainService;

import java.util.List;

public abstract class ReminderScheduler {
    /**
     * Returns null on success, or the exception that stopped scheduling instead of throwing it, so
     * callers can retry with other settings.
     */
    public static Exception scheduleJob(JobScheduler js, long delay, boolean persist) {
        Context ctx = AppContextHolder.get();
        try {
            JobConfig config;
            // JobConfig is created lazily under its class lock, so every call uses the same
            // instance.
            synchronized (JobConfig.class) {
                if (JobConfig.instance == null) {
                    JobConfig.instance = new JobConfig();
                }
                config = JobConfig.instance;
            }
            Integer resolved = config.jobId;
            // Default job id when none is configured.
            int jobId = resolved != null && resolved != 0 ? resolved : 1205629301;
            JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(ctx, AppBrainJobService.class));
            builder.setPersisted(persist);
            builder.setMinimumLatency(delay);
            // The deadline allows 10% plus one second of slack: a delay of 60000 ms gives a
            // deadline of 67000 ms.
            builder.setOverrideDeadline((long) (delay * 1.1 + 1000));
            int result = js.schedule(builder.build());
            if (result == JobScheduler.RESULT_SUCCESS) {
                return null;
            }
            // A non-success result becomes an exception, so the catch block returns it like any
            // other failure.
            throw new IllegalStateException("JobScheduler failed: " + result);
        } catch (Exception e) {
            e.getMessage();
            return e;
        }
    }

    /**
     * Unlike rescheduleAlarm, the alarm here fires at once, and the job path schedules with delay
     * 0 only when no AppBrainJobService job is pending.
     */
    public static void ensureScheduled() {
        if (Build.VERSION.SDK_INT < 24
                || RemoteSettings.getInt("forcealm", 0) == 1) {
            Context ctx = AppContextHolder.get();
            PendingIntent pi = PendingIntent.getService(ctx, 0, new Intent(ctx, AppBrainService.class),
                    PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // Cancelling the same PendingIntent first replaces any earlier alarm.
            am.cancel(pi);
            am.set(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime(), pi);
            return;
        }
        JobScheduler scheduler = (JobScheduler) AppContextHolder.get()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // An existing job is left alone, so repeated calls do not reset its timing.
        for (JobInfo info : scheduler.getAllPendingJobs()) {
            if (TextUtils.equals(info.getService().getClassName(), AppBrainJobService.class.getName())) {
                return;
            }
        }
        rescheduleJob(0L);
    }

    public static void rescheduleAlarm(long when) {
        if (Build.VERSION.SDK_INT < 24
                || RemoteSettings.getInt("forcealm", 0) == 1) {
            Context ctx = AppContextHolder.get();
            PendingIntent pi = PendingIntent.getService(ctx, 0, new Intent(ctx, AppBrainService.class),
                    PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
            // A negative delay leaves only the cancellation.
            if (when >= 0) {
                am.set(AlarmManager.ELAPSED_REALTIME,
                        SystemClock.elapsedRealtime() + when, pi);
            }
            return;
        }
        rescheduleJob(when);
    }

    public static void rescheduleJob(long when) {
        Context context = AppContextHolder.get();
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Every pending job for AppBrainJobService is cancelled, whatever its id.
        for (JobInfo info : js.getAllPendingJobs()) {
            if (TextUtils.equals(info.getService().getClassName(), AppBrainJobService.class.getName())) {
                js.cancel(info.getId());
            }
        }
        if (when >= 0) {
            List permissions = PermissionUtil.permissions;
            // Persistence across reboot is requested only when the app holds
            // RECEIVE_BOOT_COMPLETED.
            boolean persistent = AppContextHolder.get().getPackageManager()
                    .checkPermission("android.permission.RECEIVE_BOOT_COMPLETED", context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
            Exception result = scheduleJob(js, when, persistent);
            if (result != null) {
                // A failed persisted job is retried once without persistence before the delay is
                // changed.
                if (persistent) {
                    result = scheduleJob(js, when, false);
                    if (result == null) {
                        return;
                    }
                }
                // Retry with an immediate or one-week delay when the requested one was rejected.
                if (when == 0 || when > 604800000L) {
                    long safeDelay = when == 0 ? 1 : 604800000L;
                    result = scheduleJob(js, safeDelay, persistent);
                    if (result == null) {
                        Logger.logDebug("", new IllegalStateException(
                                "Scheduling job succeeded, but interval had to be changed to " + safeDelay));
                        return;
                    }
                    if (persistent) {
                        result = scheduleJob(js, safeDelay, false);
                        if (result == null) {
                            Logger.logDebug("", new IllegalStateException(
                                    "Scheduling job succeeded, but interval had to be changed to " + safeDelay));
                            return;
                        }
                    }
                }
                // Reached only after every attempt has failed, and the last exception is logged.
                Logger.logDebug("scheduleJob", result);
            }
        }
    }
}
