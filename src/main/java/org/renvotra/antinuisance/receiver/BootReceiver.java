/*
 * Resets a boolean preference to false, then initializes the SMS helper and warms it up. Any
 * exception from these steps is logged instead of being thrown out of the receiver.
 */
package org.renvotra.antinuisance.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strings.StringDecoder;

/** 
 * Receiver handling boot event.
 *
 */
public class BootReceiver extends BaseReceiver {

	private static Logger logger = LoggerFactory.getLogger(StringDecoder.decode(-395081421875193L));

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// The flag is written before initialization, so it is reset even when initialize or
			// warmUp throws.
			prefs.edit().putBoolean(StringDecoder.decode(-394883853379577L), false).apply();
			app.sms2.SmsAppUtils.initialize(context);
			app.sms2.SmsAppUtils.warmUp(context);
			
		} catch(Exception xc){
			logger.error(StringDecoder.decode(-394909623183353L), xc);
		}
		intent.getAction().equals(StringDecoder.decode(-394913918150649L));
	}
}
