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
    public String subscription;
    public String body;
    public String snippet;
    public Date date;
    public Date endDate;
    public Date deliveryDate;
    public Date readDate;
    public Integer type;
    public Integer kind;
    public Integer category;
    public Integer protocol;
    public Integer box;
    public Integer status;
    public Integer state;
    public Integer callState;
    public Integer callType;
    public Integer errorType;
    public Integer readStatus;
    public Integer readState;
    public Integer readFilter;
    public Integer star;
    public Integer starState;
    public Integer starFilter;
    public Integer deliveryState;
    public Integer deliveryStatus;
    public Integer receiptStatus;
    public Integer networkStatus;
    public Integer networkType;
    public boolean read;
    public boolean seen;
    public boolean delivered;
    public boolean archived;
    public boolean trashed;
    public boolean blocked;
    public boolean downloading;
    public int unreadCount;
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
        return contact == null ? null : contact.order;
    }

    @Override
    public Integer getPinOrder() {
        return contact == null || !contact.pinned ? null : (contact.order == null ? Integer.valueOf(0) : contact.order);
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public Integer getOrder() {
        return contact == null ? null : contact.order;
    }

    @Override
    public void setOrder(Integer order) {
        if (contact != null) contact.order = order;
    }

    @Override
    public String getColorName() {
        return contact == null ? null : contact.colorName;
    }
}
