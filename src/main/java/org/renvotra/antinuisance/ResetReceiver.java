package org.renvotra.antinuisance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.data.AppState;
import core.util.CallNotifier;
import m.b.b;
import m.b.c;

/**
 * Shows or hides the notification depending on whether the do-not-disturb mode is enabled.
 */
public class ResetReceiver extends BroadcastReceiver {

	private static b logger = c.a("kite");

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception is logged and swallowed, so onReceive never throws and the notification
		// stays as it was.
		try {
			if (AppState.isDoNotDisturbEnabled()) {
				CallNotifier.showNotification(context);
			} else {
				CallNotifier.hideNotification(context);
			}
		} catch (Exception e) {
			logger.a("", e);
		}
	}

}
