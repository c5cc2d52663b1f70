// Stand-in for the MMS PDU library's SendConf (m-send-conf: the MMSC's answer to a sent MMS).
package pdu;

public class SendConf extends GenericPdu {

    SendConf() {
        super(SEND_CONF);
    }

    /** X-Mms-Response-Status: 0x80 ok, other values an error. */
    public int getResponseStatus() {
        return octet(RESPONSE_STATUS);
    }

    public byte[] getMessageId() {
        return text(MESSAGE_ID);
    }
}
