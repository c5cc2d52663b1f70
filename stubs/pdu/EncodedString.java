// Stand-in for the MMS PDU library's EncodedStringValue: a text with its MIBenum character set.
package pdu;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class EncodedString {

    static final int UTF_8 = 106;

    /** MIBenum of the character set; 0 when the PDU named none. */
    final int charset;
    final byte[] text;

    /** A UTF-8 text. */
    public EncodedString(byte[] text) {
        this(UTF_8, text);
    }

    EncodedString(int charset, byte[] text) {
        this.charset = charset;
        this.text = text;
    }

    public String getString() {
        Charset decoder;
        switch (charset) {
            case 3:
                decoder = StandardCharsets.US_ASCII;
                break;
            case 4:
                decoder = StandardCharsets.ISO_8859_1;
                break;
            case 1015:
                decoder = StandardCharsets.UTF_16;
                break;
            default:
                decoder = StandardCharsets.UTF_8;
        }
        return new String(text, decoder);
    }
}
