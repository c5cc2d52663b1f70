package adapter;

/**
 * Places a call to the captured entry's number through its account.
 */
class ContactClickAction implements promo.Action {
    final ContactClickListener this$1;

    ContactClickAction(ContactClickListener contactClickListener) {
        this.this$1 = contactClickListener;
    }

    @Override
    public void run() {
        this.this$1.this$0.activity.placeCall(this.this$1.val$callLogEntry.number, this.this$1.val$callLogEntry.accountId);
    }
}
