// Stand-in for the MMS PDU library's PduParser: decodes an MMS PDU in WAP-230 (WSP) / OMA MMS encapsulation.
package pdu;

import static pdu.GenericPdu.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * In this stub a PDU parses without any check of its mandatory headers, while the library's
 * PduParser gives null when a required header of the message type is missing.
 */
public class PduParser {

    private final byte[] data;
    private int pos;

    public PduParser(byte[] data) {
        this.data = data;
    }

    /** The PDU, or null when the data is not a well-formed MMS PDU. */
    public GenericPdu parse() {
        try {
            pos = 0;
            if (u8() != (0x80 | MESSAGE_TYPE)) {
                return null;
            }
            GenericPdu pdu = create(u8());
            while (pos < data.length) {
                int field = u8();
                if (field < 0x80) {
                    // application header: a text name and a text value
                    pos--;
                    text();
                    text();
                    continue;
                }
                field &= 0x7F;
                switch (field) {
                    case CONTENT_TYPE:
                        // the last header; the body follows
                        PduPart type = new PduPart();
                        contentType(type);
                        if (pdu instanceof SendRequest) {
                            ((SendRequest) pdu).setBody(body(type));
                        }
                        return pdu;
                    case DATE:
                    case MESSAGE_SIZE:
                        pdu.put(field, integer());
                        break;
                    case EXPIRY:
                    case DELIVERY_TIME: {
                        int end = valueLength() + pos;
                        pdu.put(field, new long[] {u8(), integer()});
                        pos = end;
                        break;
                    }
                    case TRANSACTION_ID:
                    case MESSAGE_ID:
                    case CONTENT_LOCATION:
                        pdu.put(field, text());
                        break;
                    case SUBJECT:
                    case RESPONSE_TEXT:
                    case RETRIEVE_TEXT:
                        pdu.put(field, encodedString());
                        break;
                    case TO:
                    case CC:
                    case BCC:
                        pdu.add(field, address());
                        break;
                    case FROM: {
                        // an address, or the insert-address token (0x81) that leaves it to the MMSC
                        int end = valueLength() + pos;
                        if (u8() == 0x80) {
                            pdu.put(FROM, address());
                        }
                        pos = end;
                        break;
                    }
                    default:
                        int first = data[pos] & 0xFF;
                        if (first >= 0x80) {
                            pdu.put(field, u8());
                        } else if (first == 0 || first >= 0x20) {
                            pdu.put(field, text());
                        } else {
                            skip();
                        }
                }
            }
            return pdu;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static GenericPdu create(int type) {
        switch (type) {
            case SEND_REQ:
                return new SendRequest(SEND_REQ);
            case SEND_CONF:
                return new SendConf();
            case NOTIFICATION_IND:
                return new NotificationInd();
            case RETRIEVE_CONF:
                return new RetrieveConf();
            case DELIVERY_IND:
                return new DeliveryInd();
            case READ_ORIG_IND:
                return new ReadReport();
            default:
                return new GenericPdu(type);
        }
    }

    /** A multipart body, or the rest of the data as one part when the message type is not multipart. */
    private PduBody body(PduPart messageType) {
        PduBody body = new PduBody();
        if (!messageType.contentType.startsWith("application/vnd.wap.multipart.")) {
            messageType.data = bytes(data.length - pos);
            body.addPart(messageType);
            return body;
        }
        int count = uintvar();
        for (int i = 0; i < count; i++) {
            int headersLength = uintvar();
            int dataLength = uintvar();
            int end = pos + headersLength;
            PduPart part = new PduPart();
            contentType(part);
            while (pos < end) {
                int field = u8();
                if (field == 0x8E) {
                    part.contentLocation = new String(text(), StandardCharsets.UTF_8);
                } else if (field == 0xC0) {
                    // Content-ID: a quoted string
                    if (data[pos] == '"') {
                        pos++;
                    }
                    part.contentId = text();
                } else if (field >= 0x80) {
                    skip();
                } else {
                    pos--;
                    text();
                    text();
                }
            }
            pos = end;
            part.data = bytes(dataLength);
            body.addPart(part);
        }
        return body;
    }

    /** A content type with its charset and name parameters. */
    private void contentType(PduPart part) {
        int first = data[pos] & 0xFF;
        if (first == 0 || first >= 0x20) {
            part.contentType = media();
            return;
        }
        int end = valueLength() + pos;
        part.contentType = media();
        while (pos < end) {
            int name = data[pos] & 0xFF;
            if (name < 0x80) {
                text();
                skip();
                continue;
            }
            pos++;
            switch (name) {
                case 0x81:
                    part.charset = (int) integer();
                    break;
                case 0x85:
                case 0x97:
                    part.name = new String(text(), StandardCharsets.UTF_8);
                    break;
                default:
                    skip();
            }
        }
        pos = end;
    }

    private String media() {
        int first = data[pos] & 0xFF;
        if (first >= 0x80 || (first > 0 && first < 0x20)) {
            return PduUtils.typeName((int) integer());
        }
        return new String(text(), StandardCharsets.ISO_8859_1);
    }

    private EncodedString encodedString() {
        int first = data[pos] & 0xFF;
        if (first == 0 || first >= 0x20) {
            return new EncodedString(0, text());
        }
        int end = valueLength() + pos;
        EncodedString value = new EncodedString((int) integer(), text());
        pos = end;
        return value;
    }

    /** An address without the "/TYPE=..." suffix the MMSC puts after it. */
    private EncodedString address() {
        EncodedString value = encodedString();
        int slash = new String(value.text, StandardCharsets.ISO_8859_1).indexOf('/');
        return slash > 0 ? new EncodedString(value.charset, Arrays.copyOf(value.text, slash)) : value;
    }

    /** Skips one value of any kind: a short integer, a length-prefixed value or a text. */
    private void skip() {
        int first = data[pos] & 0xFF;
        if (first >= 0x80) {
            pos++;
        } else if (first > 0 && first < 0x20) {
            int length = valueLength();
            pos += length;
        } else {
            text();
        }
    }

    private int u8() {
        return data[pos++] & 0xFF;
    }

    private byte[] bytes(int length) {
        if (length < 0 || pos + length > data.length) {
            throw new IndexOutOfBoundsException();
        }
        pos += length;
        return Arrays.copyOfRange(data, pos - length, pos);
    }

    private int uintvar() {
        int value = 0;
        int b;
        do {
            b = u8();
            value = (value << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }

    private int valueLength() {
        int first = u8();
        return first < 31 ? first : uintvar();
    }

    /** A short integer (one octet with the high bit set) or a long integer (length, then big-endian octets). */
    private long integer() {
        int first = u8();
        if (first >= 0x80) {
            return first & 0x7F;
        }
        long value = 0;
        for (int i = 0; i < first; i++) {
            value = (value << 8) | u8();
        }
        return value;
    }

    /** A null-terminated text, without the quote octet (0x7F) that may lead it. */
    private byte[] text() {
        if (data[pos] == 0x7F) {
            pos++;
        }
        int start = pos;
        while (data[pos] != 0) {
            pos++;
        }
        pos++;
        return Arrays.copyOfRange(data, start, pos - 1);
    }
}
