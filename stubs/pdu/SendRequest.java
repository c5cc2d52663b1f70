// Stand-in for the MMS PDU library's multimedia message PDU: m-send-req, and the base of m-retrieve-conf (To, Subject, body).
package pdu;

import java.nio.charset.StandardCharsets;

public class SendRequest extends GenericPdu {

    private PduBody body;

    /** A new m-send-req (MMS 1.2) with a fresh transaction id; the MMSC inserts the From address. */
    public SendRequest() {
        this(SEND_REQ);
        put(TRANSACTION_ID, ("T" + Long.toHexString(System.nanoTime())).getBytes(StandardCharsets.US_ASCII));
        put(MMS_VERSION, 0x92);
    }

    SendRequest(int type) {
        super(type);
    }

    public EncodedString[] getTo() {
        return addresses(TO);
    }

    public void setTo(EncodedString[] to) {
        put(TO, to);
    }

    public PduBody getBody() {
        return body;
    }

    public void setBody(PduBody body) {
        this.body = body;
    }
}
