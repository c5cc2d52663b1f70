/*
 * Stream helpers: closing a stream while ignoring IOException, and reading an input stream to its
 * end into a byte array.
 */
package app.prefs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FilterInputStream;
import java.io.IOException;

public abstract class StreamUtil {

    public final static int DEFAULT_FLAGS = 0;

    /**
     * A null argument is accepted and ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.toString();
            }
        }

    }

    public static byte[] readFully(FilterInputStream filterInputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bArr = new byte[8192];
            // Copies 8 KB chunks until read returns -1. The input stream stays open for the caller
            // to close.
            for (int read = filterInputStream.read(bArr); read != -1; read = filterInputStream.read(bArr)) {
                byteArrayOutputStream.write(bArr, 0, read);
            }
            return byteArrayOutputStream.toByteArray();
        } finally {
            closeQuietly(byteArrayOutputStream);
        }
    }
}
