package app.sms2;

/**
 * Called before a notification channel is built on API 26+. The channel API needs no preparation
 * beyond the NotificationChannel constructor, so this has no further effect.
 */
public class NotificationSetup {

    public static void setup() {
    }
}
