/*
 * Sends a text message to one or more recipients as a background intent service. onHandleIntent
 * accepts one decoded action only. It reads the body from the extras and takes the recipients from
 * the data URI's scheme-specific part, cut at any '?'. The recipients are split on a decoded
 * separator and handed to sendMessages. The default SmsManager sends to each address separately,
 * using a multipart send when the body divides into more than one part. A failure for one address
 * is logged and the loop moves on.
 */
package org.renvotra.antinuisance.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.telephony.SmsManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strings.StringDecoder;

public class MessageSendingService extends IntentService {

    private static Logger log = LoggerFactory.getLogger(StringDecoder.decode(-397503783430137L));

    public MessageSendingService() {
        // Redelivery means that an intent whose handling is cut short by the process dying is
        // delivered again after a restart.
        super(MessageSendingService.class.getName());
        setIntentRedelivery(true);
    }

    /**
     * Strips any query from the address part. For example, a URI whose scheme-specific part is
     * "+15550100?body=hi" yields "+15550100", and one with no '?' is returned whole.
     */
    private String getAddressFromUri(final Uri uri) {
        final String address = uri.getSchemeSpecificPart();
        final int pos = address.indexOf('?');
        if (pos == -1) {
            return address;
        } else {
            return address.substring(0, pos);
        }

    }

    private void sendMessages(final ContentResolver contentResolver,
                              final String[] addresses, String message) {

        final SmsManager smsManager = SmsManager.getDefault();

        for (String address : addresses) {
            try {
                // The sent-status PendingIntent wraps an empty Intent under a random request code,
                // and a new one is made for each address.
                final Intent sendIntent = new Intent();
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), new Random().nextInt(1600000000), sendIntent, PendingIntent.FLAG_IMMUTABLE);

                ArrayList<String> parts = smsManager.divideMessage(message);
                // A body that SmsManager divides into several parts is sent as one multipart
                // message, with a single sent-status intent in the list.
                if (parts.size() > 1) {
                    ArrayList<PendingIntent> sendIntents = new ArrayList<>();
                    sendIntents.add(PendingIntent.getBroadcast(getBaseContext(), new Random().nextInt(1600000000), sendIntent, PendingIntent.FLAG_IMMUTABLE));
                    smsManager.sendMultipartTextMessage(address, null, parts, sendIntents, null);
                } else {
                    smsManager.sendTextMessage(address, null, message, pendingIntent, null);
                }
            } catch (Exception ex) {
                log.error(StringDecoder.decode(-397499488462841L), ex);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent tmintent) {

        final String action = tmintent.getAction();
        // Intents with any other action, or with no action, are ignored.
        if (StringDecoder.decode(-397198840752121L).equals(action)) {

            final BaseBundle extras = tmintent.getExtras();
            if (extras == null) {
                return;
            }

            final String body = extras.getString(StringDecoder.decode(-397379229378553L));

            final Uri intentUri = tmintent.getData();
            final String recipients = getAddressFromUri(intentUri);
            // Nothing is sent when either the recipient string or the body is empty or null.
            if (TextUtils.isEmpty(recipients) || TextUtils.isEmpty(body)) {
                return;
            }

            // Each piece of the split is passed to sendMessages as a separate destination address.
            final String[] dests = TextUtils.split(recipients, StringDecoder.decode(-397490898528249L));

            final ContentResolver resolver = getContentResolver();
            sendMessages(resolver, dests, body);
        }
    }
}
