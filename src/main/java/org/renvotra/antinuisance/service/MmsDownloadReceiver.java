/*
 * On a successful download callback, it reads the downloaded file named by extra "mdf" and loads
 * the stored Pdu whose id is extra "mdni". It then deletes the file and hands its bytes, with that
 * Pdu, to MmsReceiver.processRetrievedPdu. Any other result code is ignored.
 */
package org.renvotra.antinuisance.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import i.d.AppState;
import i.f.MmsStore;
import i.l.Pdu;
import i.m.MmsQuery;
import i.n.CallNotifier;
import i.n.NumberUtils;

import java.io.File;

import kite.receiver.MmsReceiver;

import m.b.c;

/**
 * A custom implementation of an MMS download callback receiver.
 */
public class MmsDownloadReceiver extends BroadcastReceiver {

    static {
        c.a("kite");
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {

        if (!AppState.isInitialized()) {

            CallNotifier.initialize(ctx);
        }

        final int resultCode = getResultCode();

        switch (resultCode) {

            case Activity.RESULT_OK:

                final String filePath = intent.getStringExtra("mdf");

                final long id = intent.getLongExtra("mdni", -1);

                final MmsQuery query = new MmsQuery();
                query.id = id;

                // Takes the first query result; if nothing is stored for the id, next() throws
                // NoSuchElementException.
                final Pdu pdu = (Pdu) MmsStore.getInstance().query(query).iterator().next();

                final File file = new File(filePath);

                final byte[] contents = NumberUtils.readFileBytes(file);

                // The file is removed before processing, so it is gone even if processing then
                // fails.
                file.delete();

                MmsReceiver.processRetrievedPdu(contents, pdu);

                break;
        }
    }
}
