package adapter;

import android.view.View;

import app.sms2.AppUtils;

import model.CallLogEntry;

/**
 * Click handler for a call-log row, holding the adapter and the entry bound to it.
 */
class ContactClickListener implements View.OnClickListener {
    final CallLogAdapter2 this$0;
    final CallLogEntry val$callLogEntry;

    ContactClickListener(CallLogAdapter2 callLogAdapter2, CallLogEntry callLogEntry) {
        this.this$0 = callLogAdapter2;
        this.val$callLogEntry = callLogEntry;
    }

    @Override
    public void onClick(View v) {
        AppUtils.runSafely(new ContactClickAction(this));
    }
}
