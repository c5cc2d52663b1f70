/*
 * Cancels the do-not-disturb notification through SmsAppUtils.cancelDndNotification in three
 * cases: the intent asks for it, no end time is stored, or the stored end time has passed. The
 * work runs under a wake lock that is released in finally. Exceptions are logged rather than
 * thrown.
 */
package org.renvotra.antinuisance.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strings.StringDecoder;

/**
 * A receiver responsible for turning off the DND mode.
 *
 *
 */
public class DoNotDisturbModeStopperReceiver extends BaseReceiver {

	private static Logger logger = LoggerFactory.getLogger(StringDecoder.decode(-394102169331705L));
	/**
	 * Cached on this receiver instance and looked up only while it is still null.
	 */
	NotificationManager notificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		app.sms2.SmsAppUtils.initialize(context);
		app.sms2.WakeLockHelper.acquire(context);
		try{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// -1 marks a missing end time, given in milliseconds since the epoch, and leads to
			// cancellation just as an explicit request does.
			long until = prefs.getLong(StringDecoder.decode(-393981910247417L), -1);
			if(notificationManager==null)
				notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(-394011975018489L));
			
			boolean cancelNotifier = intent.getBooleanExtra(StringDecoder.decode(-394067809593337L), false);
			
			if(cancelNotifier){
				app.sms2.SmsAppUtils.cancelDndNotification(context);
			} else if(until==-1){
				app.sms2.SmsAppUtils.cancelDndNotification(context);
			} else if(new Date().getTime()>=until){
				app.sms2.SmsAppUtils.cancelDndNotification(context);
			}
		} catch(Exception xc){
			logger.error(StringDecoder.decode(-394097874364409L), xc);
		} finally {
			app.sms2.WakeLockHelper.release();
		}
	}
}
