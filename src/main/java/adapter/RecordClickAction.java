/*
 * Runs for a clicked contact row, passing the contact's number to the activity's lookupAndCall.
 */
package adapter;

class RecordClickAction implements promo.Action {
    final RecordClickListener listener;

    RecordClickAction(RecordClickListener recordClickListener) {
        this.listener = recordClickListener;
    }

    @Override
    public void run() {
        this.listener.adapter.activity.lookupAndCall(this.listener.contact.number);
    }
}
