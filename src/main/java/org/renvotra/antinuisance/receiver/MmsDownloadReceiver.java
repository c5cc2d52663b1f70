package org.renvotra.antinuisance.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import app.call.MmsReceiver;
import app.call.SmsNotifier;
import app.call2.CallState;
import app.db.MessageRepository;
import app.db.ThreadStore;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import db.PendingMmsRepository;
import model.ContactFilters;
import model.Message;
import model.PendingMms;
import query.MessageFilter;
import query.PendingMmsFilter;
import query.ThreadQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pdu.PduParser;

import strings.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Class that handles the result of MMS transfer.
 *
 *@see android.content.BroadcastReceiver
 */
public class MmsDownloadReceiver extends BaseReceiver {

	private static Logger logger = LoggerFactory.getLogger(MmsDownloadReceiver.class);
	/**
	 * The downloaded file is deleted right after reading, so it is gone on every return below. The
	 * PendingMms query must return a result, and a record already at DOWNLOADED is not stored again.
	 */
	private void processDownloadedMms(Intent intent) throws IOException {		

		
		// Each sender puts its own keys: MmsReceiver.downloadPendingMms the message id, MessageListAdapter
		// .downloadMms the pending record's id, MessageNotificationActivity the transaction id.
		String filePath = intent.getStringExtra(StringDecoder.decode(-23781499135993L));
		if (filePath == null) filePath = intent.getStringExtra(StringDecoder.decode(-115955792275449L));
		if (filePath == null) filePath = intent.getStringExtra(StringDecoder.decode(-427967986460665L));
		File file = new File(filePath);
		byte [] data = AppUtils.readFileBytes(file);
		file.delete();		

		PendingMmsFilter query = new PendingMmsFilter();
		query.messageId = intent.getLongExtra(StringDecoder.decode(-23798679005177L), -1);
		long recordId = intent.getLongExtra(StringDecoder.decode(-115972972144633L), -1);
		if (recordId > 0) query.id = recordId;
		query.transactionId = intent.getStringExtra(StringDecoder.decode(-427985166329849L));
		
		PendingMms mmsRecord = (PendingMms) PendingMmsRepository.getInstance().query(query).iterator().next();
		Long messageId = mmsRecord.messageId;
		if (mmsRecord.status.equals(theme.CallState.DOWNLOADED.value() ) ) {
			return;
		}
		MessageFilter messageQuery = new MessageFilter();
		messageQuery.id = messageId;
		messageQuery.fields = new ArrayList<>();
		messageQuery.fields.add(ContactFilters.Type.BASIC.value);
		messageQuery.fields.add(ContactFilters.Type.SUBSCRIPTION.value);
		Collection <Message> messages = MessageRepository.getInstance().query(messageQuery);
		// If no message matches, the PendingMms is deleted and no result is posted.
		if (messages.isEmpty()) {
			PendingMmsRepository.getInstance().delete(mmsRecord );
			return;
		}
		Message message = messages.iterator().next();
		
			// A store failure marks the record FAILED and posts 132 (unrecognised) for its
			// transaction, while success posts 129 (retrieved) at the end.
			if (!MmsReceiver.handleSendResponse(new PduParser(data).parse(), message)) {
				mmsRecord.status = theme.CallState.FAILED.value();
				PendingMmsRepository.getInstance().update(mmsRecord);
			
				MmsReceiver.sendMms(132, mmsRecord.transactionId, message.subscriptionId );
				return;
			}
			mmsRecord.status = theme.CallState.DOWNLOADED.value();
			PendingMmsRepository.getInstance().update(mmsRecord);

			// For the open conversation, the broadcast on SentMessageReceiver's action tells it to
			// reload; the ringtone or vibration follows the ringer mode, nothing in silent mode.
			if (message.threadId == CallState.getOpenThreadId()) {

				final Context context = CallState.getAppContext();
				final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				final int ringerMode = audioManager.getRingerMode();

				final Intent intentB = new Intent(SentMessageReceiver.class.getName());  
				// Keys as MmsReceiver.handleSms puts them for the same broadcast.
				intentB.putExtra(StringDecoder.decode(-23459376588793L), messageId);  
				intentB.putExtra(StringDecoder.decode(-23480851425273L), true);
				if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
					SmsNotifier.playRingtone(message.contact);
				} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
					SmsNotifier.vibrate();
				}
				
				context.sendBroadcast(intentB);
				
			} else {
				// The notification is refreshed with the downloaded content only for non-group
				// threads (a group thread has members), and only while the app is the default
				// SMS app.
				ThreadQuery group = new ThreadQuery();
				group.groupId = message.threadId;
				if (ThreadStore.getInstance().findMembers(group).isEmpty()) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && SmsAppUtils.isDefaultSmsApp()) ) {
						SmsNotifier.showNotifications(message.id);
					}
				}
			}
			
			MmsReceiver.sendMms(129, mmsRecord.transactionId, message.subscriptionId);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!CallState.isInitialized()) {
			SmsAppUtils.initialize(context);
		}

		int resultCode = getResultCode();

		try {
			
			// Only RESULT_OK is processed; other result codes leave the record and the downloaded
			// file untouched.
			switch (resultCode) {
				case Activity.RESULT_OK:
					processDownloadedMms(intent);
					break;
			}
		} catch (Exception e) {
			logger.error("", e);
		}
	}
}
