// Stand-in for the MMS PDU library's content type helpers, with the WSP well-known content types (WAP-230 assigned numbers).
package pdu;

import java.util.Arrays;
import java.util.List;

public class PduUtils {

    /** Well-known content types by their WSP number. */
    static final List<String> TYPES = Arrays.asList(
            "*/*", "text/*", "text/html", "text/plain", "text/x-hdml", "text/x-ttml", "text/x-vCalendar",
            "text/x-vCard", "text/vnd.wap.wml", "text/vnd.wap.wmlscript", "text/vnd.wap.wta-event", "multipart/*",
            "multipart/mixed", "multipart/form-data", "multipart/byterantes", "multipart/alternative",
            "application/*", "application/java-vm", "application/x-www-form-urlencoded", "application/x-hdmlc",
            "application/vnd.wap.wmlc", "application/vnd.wap.wmlscriptc", "application/vnd.wap.wta-eventc",
            "application/vnd.wap.uaprof", "application/vnd.wap.wtls-ca-certificate",
            "application/vnd.wap.wtls-user-certificate", "application/x-x509-ca-cert",
            "application/x-x509-user-cert", "image/*", "image/gif", "image/jpeg", "image/tiff", "image/png",
            "image/vnd.wap.wbmp", "application/vnd.wap.multipart.*", "application/vnd.wap.multipart.mixed",
            "application/vnd.wap.multipart.form-data", "application/vnd.wap.multipart.byteranges",
            "application/vnd.wap.multipart.alternative", "application/xml", "text/xml",
            "application/vnd.wap.wbxml", "application/x-x968-cross-cert", "application/x-x968-ca-cert",
            "application/x-x968-user-cert", "text/vnd.wap.si", "application/vnd.wap.sic", "text/vnd.wap.sl",
            "application/vnd.wap.slc", "text/vnd.wap.co", "application/vnd.wap.coc",
            "application/vnd.wap.multipart.related");

    static final String OCTET_STREAM = "application/octet-stream";

    /** The part's content type, such as "text/plain". */
    public static String contentTypeOf(PduPart part) {
        return part.contentType;
    }

    /**
     * In this stub numbers past multipart.related give application/octet-stream, while the full
     * WSP table also names later types, such as application/vnd.wap.mms-message.
     */
    static String typeName(int number) {
        return number < TYPES.size() ? TYPES.get(number) : OCTET_STREAM;
    }
}
