package org.renvotra.antinuisance.receiver;

import android.content.Context;
import android.content.Intent;

import app.call2.CallState;
import app.sms2.SmsAppUtils;

import app.call.MmsReceiver;

/**
 * Class that handles incoming MMS broadcasts.
 *
 *@see android.content.BroadcastReceiver
 */
public class MmsMessageReceiver extends MmsReceiver {

	/**
	 * Makes sure CallState is initialized with the application context before the base MmsReceiver
	 * handles the broadcast.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!CallState.isInitialized()) {
			SmsAppUtils.initialize(context.getApplicationContext());
		}
		super.onReceive(context, intent);
	}

}
