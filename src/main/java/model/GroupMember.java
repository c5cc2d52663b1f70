package model;

/** Membership of a contact in a group conversation (groupId is the group's Contact id). */
public class GroupMember {
    public Long id;
    public long groupId;
    public long contactId;
    public String color;
    public Contact entry;
}
