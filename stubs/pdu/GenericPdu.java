// Stand-in for the MMS PDU library's GenericPdu: an MMS PDU (OMA MMS encapsulation) as its header fields.
package pdu;

import java.util.LinkedHashMap;
import java.util.Map;

public class GenericPdu {

    // X-Mms-Message-Type values
    static final int SEND_REQ = 0x80;
    static final int SEND_CONF = 0x81;
    static final int NOTIFICATION_IND = 0x82;
    static final int NOTIFYRESP_IND = 0x83;
    static final int RETRIEVE_CONF = 0x84;
    static final int DELIVERY_IND = 0x86;
    static final int READ_ORIG_IND = 0x88;

    // header field codes (sent with the high bit set)
    static final int BCC = 0x01;
    static final int CC = 0x02;
    static final int CONTENT_LOCATION = 0x03;
    static final int CONTENT_TYPE = 0x04;
    static final int DATE = 0x05;
    static final int DELIVERY_TIME = 0x07;
    static final int EXPIRY = 0x08;
    static final int FROM = 0x09;
    static final int MESSAGE_ID = 0x0B;
    static final int MESSAGE_TYPE = 0x0C;
    static final int MMS_VERSION = 0x0D;
    static final int MESSAGE_SIZE = 0x0E;
    static final int RESPONSE_STATUS = 0x12;
    static final int RESPONSE_TEXT = 0x13;
    static final int STATUS = 0x15;
    static final int SUBJECT = 0x16;
    static final int TO = 0x17;
    static final int TRANSACTION_ID = 0x18;
    static final int RETRIEVE_TEXT = 0x1A;
    static final int READ_STATUS = 0x1B;

    /**
     * Field code to value, in PDU order: Integer for a one-octet value, Long for an integer or date
     * (seconds), long[] {token, seconds} for an expiry or delivery time, byte[] for a text,
     * EncodedString for an encoded string, EncodedString[] for To, Cc and Bcc.
     */
    final Map<Integer, Object> headers = new LinkedHashMap<>();

    GenericPdu(int type) {
        headers.put(MESSAGE_TYPE, type);
    }

    public int getType() {
        return (Integer) headers.get(MESSAGE_TYPE);
    }

    public EncodedString getFrom() {
        return (EncodedString) headers.get(FROM);
    }

    void put(int field, Object value) {
        if (value == null) {
            headers.remove(field);
        } else {
            headers.put(field, value);
        }
    }

    /** Appends an address to To, Cc or Bcc. */
    void add(int field, EncodedString address) {
        EncodedString[] old = addresses(field);
        EncodedString[] all = new EncodedString[old == null ? 1 : old.length + 1];
        if (old != null) {
            System.arraycopy(old, 0, all, 0, old.length);
        }
        all[all.length - 1] = address;
        headers.put(field, all);
    }

    int octet(int field) {
        Object value = headers.get(field);
        return value instanceof Integer ? (Integer) value : 0;
    }

    long number(int field) {
        Object value = headers.get(field);
        return value instanceof Long ? (Long) value : 0;
    }

    byte[] text(int field) {
        return (byte[]) headers.get(field);
    }

    EncodedString[] addresses(int field) {
        return (EncodedString[]) headers.get(field);
    }
}
