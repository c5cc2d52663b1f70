package org.renvotra.antinuisance.receiver;

import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.call.SmsNotifier;

/**
 * Class that handles SMS broadcasts.
 */
public class SmsMessageReceiver extends SmsNotifier {

	private static Logger logger = LoggerFactory.getLogger(SmsMessageReceiver.class);

	/**
	 * Passes the broadcast unchanged to SmsNotifier; unlike the MMS receiver, it does not
	 * initialize CallState first.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}
