/*
 * A Runnable that, when run, asks ReminderScheduler to make sure its schedule is in place.
 */
package app.ads;

public final class PostInitRunnable implements Runnable {
    @Override
    public final void run() {
        ReminderScheduler.ensureScheduled();
    }
}
