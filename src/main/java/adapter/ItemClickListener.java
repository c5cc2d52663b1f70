/*
 * Captures the adapter, row view, item, conversation and badge at bind time; on click it hands a
 * DeferredClickAction to AppUtils.runSafely.
 */
package adapter;

import android.view.View;
import android.widget.TextView;

import model.ListItem;
import model.Message;

import app.sms2.AppUtils;

/**
 * Handles user clicks on the conversation cards.
 */
class ItemClickListener implements View.OnClickListener {

    final ConversationListAdapter owner;
    final View selectedView;
    final ListItem item;
    final Message message;
    final TextView badgeView;

    ItemClickListener(ConversationListAdapter owner, View selectedView, ListItem item, Message message, TextView badgeView) {
        this.owner = owner;
        this.selectedView = selectedView;
        this.item = item;
        this.message = message;
        this.badgeView = badgeView;
    }

    @Override
    public void onClick(View view) {
        // The selection-mode check happens when the action runs, not when this listener was
        // created.
        AppUtils.runSafely(new DeferredClickAction(this));
    }
}
