package org.renvotra.antinuisance;

import android.content.Context;
import android.content.Intent;

import j.b.b;
import j.b.c;

import receiver.SmsReceiver;

/**
 * Class that handles SMS broadcasts.
 */
public class SmsMessageReceiver extends SmsReceiver {

	private static b logger = c.f(SmsMessageReceiver.class);

	/**
	 * Passes the broadcast unchanged to SmsReceiver; unlike the MMS receiver, it does not
	 * initialize AppState first.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}
