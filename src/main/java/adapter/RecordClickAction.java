package adapter;

/**
 * Asks the activity to look up and call the contact's number.
 */
class RecordClickAction implements promo.Action {
    final RecordClickListener this$1;

    RecordClickAction(RecordClickListener recordClickListener) {
        this.this$1 = recordClickListener;
    }

    @Override
    public void run() {
        this.this$1.this$0.activity.lookupAndCall(this.this$1.val$contact.number);
    }
}
