/*
 * Handles a direct reply typed into a message notification: reads the reply text from the
 * RemoteInput results, looks up the thread's first record, and sends the text. When that record's
 * recipientIds is "{}" and the app is not paused, the reply goes out as an MMS PDU. Otherwise it
 * is stored as a pending SMS row and sent through SmsManager, either to the record's address or to
 * each recipient queried for the thread. The activity then marks the original message read and
 * seen, shows a short notice, and finishes 3.6 seconds later.
 */
package org.renvotra.antinuisance.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.renvotra.antinuisance.R;
import org.renvotra.antinuisance.receiver.SentMessageReceiver;

import core.data.RecipientRepository;
import core.data.MessageRepository;
import core.data.QueryRunner;
import core.enums.MessageProtocol;
import core.enums.MessageStatus;
import core.enums.MessageDirection;
import core.filter.MessageFilter;
import core.filter.ThreadFilter;
import core.model.MessageRecord;
import core.model.MessageKind;
import core.model.Recipient;
import core.model.MessageRow;
import core.settings.AppSettings;
import core.util.SmsUtils;
import permission.PermissionChecker;

/**
 * The activity which is used to send a message from a notification area.
 */
public class ReplyToMessageNotificationActivity extends Activity {

	static y.b.b logger = y.b.c.g("kite");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SmsUtils.applyTheme(this);
		super.onCreate(savedInstanceState);

		// The light status bar flag needs API 23, so all of this window styling is applied only
		// from Android M on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));

			View decor = getWindow().getDecorView();
			int flags = decor.getSystemUiVisibility();
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decor.setSystemUiVisibility(flags);
		}

		final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
		final Intent intent = getIntent();
		final int notificationId = intent.getIntExtra("notid", -1);
		long threadId = intent.getLongExtra("coni", -1);

		// The results bundle is null when the intent carries no RemoteInput data, and the activity
		// then closes without sending anything.
		Bundle inputResults = RemoteInput.getResultsFromIntent(intent);

		if (inputResults == null) {
			finish();
			return;
		}

		final CharSequence text = inputResults.getCharSequence("rtxt");

		// Null, empty or whitespace-only replies end here, so nothing is sent and the original
		// message is not marked read.
		if (text == null || text.toString().trim().isEmpty()) {
			finish();
			return;
		}

		long messageId = intent.getLongExtra("msgi", -1);


		MessageFilter messageFilter = new MessageFilter();
		messageFilter.threadId = threadId;
		// Expects the thread to have at least one record; next() on an empty result throws
		// NoSuchElementException.
		MessageRecord record = QueryRunner.get().query(messageFilter).iterator().next();
		String serviceNumber = intent.getStringExtra("ssn");

		// The MMS path is taken only when the record's recipientIds is exactly "{}" and the app is
		// not paused; every other case falls to the SMS branch below.
		if ("{}".equals(record.recipientIds) && (!AppSettings.get().paused)) {
			MessageRow m = new MessageRow();
			m.threadId = threadId;
			m.subscriptionId = record.subscriptionId;
			m.address = record.address;
			m.recipientIds = record.recipientIds;
			m.body = text.toString();
			m.direction = MessageDirection.SENT.value();
			m.status = MessageStatus.PENDING.value();
			m.read = false;
			m.protocol = MessageProtocol.MMS.value();
			m.seen = true;
			m.date = new Date();
			m.serviceNumber = serviceNumber;

			// In this branch the row is only turned into a PDU and handed to the sender; it is not
			// inserted through MessageRepository.
			byte[] pdu = SmsUtils.toBytes(m);
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					SmsUtils.sendWithSystemApi(pdu, m);
				} else {
					// Below Lollipop the fallback sender needs SMS permission; without it the
					// activity closes before marking anything read. A false result from the
					// fallback asks for the default SMS app role.
					if (!PermissionChecker.hasSmsPermission()) {
						finish();
						return;
					}
					if (!SmsUtils.sendWithFallbackApi(pdu, m)) {
						AppSettings.requestDefaultSmsApp();
					}

				}
			} catch (IOException e) {
				// The failure is logged and the activity closes without the sent notice.
				logger.c("", e);
				// Returning here also skips marking the message read and seen.
				finish();
				return;
			}

		} else {
			Collection<Recipient> recipients = null;
			// Recipients are loaded only when recipientIds is "{}", which here means the app is
			// paused; the lookup is limited to Inbox and Outbox SMS kinds. In every other case
			// recipients stays null and the text goes to record.address.
			if ("{}".equals(record.recipientIds)) {
				ThreadFilter filter = new ThreadFilter();
				filter.recipientId = record.recipientId;
				filter.messageFilter = new MessageFilter();
				filter.messageFilter.protocols = new ArrayList<Integer>();
				filter.messageFilter.protocols.add(MessageKind.Sms.Inbox.code);
				filter.messageFilter.protocols.add(MessageKind.Sms.Outbox.code);

				recipients = RecipientRepository.get().query(filter);
			}

			MessageRow messageRow = new MessageRow();
			messageRow.serviceNumber = serviceNumber;
			messageRow.threadId = threadId;
			messageRow.subscriptionId = record.subscriptionId;
			messageRow.address = record.address;
			messageRow.body = text.toString();
			messageRow.direction = MessageDirection.SENT.value();
			messageRow.status = MessageStatus.PENDING.value();
			messageRow.protocol = MessageProtocol.SMS.value();
			messageRow.seen = true;
			messageRow.date = new Date();

			// The row is stored before sentIntent is built, because its id is put into that intent
			// as "msgi".
			MessageRepository.get().insert(messageRow);

			final Intent sentIntent = new Intent(this, SentMessageReceiver.class);
			sentIntent.putExtra("msgi", messageRow.id);
			sentIntent.putExtra("coni", threadId);
			// A random request code in [0, 1600000000) keeps this PendingIntent from matching an
			// earlier one, since PendingIntent matching ignores extras.
			final PendingIntent sentPi = PendingIntent.getBroadcast(this, new Random().nextInt(1600000000), sentIntent,
					PendingIntent.FLAG_IMMUTABLE);

			final SmsManager sms = SmsUtils.getSmsManager(serviceNumber);
			// divideMessage splits the text into carrier-sized parts, and more than one part takes
			// the multipart path.
			ArrayList<String> parts = sms.divideMessage(text.toString());
			int i = 0;
			double delay = 0;

			if (parts.size() > 1) {
				final ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
				sentIntents.add(PendingIntent.getBroadcast(this, new Random().nextInt(1600000000), sentIntent,
						PendingIntent.FLAG_IMMUTABLE));

				if (recipients != null) {
					// Sends to each recipient 1.8 seconds apart; only the last one reports delivery
					ScheduledExecutorService pool = Executors.newScheduledThreadPool(1);
					for (final Recipient recipient : recipients) {
						final int position = i;
						final Collection<Recipient> rs = recipients;
						final ArrayList<String> parts1 = parts;
						final SmsManager sms1 = sms;

						Runnable runnable = new Runnable() {
							public void run() {
								// For three recipients the tasks run at 0, 1800 and 3600 ms, and
								// only position 2 gets the sent intents.
								if (position == rs.size() - 1) {
									sms1.sendMultipartTextMessage(recipient.contact.address, null, parts1, sentIntents,
											null);
								} else {
									sms1.sendMultipartTextMessage(recipient.contact.address, null, parts1, null, null);
								}
							}
						};
						// The double delay is truncated to whole milliseconds for schedule().
						final long scheduleTime = (long) (delay);
						pool.schedule(runnable, scheduleTime, TimeUnit.MILLISECONDS);
						delay = delay + 1800;
						i++;
					}
					// shutdown() stops new tasks, but by default the executor still runs the
					// delayed sends already queued.
					pool.shutdown();

				} else {

					sms.sendMultipartTextMessage(record.address, null, parts, sentIntents, null);
				}
			} else {
				if (recipients != null) {
					// Sends to each recipient 1.8 seconds apart; only the last one reports delivery
					ScheduledExecutorService pool = Executors.newScheduledThreadPool(1);
					for (final Recipient recipient : recipients) {
						final int position = i;
						final Collection<Recipient> rs = recipients;
						final SmsManager sms1 = sms;

						Runnable runnable = new Runnable() {
							public void run() {
								if (position == rs.size() - 1) {
									sms1.sendTextMessage(recipient.contact.address, null, text.toString(), sentPi,
											null);
								} else {
									sms1.sendTextMessage(recipient.contact.address, null, text.toString(), null, null);
								}
							}
						};
						final long scheduleTime = (long) (delay);
						pool.schedule(runnable, scheduleTime, TimeUnit.MILLISECONDS);
						delay = delay + 1800;
						i++;
					}
					pool.shutdown();

				} else {
					sms.sendTextMessage(record.address, null, text.toString(), sentPi, null);
				}
			}

		}

		// If the intent had no "msgi" extra, messageId is -1 and that value is still passed to
		// markAsRead and markAsSeen.
		List<Long> messageIds = new ArrayList<Long>();
		messageIds.add(messageId);
		MessageRepository.get().markAsRead(messageIds);
		MessageRepository.get().markAsSeen(messageIds);

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.it);
		builder.p(getString(R.string.hc));
		// The preference key joins the thread id with "ci", so thread 42 reads "42ci"; a missing
		// key gives null.
		builder.m(PreferenceManager.getDefaultSharedPreferences(this).getString(threadId + "ci", null));
		final Notification notification = builder.c();
		// Posting under the same notificationId replaces the notification the reply came from.
		notificationManager.notify(notificationId, notification);

		// The Handler is created on the main thread in onCreate, so after 3600 ms the notice is
		// cancelled and the activity finishes there, whatever the background sends are still
		// doing.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				notificationManager.cancel(notificationId);

				finish();
			}
		}, 3600);
	}
}
