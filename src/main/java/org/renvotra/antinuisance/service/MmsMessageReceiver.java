package org.renvotra.antinuisance.service;

import android.content.Context;
import android.content.Intent;

import i.d.AppState;
import i.n.CallNotifier;

import kite.receiver.MmsReceiver;

/**
 * A custom implementation of an MMS message receiver, which makes sure the application is initialized first.
 */
public class MmsMessageReceiver extends MmsReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {

        if (!AppState.isInitialized()) {

            CallNotifier.initialize(ctx.getApplicationContext());
        }

        super.onReceive(ctx, intent);
    }
}
