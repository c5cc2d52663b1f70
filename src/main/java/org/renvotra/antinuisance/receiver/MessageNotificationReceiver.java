/*
 * Handles three message-notification actions: marking messages read, sending a message and showing
 * a short-lived confirmation, and opening the conversation screen. Marking read goes through
 * dismissNotification, which cancels the notification and lowers an unread count kept in default
 * shared preferences; decrementUnreadCount cancels notification 345767 once that count reaches
 * zero. Sending looks the message up through MessageRepository with a filter on id and three
 * kinds, then posts a confirmation under the same notification id and removes it after 3.6
 * seconds.
 */
package org.renvotra.antinuisance.receiver;

import app.db.MessageRepository;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import app.call2.CallState;
import app.resources.DrawableRes;
import app.resources.StringRes;
import app.sms2.SmsAppUtils;

import model.Message;
import model.CallRuleKind;

import query.CallLogFilter;
import query.MessageFilter;
import query.EntryQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.renvotra.antinuisance.activity.ConversationActivity;
import org.renvotra.antinuisance.activity.LockScreenActivity;
import org.renvotra.antinuisance.activity.MessageNotificationActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strings.StringDecoder;

/**
 * A receiver responsible for handling message notification actions.
 *
 *
 */
public class MessageNotificationReceiver extends BaseReceiver {

	private static Logger logger = LoggerFactory.getLogger(StringDecoder.decode(-395575343114233L));

	/**
	 * Uses the application context from CallState, so callers need no context of their own.
	 */
	public static void dismissNotification(int notificationId){
		Context context = CallState.getAppContext();
		NotificationManager nm = (NotificationManager) context.getSystemService(StringDecoder.decode(-395412134356985L));
		nm.cancel(notificationId);
		decrementUnreadCount(notificationId, nm, context);
	}

	/**
	 * The count is lowered by one per call, whichever notification was dismissed. A missing count
	 * (-1) or a count of zero is left untouched, so it never goes negative. Example: 1 becomes 0
	 * and notification 345767 is cancelled.
	 */
	public static void decrementUnreadCount(int notificationId, NotificationManager nm, Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int missedCallCnt = prefs.getInt(StringDecoder.decode(-395523803506681L), -1);

		if(missedCallCnt>0){
			missedCallCnt--;
			prefs.edit().putInt(StringDecoder.decode(-395549573310457L), missedCallCnt).apply();
			if(missedCallCnt==0)
				nm.cancel(345767);
		}
	}

	private void markMessagesRead(Intent intent, Context context) {
		NotificationManager nm = (NotificationManager)context.getSystemService(StringDecoder.decode(-395175911155705L));
		long[] messageIds = intent.getLongArrayExtra(StringDecoder.decode(-395231745730553L));
		List<Long> messageIds2 = new ArrayList<>();
		// Each primitive id is boxed into a list for markRead.
		for (int i = 0; i < messageIds.length; i++) {
			messageIds2.add(messageIds[i]);
		}
		MessageRepository.getInstance().markRead(messageIds2);
		int  notificationId = intent.getIntExtra(StringDecoder.decode(-395248925599737L), -1);		
		// dismissNotification both cancels this notification and decrements the unread count.
		dismissNotification(notificationId);
	}

	private void showMessageNotification(Intent intent, Context context) {
		long messageId = intent.getLongExtra(StringDecoder.decode(-395274695403513L), -1);
		final int notificationId = intent.getIntExtra(StringDecoder.decode(-395296170239993L), -1);
		final NotificationManager nm = (NotificationManager) context.getSystemService(StringDecoder.decode(-395321940043769L));
		// The lookup is limited to this message id and to incoming, outgoing and pending kinds,
		// with a freshly built EntryQuery.
		MessageFilter f = new MessageFilter();
		f.id = messageId;
		f.filter = new CallLogFilter();

		f.filter.kinds = new ArrayList<>();
		f.filter.kinds.add(CallRuleKind.Kind.INCOMING.value);
		f.filter.kinds.add(CallRuleKind.Kind.OUTGOING.value);
		f.filter.kinds.add(CallRuleKind.Kind.PENDING.value);
		f.entryQuery = new EntryQuery();
		Collection messages = MessageRepository.getInstance().query(f);
		// When nothing matches, the notification is cancelled and nothing is sent.
		if(messages.isEmpty()){
			nm.cancel(notificationId);
			return;
		}
		// Only the first match is sent.
		Message m = (Message) messages.iterator().next();
		SmsAppUtils.sendMessage(m);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(DrawableRes.alert);
		// Priority 2 equals NotificationCompat.PRIORITY_MAX.
		builder.setPriority(2);
		builder.setTicker(context.getString(StringRes.messageSentTitle));
		builder.setContentText(context.getString(StringRes.messageSentTitle));
		// createNotificationChannel runs before notify; on Android 8 and later a notification
		// posted to a channel that does not exist is not shown.
		MessageNotificationActivity.createNotificationChannel();
		builder.setChannelId(StringDecoder.decode(-395377774618617L));
		// Reusing notificationId replaces the original notification with this confirmation. A
		// one-thread scheduler cancels it 3600 ms later, and the shutdown below still lets that
		// already scheduled cancel run.
		nm.notify(notificationId, builder.build());
		ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

		scheduler.schedule(new Runnable() {

			@Override
			public void run() {
				nm.cancel(notificationId);
			}
		}, 3600, TimeUnit.MILLISECONDS);
		scheduler.shutdown();
	}

	private void openConversation(Intent intent, Context context) {
		Intent view = new Intent(context, ConversationActivity.class);
		view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Extras from the notification intent are copied to the conversation screen; NEW_TASK is
		// needed to start an activity from a receiver context.
		LockScreenActivity.copyExtras(intent, view);
		context.startActivity(view);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsAppUtils.initialize(context);
		if(intent.getAction().equals(StringDecoder.decode(-395102896711673L)))
			markMessagesRead(intent, context);
		if(intent.getAction().equals(StringDecoder.decode(-395128666515449L)))
			showMessageNotification(intent, context);
		if(intent.getAction().equals(StringDecoder.decode(-395158731286521L)))
			openConversation(intent, context);
	}
}
