/*
 * On creation, reads a number, a message body and a timestamp from the launching intent and shows
 * them in a CallInfoDialog. A missing timestamp becomes -1 ms, one millisecond before the epoch.
 */
package org.renvotra.antinuisance.activity;

import app.dialog.CallInfoDialog;
import strings.StringDecoder;

import android.os.Bundle;

import java.util.Date;

/**
 * Screen shown when a carrier message is received.
 *
 */
public class CarrierMessageActivity extends ThemedActivity2 {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String number = getIntent().getStringExtra(StringDecoder.decode(-420713786697721L));
        String smsBody = getIntent().getStringExtra(StringDecoder.decode(-420739556501497L));
        Date smsTime = new Date(getIntent().getLongExtra(StringDecoder.decode(-420761031337977L), -1l));
        new CallInfoDialog(number, smsBody, smsTime, this).show();
    }
}
