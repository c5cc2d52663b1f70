/*
 * Handles an alarm for a 'Do Not Disturb' period. It either schedules itself again for a stored
 * period or calls CallNotifier.restore once the stop condition holds. The period id comes from the
 * intent extra "dndmpi", and the end time in epoch milliseconds comes from the default shared
 * preference "dndmst", where -1 means none is set. Every path runs between TraceSession.begin and
 * TraceSession.end, and any exception is logged instead of escaping the receiver.
 */
package org.renvotra.antinuisance.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import i.f.DataStore;
import i.h.TimeUtils;
import i.m.DoNotDisturbModePeriodQuery;
import i.n.CallNotifier;
import i.n.NumberUtils;
import i.n.TraceSession;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import m.b.b;
import m.b.c;

/**
 * A custom implementation of a receiver which turns off the 'Do Not Disturb' mode after reaching its end time.
 */
public class DoNotDisturbModeStopperReceiver extends BroadcastReceiver {

    private static final b logger = c.a("kite");

    NotificationManager notificationManager;

    @Override
    public void onReceive(Context ctx, Intent intent) {

        TraceSession.begin();

        try {

            final long pid = intent.getLongExtra("dndmpi", -1);

            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);

            final long timeLimitExceeded = sharedPreferences.getLong("dndmst", -1);

            if (pid != -1L) {

                final DoNotDisturbModePeriodQuery query = new DoNotDisturbModePeriodQuery();
                query.id = Long.valueOf(pid);

                if (DataStore.getInstance().query(query).isEmpty()) {

                    // With no matching period, restore is skipped only while a stored end time
                    // exists and still lies in the future; otherwise it restores and stops here.
                    if (timeLimitExceeded != -1L && timeLimitExceeded >= new Date().getTime())
                        return;

                    CallNotifier.restore(ctx);
                    return;
                }

                final long nextEval = intent.getLongExtra("ntgrt", -1L);
                final long nextEffective = TimeUtils.baseTime + nextEval;

                final Map<String, Object> dat = new HashMap<>();
                dat.put("dndmpi", pid);
                dat.put("ntgrt", nextEffective);

                // The request code is 7000 plus the period id, so pid 5 gives 7005 and each period
                // gets its own alarm slot. The extras carry baseTime plus nextEval as the next
                // "ntgrt".
                NumberUtils.scheduleAlarm(nextEval, DoNotDisturbModeStopperReceiver.class, dat, (int) (7000L + pid));
            }

            if (notificationManager == null)

                notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

            boolean forceStop = intent.getBooleanExtra("fsdndm", false);

            if (forceStop) {

                CallNotifier.restore(ctx);
                return;
            }

            // A missing end time (-1) restores at once; otherwise restore waits until the current
            // time reaches the stored end time.
            if (timeLimitExceeded == -1) {

                CallNotifier.restore(ctx);
                return;
            }

            final long currentTime = new Date().getTime();

            if (currentTime >= timeLimitExceeded)

                CallNotifier.restore(ctx);

        } catch (final Exception e) {

            logger.a("", e);

        } finally {

            TraceSession.end();
        }
    }
}
