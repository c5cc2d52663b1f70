/*
 * Runs on a received broadcast: sets the "dndur" preference to false, then initializes
 * MessageUtils, with initializeFull when AppState is already initialized and with initialize
 * otherwise, catching any exception from these steps.
 */
package org.renvotra.antinuisance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import core.app.AppState;
import core.util.MessageUtils;

import j.b.b;
import j.b.c;

public class BootReceiver extends BroadcastReceiver {

	private static b logger = c.g("kite");

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// commit() writes synchronously, so the flag is stored before initialization starts.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("dndur", false).commit();
			if (AppState.isInitialized()) {
				MessageUtils.initializeFull(context);
			} else {
				MessageUtils.initialize(context);
			}

		} catch (Exception e) {
			logger.b("", e);
		}
		intent.getAction().equals(android.content.Intent.ACTION_PACKAGE_REPLACED);
	}

}
