/*
 * Click handler set on each call log row; it keeps the adapter and the row's entry, and each click
 * runs a ContactClickAction built from itself through AppUtils.runSafely.
 */
package adapter;

import android.view.View;

import app.sms2.AppUtils;

import model.CallLogEntry;

class ContactClickListener implements View.OnClickListener {
    final DialerListAdapter adapter;
    final CallLogEntry callLogEntry;

    ContactClickListener(DialerListAdapter dialerListAdapter, CallLogEntry callLogEntry) {
        this.adapter = dialerListAdapter;
        this.callLogEntry = callLogEntry;
    }

    @Override
    public void onClick(View v) {
        AppUtils.runSafely(new ContactClickAction(this));
    }
}
