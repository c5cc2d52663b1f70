package adapter;

import promo.Action;

/**
 * Runs after the block confirmation and hands the message to blockMessage.
 */
class ArchiveAction implements Action {
    final MenuItemCallback callback;
    ArchiveAction(MenuItemCallback menuCallback) {
        this.callback = menuCallback;
    }
    @Override
    public void run() {
        BubbleClickListener listener = callback.listener;
        listener.adapter.blockMessage(listener.message);
    }
}
