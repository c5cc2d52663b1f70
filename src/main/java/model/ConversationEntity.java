package model;

/** A row of the blocked-message log. */
public class ConversationEntity extends BlockedLogRow {
    public String address;
    public String contactName;
    public String body;
    public String text;
    public String subscriptionId;
    public String simId;
    public Integer type;
    /** A theme.CallType value; the inbox tab lists the rejected ones. */
    public String callType;
}
