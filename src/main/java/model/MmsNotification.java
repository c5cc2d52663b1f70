package model;

/** The MMS download data of a message (read by the notification download action). */
public class MmsNotification {
    public Long id;
    public long messageId;
    public String status;
    public String contentLocation;
    public String transactionId;
}
