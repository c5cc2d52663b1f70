/*
 * Performs a conversation-row click when AppUtils.runSafely runs it: while selecting it toggles
 * the row, otherwise it opens the conversation and hides the unread badge.
 */
package adapter;

import android.view.View;

import promo.Action;

class DeferredClickAction implements Action {

    final ItemClickListener listener;

    DeferredClickAction(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.owner.inSelectionMode) {
            listener.owner.toggleSelection(listener.selectedView, listener.item);
        } else {
            listener.owner.openConversation(listener.message);
            listener.badgeView.setVisibility(View.INVISIBLE);
        }
    }
}
