/*
 * Loads the messages that match the activity's messageQuery and passes them to
 * SmsAppUtils.loadMessagesBefore. For a group thread, each incoming message gets the first
 * GroupMember whose address matches as its sender. The list is then posted to handler2 as a
 * ListUpdater, which reads newAdapter to choose between building a new adapter and refilling the
 * existing one.
 */
package org.renvotra.antinuisance.activity;

import app.db.MessageRepository;

import theme.StarFilter;

import model.Message;
import model.GroupMember;

import app.sms2.SmsAppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class ContactsRefresher implements Runnable {

    final ConversationActivity activity;
    final boolean newAdapter;

    ContactsRefresher(ConversationActivity activity, boolean newAdapter) {
        this.activity = activity;
        this.newAdapter = newAdapter;
    }

    @Override
    public void run() {
        Collection<Message> messages0 = MessageRepository.getInstance().findMessages(activity.messageQuery);
        // Copied into an ArrayList so that the list can be indexed and passed on as a List.
        List<Message> messages = new ArrayList<>(messages0);

        SmsAppUtils.loadMessagesBefore(messages.size() - 1, messages, 9);

        if (activity.isGroup) {
            for (Message message : messages) {
                if (!StarFilter.INCOMING.value().equals(message.type)) continue;
                for (GroupMember member : activity.groupMembers) {
                    // Only the first matching member is used; messages with no match keep their
                    // current sender.
                    if (message.address.equals(member.entry.address)) {
                        message.sender = member;
                        break;
                    }
                }
            }
        }

        activity.handler2.post(new ListUpdater(this, messages));

    }
}
