/*
 * Handles actions posted from message notifications: "mmara" marks the listed messages read,
 * "rpla" sends the typed reply, and "sca" opens the conversation screen, each after
 * MessageUtils.initialize. Marking read and replying clear the notification and lower the
 * pending-notification count kept under "nognc". A reply becomes a pending message sent as MMS or
 * SMS, chosen by the conversation's recipients and silent mode, and the SMS path reports its
 * outcome to SentMessageReceiver through a PendingIntent.
 */
package org.renvotra.antinuisance;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import core.app.AppState;
import core.dao.ConversationDao;
import core.dao.MessageDao;
import core.dao.RecipientDao;
import core.model.Conversation;
import core.model.Message;
import core.model.Projection;
import core.model.Recipient;
import core.query.QueryFilter;
import core.query.RecipientQuery;
import core.type.MessageDirection;
import core.type.MessageStatus;
import core.type.MessageTransport;
import core.util.MessageUtils;

import j.b.b;
import j.b.c;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import receiver.MmsReceiver;

import org.renvotra.antinuisance.activity.ConversationActivity;
import org.renvotra.antinuisance.activity.LockScreenActivity;

/**
 * Class that handles notification actions.
 *
 *@see android.content.BroadcastReceiver
 */
public class MessageNotificationReceiver extends BroadcastReceiver {

	private static b logger = c.g("kite");
	
	/**
	 * Cancels the notification; on Android P and later it posts a replacement whose builder gets
	 * the "<conversationId>ci" preference string, cancels that after 90 ms and only then lowers
	 * the count, while older versions lower the count at once.
	 */
	private void showNotification(final int notificationId, long conversationId) {
		
		final Context context = AppState.getContext();
		final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

			final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
			notificationBuilder.setSmallIcon(R.drawable.ln);
			notificationBuilder.m(PreferenceManager.getDefaultSharedPreferences(context).getString(conversationId + "ci", null));
			notificationBuilder.A(true);
			
			notificationManager.notify(notificationId, notificationBuilder.build());

			// Cancel the notification again shortly after posting it
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					notificationManager.cancel(notificationId);
					MessageNotificationReceiver.decrementPendingCount(notificationId, notificationManager, context);
				}
			}, 90);
		} else {
			decrementPendingCount(notificationId, notificationManager, context);
		}
	}
	/**
	 * The count never goes below zero: 3 becomes 2, while 0 or a missing key, read as -1, stays
	 * unchanged.
	 */
	public static void decrementPendingCount(int notificationId, NotificationManager notificationManager, Context context) {
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		int notificationCount = pref.getInt("nognc", -1);
		if (notificationCount > 0) {
			pref.edit().putInt("nognc", notificationCount - 1).commit();
		}
	}
	/**
	 * A missing "mia" extra makes messageIds.length throw; the ids are marked read in one call
	 * before the "notid" notification is cleared.
	 */
	private void markMessagesAsRead(Intent intent, Context context) {
		
		final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		long[] messageIds = intent.getLongArrayExtra("mia");
		final List <Long> ids = new ArrayList<Long>();
		for (int i = 0; i < messageIds.length; i++) {
			ids.add(messageIds[i]);
		}
		
		MessageDao.getInstance().markAsRead(ids);
		
		int notificationId = intent.getIntExtra("notid", -1);
		notificationManager.cancel(notificationId);
		decrementPendingCount(notificationId, notificationManager, context);
	}
	private void sendReply(Intent intent, Context context) {
		final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		int notificationId = intent.getIntExtra("notid", -1);
		long conversationId = intent.getLongExtra("coni", -1);
		// The notification is cleared before the reply is checked, so it goes away even when the
		// reply is missing or blank; those early returns also skip marking the message read.
		showNotification(notificationId, conversationId);
		Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
		if (remoteInput == null) {
			return;
		}
		CharSequence replyText = remoteInput.getCharSequence("rtxt");
		if (replyText == null || replyText.toString().trim().isEmpty()) {
			return;
		}
		long messageId = intent.getLongExtra("msgi", -1);
		QueryFilter filter = new QueryFilter();
		filter.conversationId = conversationId;
		// If no conversation matches the id, next() throws NoSuchElementException.
		Conversation conversation = (Conversation) ConversationDao.getInstance().query(filter).iterator().next();
		
		String simSlot = intent.getStringExtra("ssn");
		// MMS is used only when recipients is exactly "{}" and silent mode is off; every other
		// case takes the SMS branch.
		if ("{}".equals(conversation.recipients) && !AppState.getSettings().silentMode) {
			Message message = new Message();
			message.conversationId = conversationId;
			message.displayName = conversation.displayName;
			message.address = conversation.address;
			message.recipients = conversation.recipients;
			// The body always carries the reply, because the MMS is encoded from this message.
			message.body = replyText.toString();
			message.direction = MessageDirection.SENT.value();
			message.status = MessageStatus.PENDING.value();
			message.locked = false;
			message.transport = MessageTransport.MMS.value();
			message.seen = true;
			message.date = new Date();
			message.simSlot = simSlot;
			final byte [] pdu = MessageUtils.encode(message);
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					MessageUtils.sendMms(pdu, message);
				} else {
					// Below Lollipop with auto-download off, the method returns without sending or
					// marking read; a false result from sendLegacy calls AppState.reset().
					if (!MmsReceiver.isAutoDownloadEnabled() ) {
						return;
					}
					if (!MessageUtils.sendLegacy(pdu, message)) {
						AppState.reset();
					}
				}
			} catch (IOException e) {
				// A failed send is only logged, and the method still goes on to mark the message
				// read.
				logger.b("", e);
			}
		} else {
			//SMS

			Collection<Recipient> recipients = null;
			// Since "{}" outside silent mode went to MMS, this lookup runs only for "{}"
			// conversations in silent mode, fetching each recipient's phone and email columns;
			// otherwise targetRecipients stays null and the reply goes to conversation.address
			// alone.
			if ("{}".equals(conversation.recipients)) {
				RecipientQuery query = new RecipientQuery();
				query.conversationId = conversation.id;
				query.filter = new QueryFilter();
				query.filter.columns = new ArrayList<>();
				query.filter.columns.add(Projection.Contact.Phone.column);
				query.filter.columns.add(Projection.Contact.Email.column);
				
				recipients = RecipientDao.getInstance().query(query);
			}
			final Collection<Recipient> targetRecipients = recipients;
			
			Message message = new Message();
			message.simSlot = simSlot;
			message.conversationId = conversationId;
			message.displayName = conversation.displayName;
			message.address = conversation.address;
			// The stored body gets the reply only when usesDefaultTitle is false; the text sent
			// below is the reply either way.
			if (!conversation.usesDefaultTitle) {
				message.body = replyText.toString();
			}
			message.direction = MessageDirection.SENT.value();
			message.status = MessageStatus.PENDING.value();
			message.transport = MessageTransport.SMS.value();
			message.seen = true;
			message.date = new Date();
			MessageDao.getInstance().insert(message);

			final Intent sentIntent = new Intent(context, SentMessageReceiver.class);	
		    sentIntent.putExtra("msgi", message.id );  
		    sentIntent.putExtra("coni", conversationId);  
			// Request codes are random from 0 to 1,599,999,999; the intent carries this message's
			// id and the conversation id.
			final PendingIntent sentPi = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), sentIntent, 0);

			final SmsManager smsManager = MessageUtils.getSmsManager(simSlot);
			// More than one part takes the multipart calls with the split parts.
			ArrayList<String> messageParts = smsManager.divideMessage(replyText.toString());

			if (messageParts.size() > 1) {

				ArrayList <PendingIntent> sentIntents = new ArrayList<PendingIntent>();
				sentIntents.add(PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), sentIntent, 0));
				
				if (targetRecipients != null) {
					final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
					int index = 0;
					int delay = 0;
					// Sends are spaced 1800 ms apart on one thread: three recipients go out at 0,
					// 1800 and 3600 ms. Only the last position gets the sent intent, so the result
					// is reported once; the single-part loop below works the same way.
					for (final Recipient recipient : targetRecipients) {
						final int position = index;
						scheduler.schedule(new Runnable() {
							@Override
							public void run() {
								if (position == targetRecipients.size() - 1) {
									smsManager.sendMultipartTextMessage(recipient.endpoint.address, null, messageParts, sentIntents, null);								
								} else {
									smsManager.sendMultipartTextMessage(recipient.endpoint.address, null, messageParts, null, null);
								}
							}
						}, delay, TimeUnit.MILLISECONDS);
						++index;
						delay += 1800;
					}
					// shutdown() accepts no new tasks, but under the default executor policy the
					// delayed sends already scheduled still run.
					scheduler.shutdown();
				} else {
					smsManager.sendMultipartTextMessage(conversation.address, null, messageParts, sentIntents, null);
				}
			} else {
				if (targetRecipients != null) {
					final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
					int index = 0;
					int delay = 0;
					for (final Recipient recipient : targetRecipients) {
						final int position = index;
						scheduler.schedule(new Runnable() {
							@Override
							public void run() {
								if (position == targetRecipients.size() - 1) {
									smsManager.sendTextMessage(recipient.endpoint.address, null, replyText.toString(), sentPi, null);
								} else {
									smsManager.sendTextMessage(recipient.endpoint.address, null, replyText.toString(), null, null);
								}
							}
						}, delay, TimeUnit.MILLISECONDS);
						++index;
						delay += 1800;
					}
					scheduler.shutdown();
				} else {
					smsManager.sendTextMessage(conversation.address, null, replyText.toString(), sentPi, null);
				}
			}
		}
		// Marks the message from "msgi" read after either branch.
		List <Long> messageIds = new ArrayList<Long>();
		messageIds.add(messageId);
		MessageDao.getInstance().markAsRead(messageIds);
	}
	/**
	 * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such as
	 * this receiver's; the extras are copied by LockScreenActivity.copyExtras.
	 */
	private void openConversation(Intent intent, Context context) {
		Intent appointmentView = new Intent(context, ConversationActivity.class);
		appointmentView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		LockScreenActivity.copyExtras(intent, appointmentView, context);
		context.startActivity(appointmentView);
	}
	/**
	 * The action checks are separate ifs, and a broadcast with no action throws at the first
	 * equals call.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		MessageUtils.initialize(context);
		if (intent.getAction().equals("mmara")) {
			markMessagesAsRead(intent, context);
		}
		if (intent.getAction().equals("rpla")) {
			sendReply(intent, context);
		}
		if (intent.getAction().equals("sca")) {
			openConversation(intent, context);
		}
	}
}
