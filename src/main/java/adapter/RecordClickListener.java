package adapter;

import android.view.View;

import app.sms2.AppUtils;

import model.Contact;

/**
 * Click handler for a contact row, holding the adapter and its contact.
 */
class RecordClickListener implements View.OnClickListener {
    final CallLogAdapter2 this$0;
    final Contact val$contact;

    RecordClickListener(CallLogAdapter2 callLogAdapter2, Contact contact) {
        this.this$0 = callLogAdapter2;
        this.val$contact = contact;
    }

    @Override
    public void onClick(View v) {
        AppUtils.runSafely(new RecordClickAction(this));
    }
}
