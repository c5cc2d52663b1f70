package model;

/** The MMS PDU message id that the network gave to a sent message. */
public class Subscription {
    public Long id;
    public long messageId;
    public String pduMessageId;
}
