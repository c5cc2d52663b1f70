/*
 * Walks every stored install-click entry and reports installs, uninstalls and final checks to the
 * event queue, saving each changed entry through load, put and save on the TimingLog's
 * InstallClickStore. For status 0, a found install queues an INSTALL event and rebuilds the entry
 * with priority 1. For status 1, a missing package reports UNINSTALL and rebuilds the entry with
 * priority 2. Each entry yields a recheck delay based on its age, and the smallest delay is handed
 * to a SendEventTask together with onDone.
 */
package app.ads;

import android.os.SystemClock;
import android.text.TextUtils;

import app.events.EventLog;
import app.events.EventLogBuilder;
import app.events.EventType;
import app.events.InstallClickEvent;
import app.events.InstallClickEventBuilder;
import app.prefs.MainThread;
import app.prefs.PackageUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PackageCacheSweep implements Runnable {
    public final Runnable onDone;
    public final EventQueue cacheState;

    public PackageCacheSweep(EventQueue cacheState, Runnable onDone) {
        this.onDone = onDone;
        this.cacheState = cacheState;
    }

    @Override
    public final void run() {
        TimingLog timingLog = this.cacheState.timing;
        InstallClickStore store = timingLog.logger;
        store.load();
        store.installs.size();
        long now = System.currentTimeMillis();
        InstallClickStore entriesStore = timingLog.logger;
        entriesStore.load();
        Set entries = entriesStore.installs.entrySet();
        long nextDelay = Long.MAX_VALUE;
        // Iterates over a copy of the entry set because the loop puts into and removes from the
        // same map.
        for (Iterator iterator = new HashSet<>(entries).iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String packageName = (String) entry.getKey();
            InstallClickEvent installClickEvent = (InstallClickEvent) entry.getValue();
            long age = now - installClickEvent.getClickTimestamp();
            // A click timestamp later than now is clamped: the entry is rebuilt with
            // setTimeoutMillis(now), saved, and its age treated as 0.
            if (age < 0L) {
                installClickEvent = (InstallClickEvent) ((InstallClickEventBuilder) installClickEvent.toBuilder()).setTimeoutMillis(now).build();
                InstallClickStore clickStore = timingLog.logger;
                clickStore.load();
                clickStore.installs.put(packageName, installClickEvent);
                clickStore.save();
                age = 0L;
            }
            int status = installClickEvent.getInstallStatus();
            int looked;
            Long installTime;
            if (status == 0) {
                // A non-null first install time means the package is installed; looked records
                // that the lookup ran, so later steps reuse installTime instead of querying again.
                installTime = PackageUtil.getFirstInstallTime(packageName);
                looked = 1;
                if (installTime != null) {
                    String timeDelta = TimingLog.formatTimeDelta(installClickEvent.getClickTimestamp(), age);
                    EventType eventType = EventType.INSTALL;
                    String suggestParams = installClickEvent.getSuggestParams();
                    EventLogBuilder builder = EventLog.newBuilder();
                    builder.setPackageName(packageName);
                    builder.setEventType(eventType);
                    builder.setEventElapsedRealtime(SystemClock.elapsedRealtime());
                    builder.setEventTimestamp(System.currentTimeMillis());
                    builder.setSuggestParam(suggestParams);
                    builder.setEventParam(timeDelta);
                    builder.setInstallTimestamp(installTime);
                    EventQueue eventQueue = EventQueueHolder.queue;
                    eventQueue.getClass();
                    EventLog eventLog = (EventLog) builder.build();
                    eventLog.toString();
                    eventQueue.events.add(eventLog);
                    installClickEvent = (InstallClickEvent) ((InstallClickEventBuilder) installClickEvent.toBuilder()).setPriority(1).build();
                    InstallClickStore clickStore = timingLog.logger;
                    clickStore.load();
                    clickStore.installs.put(packageName, installClickEvent);
                    clickStore.save();
                    Globals.shared.getClass();
                    RemoteSettings.incrementCount("ow_inst");
                    // With as=1 in the event param and an install within asmd seconds (default
                    // 900) of the click, the app is launched no sooner than asmind seconds
                    // (default 60) after the click. For example, age 20 s gives a launch 40 s
                    // later, while age 90 s launches now.
                    if (TextUtils.equals(SuggestParams.getParam(installClickEvent.getEventParam(), "as"), "1")) {
                        long maxAge = RemoteSettings.getInt("asmd", 900) * 1000L;
                        long minAge = RemoteSettings.getInt("asmind", 60) * 1000L;
                        if (age < maxAge) {
                            long delay = minAge - age;
                            if (delay <= 0L) {
                                PackageUtil.launchApp(packageName);
                            } else {
                                MainThread.mainHandler.postDelayed(new DeferredCallRunnable(packageName), delay);
                            }
                        }
                    }
                }
            } else {
                installTime = null;
                looked = 0;
            }
            if (status == 1) {
                if (looked == 0) {
                    installTime = PackageUtil.getFirstInstallTime(packageName);
                    looked = 1;
                }
                if (installTime == null) {
                    String timeDelta = TimingLog.formatTimeDelta(installClickEvent.getClickTimestamp(), age);
                    EventQueueHolder.queue.report(packageName, EventType.UNINSTALL, installClickEvent.getSuggestParams(), timeDelta, false);
                    installClickEvent = (InstallClickEvent) ((InstallClickEventBuilder) installClickEvent.toBuilder()).setPriority(2).build();
                    InstallClickStore clickStore = timingLog.logger;
                    clickStore.load();
                    clickStore.installs.put(packageName, installClickEvent);
                    clickStore.save();
                }
            }
            // Check again sooner for recent clicks; after the last window a final check ends tracking.
            long delay = 300000L;
            // Age under 5 min rechecks in 30 s, 5–15 min in 2 min, 15–60 min in 5 min and 1–26 h
            // in 30 min; e.g. age 10 min gives 120000 ms.
            if (age < 300000L) {
                delay = 30000L;
            } else if (age < 900000L) {
                delay = 120000L;
            } else if (age >= 3600000L) {
                if (age < 93600000L) {
                    delay = 1800000L;
                } else {
                    // Past 26 hours, FINAL_CHECK reports whether the package is installed now, the
                    // entry is removed, and it no longer limits the next delay.
                    String timeDelta = TimingLog.formatTimeDelta(installClickEvent.getClickTimestamp(), age);
                    EventQueue eventQueue = EventQueueHolder.queue;
                    EventType eventType = EventType.FINAL_CHECK;
                    String suggestParams = installClickEvent.getSuggestParams();
                    if (looked == 0) {
                        installTime = PackageUtil.getFirstInstallTime(packageName);
                    }
                    eventQueue.report(packageName, eventType, suggestParams, timeDelta, installTime != null);
                    timingLog.logger.remove(packageName);
                    delay = Long.MAX_VALUE;
                }
            }
            nextDelay = Math.min(nextDelay, delay);
        }
        if (nextDelay != Long.MAX_VALUE) {
            Long.toString(nextDelay);
        }
        // Long.MAX_VALUE means no entry needs another check and is passed on as -1.
        long delayMillis = nextDelay == Long.MAX_VALUE ? -1L : nextDelay;
        EventQueue eventQueue = this.cacheState;
        Runnable runnable = this.onDone;
        eventQueue.getClass();
        new SendEventTask(eventQueue, delayMillis, runnable).execute(new Void[0]);
    }

}
