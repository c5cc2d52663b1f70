// Stand-in for the MMS PDU library's NotifyRespInd (m-notifyresp-ind: tells the MMSC the status of a notified MMS).
package pdu;

public class PduData extends GenericPdu {

    /**
     * @param mmsVersion    MMS version, major in the high nibble (0x12 = 1.2)
     * @param transactionId transaction id of the notification
     * @param status        X-Mms-Status: 0x81 retrieved, 0x82 rejected, 0x83 deferred, 0x84 unrecognised
     */
    public PduData(int mmsVersion, byte[] transactionId, int status) {
        super(NOTIFYRESP_IND);
        put(TRANSACTION_ID, transactionId);
        put(MMS_VERSION, 0x80 | mmsVersion);
        put(STATUS, status);
    }
}
