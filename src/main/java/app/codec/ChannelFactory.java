package app.codec;

import android.app.NotificationChannel;

/** Builds the app's notification channels (API 26+). */
public class ChannelFactory {

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
