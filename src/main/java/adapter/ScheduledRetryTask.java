/*
 * Confirmed resend of one message. It is marked pending, saved and the list refreshed at once; a
 * one-thread scheduler then sends it 1800 ms later. Shutting down right after scheduling still
 * lets the send run, because scheduled executors run delayed tasks after shutdown by default.
 */
package adapter;

import model.Message;

import app.db.MessageRepository;

import theme.CallState;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import promo.Action;

class ScheduledRetryTask implements Action {
    final MessageListAdapter adapter;
    final Message message;
    ScheduledRetryTask(MessageListAdapter adapter, Message message) {
        this.adapter = adapter;
        this.message = message;
    }
    @Override
    public void run() {
        message.status = CallState.PENDING.value();
        MessageRepository.getInstance().update(message);
        adapter.notifyDataSetChanged();
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        scheduler.schedule(new ScheduledRetryRunnable(this), 1800, TimeUnit.MILLISECONDS);
        scheduler.shutdown();
    }
}
