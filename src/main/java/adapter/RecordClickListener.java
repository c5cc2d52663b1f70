package adapter;

import android.view.View;

import app.sms2.AppUtils;

import model.Contact;

/**
 * Click handler for a contact row, holding the adapter and its contact.
 */
class RecordClickListener implements View.OnClickListener {
    final CallLogAdapter2 adapter;
    final Contact contact;

    RecordClickListener(CallLogAdapter2 callLogAdapter2, Contact contact) {
        this.adapter = callLogAdapter2;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        AppUtils.runSafely(new RecordClickAction(this));
    }
}
