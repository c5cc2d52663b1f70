package org.renvotra.antinuisance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationManagerCompat;

import core.app.AppState;
import core.dao.MessageDao;
import core.dao.MmsDao;
import core.model.Message;
import core.model.MmsRecord;
import core.model.Projection;
import core.query.MessageQuery;
import core.query.MmsQuery;
import core.query.QueryFilter;
import core.type.MessageStatus;
import core.util.MessageUtils;
import core.util.Utils;

import j.b.b;
import j.b.c;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import receiver.MmsReceiver;
import receiver.SmsReceiver;

/**
 * Class that handles the result of MMS transfer.
 *
 *@see android.content.BroadcastReceiver
 */
public class MmsDownloadReceiver extends BroadcastReceiver {

	private static b logger = c.g("kite");
	/**
	 * The downloaded file is deleted right after reading, so it is gone on every return below. The
	 * MmsRecord query must return a result, and a record already at SUCCESS is not stored again.
	 */
	private void processDownloadedMms(Intent intent) throws IOException, i.i.c {		

		
		String filePath = intent.getStringExtra("mdf");
		Long messageId = intent.getLongExtra("msgi", -1);
		File file = new File(filePath);
		byte [] data = Utils.readFile(file);
		file.delete();		

		MmsQuery query = new MmsQuery();
		query.messageId = messageId;
		
		MmsRecord mmsRecord = (MmsRecord) MmsDao.getInstance().query(query).iterator().next();
		if (mmsRecord.status.equals(MessageStatus.SUCCESS.value() ) ) {
			return;
		}
		MessageQuery messageQuery = new MessageQuery();
		messageQuery.messageId = messageId;
		QueryFilter queryFilter = new QueryFilter();
		queryFilter.columns = new ArrayList<>();
		queryFilter.columns.add(Projection.Contact.Phone.column);
		queryFilter.columns.add(Projection.Contact.Name.column);
		messageQuery.filter = queryFilter;
		Collection <Message> messages = MessageDao.getInstance().query(messageQuery);
		// If no message matches, the MmsRecord is deleted and no result is posted.
		if (messages.isEmpty()) {
			MmsDao.getInstance().delete(mmsRecord );
			return;
		}
		Message message = messages.iterator().next();
		
			// A store failure marks the record FAILED and posts 132 for its transaction, while
			// success posts 129 at the end.
			if (!MmsReceiver.storeDownloaded(data, message)) {
				mmsRecord.status = MessageStatus.FAILED.value();
				MmsDao.getInstance().update(mmsRecord);
			
				MmsReceiver.postResult(132, mmsRecord.transactionId, message.simSlot );
				return;
			}
			mmsRecord.status = MessageStatus.SUCCESS.value();
			MmsDao.getInstance().update(mmsRecord);

			// For the own-id conversation, the broadcast on SentMessageReceiver's action adds pns
			// only in normal ringer mode and pv only in vibrate mode, and neither in silent mode.
			if (message.conversationId == AppState.getOwnId()) {

				final Context context = AppState.getContext();
				final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				final int ringerMode = audioManager.getRingerMode();

				final Intent intentB = new Intent(SentMessageReceiver.class.getName());  
				intentB.putExtra("msgi", messageId);  
				intentB.putExtra("rmfc", true);
				intentB.putExtra("amtc", true);
				if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
					intentB.putExtra("pns", true);
				} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
					intentB.putExtra("pv", true);
				}
				
				context.sendBroadcast(intentB);
				
			} else {
				// Pending deliveries are released only for non-group contacts, and from KitKat on
				// only when canSendMms() holds.
				if (!message.contact.group) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && MessageUtils.canSendMms()) ) {
						SmsReceiver.deliverPending(message.id);
					}
				}
			}
			NotificationManagerCompat notificationManager = NotificationManagerCompat.from(AppState.getContext());
			// Cancels the notification id stored under message.id + "mdni", which is -1 if none
			// was stored.
			notificationManager.cancel(PreferenceManager.getDefaultSharedPreferences(AppState.getContext()).getInt(message.id + "mdni", -1));
			
			MmsReceiver.postResult(129, mmsRecord.transactionId, message.simSlot);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!AppState.isInitialized()) {
			MessageUtils.initialize(context);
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
			logger.b("", e);
		}
	}
}
