/*
 * Receiver with an empty onReceive, so every broadcast it gets is ignored; its static initializer
 * only requests the "kite" logger.
 */
package kite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.logging.AppLoggerFactory;

public class LogClearReceiver extends BroadcastReceiver {

    static {
        AppLoggerFactory.getLogger("kite");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
