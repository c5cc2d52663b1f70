package model;

/** An MMS notification waiting for its content to be downloaded. */
public class PendingMms {
    public Long id;
    public long messageId;
    public String status;
    public String contentLocation;
    public String transactionId;
    public String pduMessageId;
    public String from;
    public String to;
}
