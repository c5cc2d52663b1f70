package adapter;

import android.view.View;

import app.sms2.AppUtils;

import model.CallLogEntry;

/**
 * Click handler for a call-log row, holding the adapter and the entry bound to it.
 */
class ContactClickListener implements View.OnClickListener {
    final CallLogAdapter2 adapter;
    final CallLogEntry callLogEntry;

    ContactClickListener(CallLogAdapter2 callLogAdapter2, CallLogEntry callLogEntry) {
        this.adapter = callLogAdapter2;
        this.callLogEntry = callLogEntry;
    }

    @Override
    public void onClick(View v) {
        AppUtils.runSafely(new ContactClickAction(this));
    }
}
