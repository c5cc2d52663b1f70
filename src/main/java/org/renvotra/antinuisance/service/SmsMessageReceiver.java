package org.renvotra.antinuisance.service;

import android.content.Context;
import android.content.Intent;

import kite.receiver.SmsReceiver;

import m.b.c;

/**
 * A custom implementation of an SMS message receiver.
 */
public class SmsMessageReceiver extends SmsReceiver {

	static {
		c.a("kite");
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		
		super.onReceive(ctx, intent);
	}
}
