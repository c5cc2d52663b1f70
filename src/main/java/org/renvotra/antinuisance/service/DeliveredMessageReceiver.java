package org.renvotra.antinuisance.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import i.c.a.MessageStore;
import i.c.b.Message;
import i.c.b.SmsMessage;
import i.d.AppState;
import i.h.DeliveryStatus;
import i.n.CallNotifier;

/**
 * A custom implementation of a message delivery callback receiver.
 */
public class DeliveredMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!AppState.isInitialized()) {
    
            CallNotifier.initialize(context.getApplicationContext());
        }

        final int resultCode = getResultCode();

        final long msgid = intent.getLongExtra("msgi", -1L);
        final long convId = intent.getLongExtra("coni", -1L);

        final DeliveryStatus status;

        switch (resultCode) {

            case -1: /* Activity.RESULT_OK == -1 */
                status = DeliveryStatus.DELIVERED;
                break;
            case Activity.RESULT_CANCELED:
                status = DeliveryStatus.FAILED;
                break;
            default:
                return;
        }

        final Message message = new SmsMessage();
        message.id = msgid;
        message.status = status;

        MessageStore.save(message);

        if (convId == AppState.getActiveConversationId()) {

            // If the conversation was active, send app-wide broadcast with the message to update
            // the view. If not, that means, that is not the active conversation, therefore
            // the view will be refreshed on conversation opening

            final Intent bintent = new Intent(DeliveredMessageReceiver.class.getName());
            bintent.putExtra("msgi", msgid);
            bintent.putExtra("msgst", status.value());

            context.sendBroadcast(bintent);
        }
    }
}
