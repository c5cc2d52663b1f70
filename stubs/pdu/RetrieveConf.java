// Stand-in for the MMS PDU library's RetrieveConf (m-retrieve-conf: a downloaded MMS).
package pdu;

public class RetrieveConf extends SendRequest {

    RetrieveConf() {
        super(RETRIEVE_CONF);
    }

    /** The Message-ID. */
    public byte[] getData() {
        return text(MESSAGE_ID);
    }
}
