/*
 * Handles a tap on one message bubble. In selection mode the tap only toggles that message's
 * selection. While a download is running the tap is ignored. A pending incoming MMS starts
 * downloading at once. In every other case a popup is built whose entries depend on the message's
 * kind, direction and status and on whether the chat is a group. The popup gets a MenuItemCallback
 * holding this listener, so the chosen entry reaches the adapter together with this listener's
 * message and holder. The popup is stored on the adapter so the callback can hide it, and it is
 * also handed to the activity.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import app.dialog.IconPopupMenu;

import model.Message;

import java.util.LinkedHashMap;
import java.util.Map;

import app.resources.StringRes;
import app.resources.DrawableRes;
import androidx.core.content.ContextCompat;

import promo.Callback;

import theme.ReadFilter;
import theme.StarFilter;
import theme.CallState;

class BubbleClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;
    final ViewGroup bubbleView;
    final Message message;
    final MessageListAdapter.ViewHolder holder;

    BubbleClickListener(MessageListAdapter adapter, ViewGroup bubbleView, Message message, MessageListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.bubbleView = bubbleView;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void onClick(View parentView) {
        // Selection mode is checked first, so taps during selection never open a menu or start a
        // download.
        if(adapter.selectionMode) {
            adapter.toggleSelection(bubbleView, message);
            return;
        }
        // downloadMms sets this flag once the system has taken the request; while it is set,
        // further taps do nothing.
        if(message.downloading) {
            return;
        }
        if (ReadFilter.MMS.value().equals(message.kind) && StarFilter.INCOMING.value().equals(message.type) && CallState.PENDING.value().equals(message.status)) {
            adapter.downloadMms(message, holder);
            return;
        }
        // A LinkedHashMap keeps entries in insertion order, which is the order they appear in. The
        // label strings are the keys MenuItemCallback later compares the chosen entry against, so
        // both sides must use the same string resources.
        Map menuItems = new LinkedHashMap();
        if(!adapter.isGroupChat) {

            // An incoming MMS that is not complete offers download in place of copy and forward,
            // followed by block. The pending case never gets here because it returned above, so in
            // practice this covers, for example, a failed download.
            if(ReadFilter.MMS.value().equals(message.kind) && StarFilter.INCOMING.value().equals(message.type) && !CallState.COMPLETE.value().equals(message.status)) {
                menuItems.put(adapter.conversationActivity.getString(StringRes.download), ContextCompat.getDrawable(adapter.conversationActivity, DrawableRes.ic_download));
            } else {

                if (CallState.FAILED.value().equals(message.status) && StarFilter.OUTGOING.value().equals(message.type)) {
                    menuItems.put(adapter.conversationActivity.getString(StringRes.resend), ContextCompat.getDrawable(adapter.conversationActivity, DrawableRes.ic_send));
                }
                // Example: a scheduled outgoing message gets send now, reschedule, copy, forward
                // and block, in that order.
                if (CallState.SCHEDULED.value().equals(message.status) && StarFilter.OUTGOING.value().equals(message.type)) {
                    menuItems.put(adapter.conversationActivity.getString(StringRes.send_now), ContextCompat.getDrawable(adapter.conversationActivity, DrawableRes.ic_send));
                    menuItems.put(adapter.conversationActivity.getString(StringRes.reschedule), ContextCompat.getDrawable(adapter.conversationActivity, DrawableRes.ic_schedule));
                }
                menuItems.put(adapter.conversationActivity.getString(StringRes.copy), ContextCompat.getDrawable(adapter.conversationActivity, DrawableRes.ic_copy));
                menuItems.put(adapter.conversationActivity.getString(StringRes.forward), ContextCompat.getDrawable(adapter.conversationActivity, DrawableRes.ic_forward));
            }
            menuItems.put(adapter.conversationActivity.getString(StringRes.block), ContextCompat.getDrawable(adapter.conversationActivity, DrawableRes.ic_delete));
        } else {
            // Group chats offer only archive and delete, whatever the message's status.
            menuItems.put(adapter.conversationActivity.getString(StringRes.archive), ContextCompat.getDrawable(adapter.conversationActivity, DrawableRes.ic_archive));
            menuItems.put(adapter.conversationActivity.getString(StringRes.delete), ContextCompat.getDrawable(adapter.conversationActivity, DrawableRes.ic_delete));
        }
        Callback callback = new MenuItemCallback(this);
        adapter.popupMenu= new IconPopupMenu(bubbleView, menuItems, callback, true, true);
        adapter.popupMenu.show();
        adapter.conversationActivity.setPopup(adapter.popupMenu);
    }
}
