/*
 * Calls MessageUtils.stopDoNotDisturb when its alarm broadcast arrives: at once if the "fsdndm"
 * extra is true or no "dndmst" time is stored, otherwise only when the current time has reached
 * that stored time. The work runs between StrictGuard.enter() and exit(), with exceptions caught.
 */
package org.renvotra.antinuisance;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import core.util.MessageUtils;
import core.util.StrictGuard;

import j.b.b;
import j.b.c;

import java.util.Date;

/**
 * Class that receives alarms to stop do-not-disturb mode.
 */
public class DoNotDisturbModeStopperReceiver extends BroadcastReceiver {

	private static b logger = c.g("kite");
	
	NotificationManager notificationManager;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		long when = 0;
		
		MessageUtils.initialize(context);
		
		StrictGuard.enter();
		
		try {
			when = PreferenceManager.getDefaultSharedPreferences(context).getLong("dndmst", -1);
			
			if (notificationManager == null) {
				notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			}

			if (intent.getBooleanExtra("fsdndm", false) ) {
				MessageUtils.stopDoNotDisturb(context);
			} else {
				if (when == -1) {
					MessageUtils.stopDoNotDisturb(context);
				} else {
					// With "dndmst" at 5000 ms and the clock at 4999 ms the mode stays on; at 5000
					// or later it is stopped.
					if (new Date().getTime() >= when) {
						MessageUtils.stopDoNotDisturb(context);
					}
				}
			}
		} catch (Exception e) {
			logger.b("", e);
		} finally {
			StrictGuard.exit();
		}
	}
}
