/*
 * Dials a clicked call log row by passing the entry's number and account id from the listener to
 * the activity's placeCall.
 */
package adapter;

class ContactClickAction implements promo.Action {
    final ContactClickListener listener;

    ContactClickAction(ContactClickListener contactClickListener) {
        this.listener = contactClickListener;
    }

    @Override
    public void run() {
        this.listener.adapter.activity.placeCall(this.listener.callLogEntry.number, this.listener.callLogEntry.accountId);
    }
}
