// Stand-in for the MMS PDU library's NotificationInd (m-notification-ind: a new MMS waits at the content location).
package pdu;

public class NotificationInd extends GenericPdu {

    NotificationInd() {
        super(NOTIFICATION_IND);
    }

    public byte[] getTransactionId() {
        return text(TRANSACTION_ID);
    }

    public byte[] getContentLocation() {
        return text(CONTENT_LOCATION);
    }
}
