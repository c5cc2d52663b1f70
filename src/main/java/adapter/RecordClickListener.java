/*
 * Click handler set on each contact row; it keeps the adapter and contact, and each click runs a
 * RecordClickAction built from itself through AppUtils.runSafely.
 */
package adapter;

import android.view.View;

import app.sms2.AppUtils;

import model.Contact;

class RecordClickListener implements View.OnClickListener {
    final DialerListAdapter adapter;
    final Contact contact;

    RecordClickListener(DialerListAdapter dialerListAdapter, Contact contact) {
        this.adapter = dialerListAdapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        AppUtils.runSafely(new RecordClickAction(this));
    }
}
