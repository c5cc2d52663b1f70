// Stand-in for the MMS PDU library's PduPart: one body part with its content type, name, charset, location, id and data.
package pdu;

import android.net.Uri;

public class PduPart {

    String contentType;
    String name;
    /** MIBenum of the charset parameter; 0 when there is none. */
    int charset;
    String contentLocation;
    byte[] contentId;
    byte[] data;
    Uri uri;

    /** The Content-ID without its quote. */
    public byte[] getContentId() {
        return contentId;
    }

    public byte[] getData() {
        return data;
    }

    /** Where the data is read from when it is not held in the part. */
    public Uri getUri() {
        return uri;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCharset(int charset) {
        this.charset = charset;
    }

    public void setContentLocation(String contentLocation) {
        this.contentLocation = contentLocation;
    }

    public void setContentId(byte[] contentId) {
        this.contentId = contentId;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
