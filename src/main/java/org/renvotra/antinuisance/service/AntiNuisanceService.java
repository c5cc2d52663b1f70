/*
 * Keeps a started service running in the foreground so the app's call and message handling stays
 * available. Each start command stores the application context in CallState, prepares the
 * call-ending helper and the SMS utilities, then posts a minimum-priority notification and calls
 * startForeground. On Android O and later, the notification's tap intent is built from a decoded
 * action with the package name and channelId as extras, and a channel of importance none is
 * created under channelId. Older versions open MainActivity instead. Setup failures are only
 * logged, and START_STICKY is returned either way.
 */
package org.renvotra.antinuisance.service;

import app.call.CallEnder;
import app.call2.CallState;
import app.resources.DrawableRes;
import app.resources.StringRes;
import app.sms2.SmsAppUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.renvotra.antinuisance.activity.MainActivity;

import strings.StringDecoder;

public class AntiNuisanceService extends BaseService {

    private static Logger log = LoggerFactory.getLogger(StringDecoder.decode(-398925417605113L));

    private static String channelId = StringDecoder.decode(-398946892441593L);

    /**
     * Binding is not supported: returning null means this service can only be started, never
     * bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void startForegroundNotification() {
        Intent notificationIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both extra keys and the action come from StringDecoder. The only values attached are
            // this package's name and the shared channelId.
            notificationIntent = new Intent(StringDecoder.decode(-398427201398777L));
            notificationIntent.putExtra(StringDecoder.decode(-398629064861689L), getPackageName());
            notificationIntent.putExtra(StringDecoder.decode(-398779388717049L), channelId);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            notificationIntent = new Intent(this, MainActivity.class);
        }
        // Request code 0 with the same intent gives the same PendingIntent identity on every call.
        // FLAG_IMMUTABLE keeps its extras fixed once created.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(DrawableRes.notificationIcon)
                        .setContentTitle(getString(StringRes.notificationTitle))
                        .setContentText(getString(StringRes.notificationText))
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_MIN)
                        .setChannelId(channelId)
                        .build();

        // NotificationChannel exists only from O, so older versions skip channel creation and rely
        // on the builder alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);

            NotificationChannel channel =
                    new NotificationChannel(
                            channelId,
                            getString(StringRes.channelName),
                            NotificationManager.IMPORTANCE_NONE);

            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 3337000 means repeated start commands replace the one foreground
        // notification rather than adding more.
        startForeground(3337000, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Initialization and startForeground share one try block. If any helper throws, the
        // foreground notification is not posted for that start.
        try {

            CallState.setAppContext(getApplicationContext());
            CallEnder.initEndCallMethod();
            SmsAppUtils.initialize(getApplicationContext());

            startForegroundNotification();

        } catch (Exception e) {
            log.error(StringDecoder.decode(-398422906431481L), e);
        }

        // Returned even after a logged failure, so the system recreates the service after killing
        // it.
        return START_STICKY;
    }

}
