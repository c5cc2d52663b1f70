/*
 * Delayed half of a resend: copies the conversation's address onto the message, then sends it on
 * the scheduler thread.
 */
package adapter;

import app.sms2.SmsAppUtils;

class ScheduledRetryRunnable implements Runnable {
    final ScheduledRetryTask task;
    ScheduledRetryRunnable(ScheduledRetryTask scheduledRetryTask) {
        this.task = scheduledRetryTask;
    }

    @Override
    public void run() {
        task.message.address = task.adapter.conversationData.address;
        SmsAppUtils.sendMessage(task.message);
    }
}
