/*
 * An SMS or MMS message row that also acts as a ListItem. It takes its list priority, order, pin
 * order and colour from the attached contact rather than from its own fields, and its date and
 * folder from itself.
 */
package model;

import java.util.Collection;
import java.util.Date;

/**
 * An SMS or MMS message of the app's message store. In the conversation list a thread shows as its
 * latest message, with the thread's contact (contactId; the group contact for group threads).
 * Status-like fields hold theme.* values.
 */
public class Message extends ListItem {
    public Long id;
    public Long contactId;
    public long threadId;
    public Long folderId;
    public long messageId;
    public String address;
    public String number;
    public String phoneNumber;
    public String name;
    public String contactName;
    public String simAddress;
    public String subscriptionId;
    public String phoneAccountId;
    public Subscription subscription;
    public String body;
    public String snippet;
    public Date date;
    public Date endDate;
    public Date deliveryDate;
    public Date readDate;
    public String type;
    public String kind;
    public String category;
    public String protocol;
    public String box;
    public String status;
    public String state;
    public String callState;
    public String callType;
    public String errorType;
    public String readStatus;
    public String readState;
    public String readFilter;
    public String star;
    public String starState;
    public String starFilter;
    public String deliveryState;
    public String deliveryStatus;
    public String receiptStatus;
    public String networkStatus;
    public String networkType;
    public boolean read;
    public boolean seen;
    public boolean delivered;
    public boolean archived;
    public boolean trashed;
    public boolean blocked;
    public boolean downloading;
    public Integer unreadCount;
    public Contact contact;
    public Recipient recipient;
    public GroupMember sender;
    public Collection attachments;

    public Long getId() {
        return id;
    }

    @Override
    public Long getFolderId() {
        return folderId;
    }

    @Override
    public Integer getPriority() {
        // Null when no contact is attached, so such a message has no priority.
        return contact == null ? null : contact.sortOrder;
    }

    @Override
    public Integer getPinOrder() {
        // Non-null only when a contact is attached and pinned. A pinned contact with sortOrder 3
        // gives 3, a pinned contact with no sortOrder gives 0, and an unpinned contact gives null.
        return contact == null || !contact.pinned ? null : (contact.sortOrder == null ? Integer.valueOf(0) : contact.sortOrder);
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public Integer getOrder() {
        // Same source as getPriority, so the two always agree.
        return contact == null ? null : contact.sortOrder;
    }

    @Override
    public void setOrder(Integer order) {
        // Writes into the Contact object itself, so every Message holding that same object sees
        // the new order. Without a contact the call does nothing.
        if (contact != null) contact.sortOrder = order;
    }

    @Override
    public String getColorName() {
        // The contact's colour name, or null without a contact.
        return contact == null ? null : contact.colorName;
    }
}
