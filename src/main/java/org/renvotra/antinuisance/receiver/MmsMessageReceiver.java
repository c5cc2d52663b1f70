package org.renvotra.antinuisance;

import android.content.Context;
import android.content.Intent;

import core.app.AppState;
import core.util.MessageUtils;

import receiver.MmsReceiver;

/**
 * Class that handles incoming MMS broadcasts.
 *
 *@see android.content.BroadcastReceiver
 */
public class MmsMessageReceiver extends MmsReceiver {

	/**
	 * Makes sure AppState is initialized with the application context before the base MmsReceiver
	 * handles the broadcast.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!AppState.isInitialized()) {
			MessageUtils.initialize(context.getApplicationContext());
		}
		super.onReceive(context, intent);
	}

}
