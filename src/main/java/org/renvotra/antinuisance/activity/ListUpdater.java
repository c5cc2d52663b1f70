/*
 * Applies a freshly loaded message list to the conversation screen. It first hides any visible
 * popup and ends selection mode. It then either builds a new MessageListAdapter from the
 * activity's current settings and attaches it, or swaps the items in the existing adapter.
 */
package org.renvotra.antinuisance.activity;

import adapter.MessageListAdapter;

import app.sms2.AppUtils;

import java.util.List;

class ListUpdater implements Runnable {

    final ContactsRefresher refresher;
    final List items;

    ListUpdater(ContactsRefresher refresher, List items) {
        this.refresher = refresher;
        this.items = items;
    }

    @Override
    public void run() {
        // These steps run before the items change, so no popup or selection from the old list
        // stays on screen over the new items.
        if (refresher.activity.activePopup !=  null && refresher.activity.activePopup.isVisible()) refresher.activity.activePopup.hide();
        MessageListAdapter messageAdapter = refresher.activity.messageAdapter;
        if (messageAdapter !=  null && messageAdapter.isSelectionMode()) messageAdapter.clearSelection();
        // When newAdapter is false, messageAdapter must already exist, because replaceItems is
        // called on it with no null check.
        if (refresher.newAdapter) {
            String displayName =  refresher.activity.thread.displayName;
            if (displayName == null || displayName.trim().isEmpty()) {
                if (!AppUtils.matchesPattern(refresher.activity.thread.address))
                    displayName = refresher.activity.thread.address;
            }
            refresher.activity.messageAdapter = new MessageListAdapter(
                    items, refresher.activity.readOnly, refresher.activity.thread, refresher.activity.colorTheme, refresher.activity.messageQuery.filter, refresher.activity.closeAppOnExit, refresher.activity);
            refresher.activity.messageList.setAdapter(refresher.activity.messageAdapter);
        } else {
            refresher.activity.messageAdapter.replaceItems(items);
        }
    }
}
