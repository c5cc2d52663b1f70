/*
 * Confirmation callback that deletes, through the adapter, the message of the bubble whose popup
 * asked for it.
 */
package adapter;

import promo.Action;

class DeleteAction implements Action {
    final MenuItemCallback callback;
    DeleteAction(MenuItemCallback menuCallback) {
        this.callback = menuCallback;
    }
    @Override
    public void run() {
        BubbleClickListener listener = callback.listener;
        listener.adapter.deleteMessage(listener.message);
    }
}
