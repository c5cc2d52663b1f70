// Stand-in for the MMS PDU library's PduComposer: encodes an MMS PDU in WAP-230 (WSP) / OMA MMS encapsulation.
package pdu;

import static pdu.GenericPdu.*;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * In this stub every GenericPdu is encoded with all its stored headers in map order, while the
 * library's PduComposer composes only certain message types in a fixed header order and gives null
 * for other types.
 */
public class PduEncoder {

    private final Context context;
    private final GenericPdu pdu;

    /** The context reads the data of parts that only have a Uri. */
    public PduEncoder(Context context, GenericPdu pdu) {
        this.context = context;
        this.pdu = pdu;
    }

    /** The encoded PDU, or null when the data of a part cannot be read. */
    public byte[] encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // message type, transaction id and version come first
        header(out, MESSAGE_TYPE);
        header(out, TRANSACTION_ID);
        header(out, MMS_VERSION);
        for (int field : pdu.headers.keySet()) {
            if (field != MESSAGE_TYPE && field != TRANSACTION_ID && field != MMS_VERSION) {
                header(out, field);
            }
        }
        if (pdu.getType() == SEND_REQ && pdu.getFrom() == null) {
            out.write(0x80 | FROM);
            out.write(1);
            out.write(0x81); // insert-address
        }
        if (pdu instanceof SendRequest && ((SendRequest) pdu).getBody() != null) {
            try {
                body(out, ((SendRequest) pdu).getBody());
            } catch (IOException e) {
                return null;
            }
        }
        return out.toByteArray();
    }

    private void header(ByteArrayOutputStream out, int field) {
        Object value = pdu.headers.get(field);
        if (value instanceof EncodedString[]) {
            for (EncodedString address : (EncodedString[]) value) {
                out.write(0x80 | field);
                // a phone number goes with its address type; an e-mail address or a typed address as it is
                String text = address.getString();
                // In this stub any address without "@" or "/" gets "/TYPE=PLMN", while the
                // library's composer gives IPv4 and IPv6 addresses their own address types.
                encodedString(out, text.indexOf('@') >= 0 || text.indexOf('/') >= 0 ? address
                        : new EncodedString(address.charset, (text + "/TYPE=PLMN").getBytes(StandardCharsets.UTF_8)));
            }
            return;
        }
        if (value == null) {
            return;
        }
        out.write(0x80 | field);
        if (field == FROM) {
            ByteArrayOutputStream from = new ByteArrayOutputStream();
            from.write(0x80); // address-present
            encodedString(from, (EncodedString) value);
            withLength(out, from);
        } else if (value instanceof long[]) {
            ByteArrayOutputStream time = new ByteArrayOutputStream();
            time.write((int) ((long[]) value)[0]); // absolute (0x80) or relative (0x81)
            longInteger(time, ((long[]) value)[1]);
            withLength(out, time);
        } else if (value instanceof Long) {
            longInteger(out, (Long) value);
        } else if (value instanceof Integer) {
            out.write((Integer) value);
        } else if (value instanceof byte[]) {
            text(out, (byte[]) value);
        } else {
            encodedString(out, (EncodedString) value);
        }
    }

    /** Content-Type (multipart/related starting at the SMIL part if there is one, else multipart/mixed), then the parts. */
    private void body(ByteArrayOutputStream out, PduBody body) throws IOException {
        PduPart smil = null;
        for (int i = 0; i < body.size(); i++) {
            if ("application/smil".equals(body.getPart(i).contentType)) {
                smil = body.getPart(i);
            }
        }
        out.write(0x80 | CONTENT_TYPE);
        ByteArrayOutputStream params = new ByteArrayOutputStream();
        if (smil != null && smil.contentId != null) {
            params.write(0x8A); // Start
            text(params, smil.contentId);
        }
        if (smil != null) {
            params.write(0x89); // Type
            text(params, "application/smil".getBytes(StandardCharsets.US_ASCII));
        }
        contentType(out, smil != null ? "application/vnd.wap.multipart.related" : "application/vnd.wap.multipart.mixed", params);
        uintvar(out, body.size());
        for (int i = 0; i < body.size(); i++) {
            PduPart part = body.getPart(i);
            byte[] data = part.data != null ? part.data : read(part);
            ByteArrayOutputStream headers = new ByteArrayOutputStream();
            params = new ByteArrayOutputStream();
            if (part.charset != 0) {
                params.write(0x81);
                integer(params, part.charset);
            }
            if (part.name != null) {
                params.write(0x85);
                text(params, part.name.getBytes(StandardCharsets.UTF_8));
            }
            contentType(headers, part.contentType, params);
            if (part.contentLocation != null) {
                headers.write(0x8E);
                text(headers, part.contentLocation.getBytes(StandardCharsets.UTF_8));
            }
            if (part.contentId != null) {
                headers.write(0xC0);
                headers.write('"');
                text(headers, part.contentId);
            }
            uintvar(out, headers.size());
            uintvar(out, data.length);
            headers.writeTo(out);
            out.write(data, 0, data.length);
        }
    }

    private byte[] read(PduPart part) throws IOException {
        if (part.uri == null) {
            return new byte[0];
        }
        InputStream in = context.getContentResolver().openInputStream(part.uri);
        if (in == null) {
            throw new IOException(part.uri.toString());
        }
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                data.write(buffer, 0, n);
            }
            return data.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void contentType(ByteArrayOutputStream out, String type, ByteArrayOutputStream params) {
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        int number = PduUtils.TYPES.indexOf(type == null ? PduUtils.OCTET_STREAM : type);
        if (number >= 0) {
            value.write(0x80 | number);
        } else {
            text(value, (type == null ? PduUtils.OCTET_STREAM : type).getBytes(StandardCharsets.ISO_8859_1));
        }
        if (params.size() == 0) {
            out.write(value.toByteArray(), 0, value.size());
        } else {
            value.write(params.toByteArray(), 0, params.size());
            withLength(out, value);
        }
    }

    private static void encodedString(ByteArrayOutputStream out, EncodedString value) {
        if (value.charset == 0) {
            text(out, value.text);
            return;
        }
        ByteArrayOutputStream charsetAndText = new ByteArrayOutputStream();
        integer(charsetAndText, value.charset);
        text(charsetAndText, value.text);
        withLength(out, charsetAndText);
    }

    private static void withLength(ByteArrayOutputStream out, ByteArrayOutputStream value) {
        if (value.size() < 31) {
            out.write(value.size());
        } else {
            out.write(31);
            uintvar(out, value.size());
        }
        out.write(value.toByteArray(), 0, value.size());
    }

    private static void integer(ByteArrayOutputStream out, long value) {
        if (value < 0x80) {
            out.write((int) value | 0x80);
        } else {
            longInteger(out, value);
        }
    }

    private static void longInteger(ByteArrayOutputStream out, long value) {
        int length = 1;
        while (length < 8 && (value >>> (8 * length)) != 0) {
            length++;
        }
        out.write(length);
        for (int i = length - 1; i >= 0; i--) {
            out.write((int) (value >>> (8 * i)));
        }
    }

    private static void uintvar(ByteArrayOutputStream out, int value) {
        byte[] groups = new byte[5];
        int i = groups.length;
        do {
            groups[--i] = (byte) ((value & 0x7F) | (i == groups.length - 1 ? 0 : 0x80));
            value >>>= 7;
        } while (value != 0);
        out.write(groups, i, groups.length - i);
    }

    private static void text(ByteArrayOutputStream out, byte[] text) {
        if (text.length > 0 && (text[0] & 0x80) != 0) {
            out.write(0x7F);
        }
        out.write(text, 0, text.length);
        out.write(0);
    }
}
