// Stand-in for the MMS PDU library's ReadOrigInd (m-read-orig-ind: read report of a sent MMS).
package pdu;

public class ReadReport extends GenericPdu {

    ReadReport() {
        super(READ_ORIG_IND);
    }

    public byte[] getMessageId() {
        return text(MESSAGE_ID);
    }

    /** Seconds since 1970. */
    public long getDate() {
        return number(DATE);
    }

    /** X-Mms-Read-Status: 0x80 read, 0x81 deleted without being read. */
    public int getStatus() {
        return octet(READ_STATUS);
    }
}
