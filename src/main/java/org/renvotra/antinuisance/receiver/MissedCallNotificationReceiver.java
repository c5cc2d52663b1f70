/*
 * Builds the missed-calls notification off the broadcast thread. onReceive only hands a task to
 * the shared SmsAppUtils executor and returns. The task takes a wake lock, initializes the helper
 * and calls CallActivity.showMissedCallsNotification; it logs any exception and releases the lock
 * in finally.
 */
package org.renvotra.antinuisance.receiver;

import android.content.Context;
import android.content.Intent;

import org.renvotra.antinuisance.activity.CallActivity;

import strings.StringDecoder;

/**
 * Receiver handling publishing of missed call notifications.
 *
 *
 */
public class MissedCallNotificationReceiver extends BaseReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		app.sms2.SmsAppUtils.getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				app.sms2.WakeLockHelper.acquire(context);
				try{
					app.sms2.SmsAppUtils.initialize(context);
					CallActivity.showMissedCallsNotification(-1L, context);
				} catch(Exception xc){
					BaseReceiver.logger.error(StringDecoder.decode(-393638312863737L), xc);
				} finally {
					app.sms2.WakeLockHelper.release();
				}
			}
		});
		
	}
}
