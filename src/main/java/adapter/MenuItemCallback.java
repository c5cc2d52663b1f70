/*
 * Receives the popup's chosen entry and compares it, in a fixed order, with the localized labels
 * that BubbleClickListener put in the menu. It then calls the matching adapter method with that
 * listener's message, or its body for copy.
 */
package adapter;

import app.resources.StringRes;

import app.sms2.AppUtils;

import promo.Callback;

/**
 * Maps the chosen label back to an action. The resend label goes to confirmResend, which shows the
 * resend confirmation; block and delete ask first. The popup is dismissed after every choice,
 * including labels that match nothing.
 */
class MenuItemCallback implements Callback {
    final BubbleClickListener listener;
    MenuItemCallback(BubbleClickListener bubbleListener) {
        this.listener = bubbleListener;
    }
    @Override
    public void onSelected(Object obj) {
        // The popup's selection is cast to String, so the popup must report the label text it was
        // given as a key.
        this.onMenuSelected((String) obj);
    }
    public void onMenuSelected(String menu) {
        if(menu.equals(listener.adapter.conversationActivity.getString(StringRes.download))) {
            listener.adapter.downloadMms(listener.message, listener.holder);
        } else if(menu.equals(listener.adapter.conversationActivity.getString(StringRes.resend))) {
            listener.adapter.confirmResend(listener.message);
        } else if(menu.equals(listener.adapter.conversationActivity.getString(StringRes.send_now))) {
            listener.adapter.sendNow(listener.message);
        } else if(menu.equals(listener.adapter.conversationActivity.getString(StringRes.reschedule))) {
            listener.adapter.reschedule(listener.message);
        } else if(menu.equals(listener.adapter.conversationActivity.getString(StringRes.copy))) {
            // Only the body text is copied; attachments are not.
            listener.adapter.copyToClipboard(listener.message.body);
        } else if(menu.equals(listener.adapter.conversationActivity.getString(StringRes.forward))) {
            listener.adapter.forwardToContact(listener.message);
        } else if (menu.equals(listener.adapter.conversationActivity.getString(StringRes.block))) {
            // The block confirmation runs ArchiveAction, which blocks the message. The archive
            // entry below, offered in group chats, acts at once with no dialog.
            AppUtils.showDialogWithId(StringRes.block, StringRes.are_you_sure, new ArchiveAction(this), listener.adapter.conversationActivity);
        } else if(menu.equals(listener.adapter.conversationActivity.getString(StringRes.archive))) {
            listener.adapter.archiveMessage(listener.message);
        } else if(menu.equals(listener.adapter.conversationActivity.getString(StringRes.delete))) {
            AppUtils.showDialogWithId(StringRes.delete_message, StringRes.are_you_sure, new DeleteAction(this), listener.adapter.conversationActivity);
        }
        listener.adapter.popupMenu.hide();
    }
}
