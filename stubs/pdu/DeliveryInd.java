// Stand-in for the MMS PDU library's DeliveryInd (m-delivery-ind: delivery report of a sent MMS).
package pdu;

public class DeliveryInd extends GenericPdu {

    DeliveryInd() {
        super(DELIVERY_IND);
    }

    public byte[] getMessageId() {
        return text(MESSAGE_ID);
    }

    public EncodedString[] getTo() {
        return addresses(TO);
    }

    /** Seconds since 1970. */
    public long getDate() {
        return number(DATE);
    }

    /** X-Mms-Status: 0x81 retrieved, 0x82 rejected, 0x86 forwarded, 0x87 unreachable, ... */
    public int getStatus() {
        return octet(STATUS);
    }
}
