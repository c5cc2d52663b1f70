/*
 * Handles actions from the blocked-logs notification by marking stored SMS read by phone number,
 * or conversations read by key, through the SmsDao and ConversationDao singletons. One action
 * takes arrays of numbers and keys and marks each of them. Two other actions each take a single
 * number or key, mark it read and then call updateBlockedLogsNotification, which lowers a count
 * kept in default shared preferences and cancels the notification once it reaches zero. onReceive
 * initializes SmsAppUtils before checking any action.
 */
package org.renvotra.antinuisance.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.db.ConversationDao;
import app.db.SmsDao;
import app.sms2.SmsAppUtils;
import query.ConversationQuery;
import query.SmsQuery;

import java.util.Collection;

import strings.StringDecoder;

/**
 * Receiver handling actions of the blocked logs notification.
 *
 */
public class BlockedLogsNotificationReceiver extends BaseReceiver {
	
	/**
	 * Lowers the stored count by one and cancels notification BLOCKED_NOTIFICATION_ID when the count reaches zero.
	 * A missing count (-1) or a count of zero leaves both untouched, so the count never goes below
	 * zero.
	 */
	public static void updateBlockedLogsNotification(Context context){
		NotificationManager nm = (NotificationManager) context.getSystemService(StringDecoder.decode(-393857356195833L));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// -1 is the default when no count has been stored, and the check below treats it like
		// zero.
		int missedCallCnt = prefs.getInt(StringDecoder.decode(-393913190770681L), -1);
		
		if(missedCallCnt>0){
			missedCallCnt--;
			// apply() saves asynchronously, but the zero check below uses the already decremented
			// local value. Example: stored 1 becomes 0, is saved, and the notification is
			// cancelled; stored 3 becomes 2 and the notification stays.
			prefs.edit().putInt(StringDecoder.decode(-393947550509049L), missedCallCnt).apply();
			if(missedCallCnt==0)
				nm.cancel(SmsAppUtils.BLOCKED_NOTIFICATION_ID);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		app.sms2.SmsAppUtils.initialize(context);
		// This bulk action marks items read but leaves the stored count unchanged, unlike the two
		// single-item actions below.
		if(intent.getAction().equals(StringDecoder.decode(-393668377634809L))){
			String[] numbers = intent.getStringArrayExtra(StringDecoder.decode(-393694147438585L));
			// Either array may be absent, and a null extra skips that group; each number or key
			// gets its own query, so matches are marked read item by item.
			if(numbers!=null){
				for(String number : numbers){
					SmsQuery q = new SmsQuery();
					q.address = number;
					Collection sms = SmsDao.getInstance().queryEntities(q);
					SmsDao.getInstance().markRead(sms);
				}
			}
			String[] keys = intent.getStringArrayExtra(StringDecoder.decode(-393719917242361L));
			if(keys!=null){
				for(String key : keys){
					ConversationQuery q = new ConversationQuery();
					q.key = key;
					Collection sms = ConversationDao.getInstance().query(q);
					ConversationDao.getInstance().markRead(sms);
				}
			}
		}
		
		if(intent.getAction().equals(StringDecoder.decode(-393745687046137L))){
			String number = intent.getStringExtra(StringDecoder.decode(-393775751817209L));
			SmsQuery q = new SmsQuery();
			q.address = number;
			Collection sms = SmsDao.getInstance().queryEntities(q);
			SmsDao.getInstance().markRead(sms);
			// The count drops by one for each single-item action, whether or not the query found
			// any messages.
			updateBlockedLogsNotification(context);
		}
		
		if(intent.getAction().equals(StringDecoder.decode(-393801521620985L))){
			String key = intent.getStringExtra(StringDecoder.decode(-393831586392057L));
			ConversationQuery q = new ConversationQuery();
			q.key = key;
			Collection sms = ConversationDao.getInstance().query(q);
			ConversationDao.getInstance().markRead(sms);
			updateBlockedLogsNotification(context);
		}
	}
}
