package org.renvotra.antinuisance.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.activity.MessageHost;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendJobsTest {

    /**
     * The phone app asks to "respond via message" to two callers. The service compares the action with a
     * hidden text (MessageSendingService onHandleIntent, decode(-397198840752121L)), so the system's
     * action does not match and nothing goes out (hidden-string-stops.md).
     */
    @Test
    public void respondViaMessageStopsAtHiddenAction() throws Exception {
        MessageHost.start();
        Intent intent = new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, Uri.parse("smsto:5550001;5550002"))
                .putExtra(Intent.EXTRA_TEXT, "can't talk now");
        Robolectric.buildIntentService(MessageSendingService.class, intent).create().get().onHandleIntent(intent);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
