/*
 * Wraps an IOException as the cause of an unchecked RuntimeException, with or without a message.
 */
package ads.core;

import java.io.IOException;

public final class IoRuntimeException extends RuntimeException {
    public IoRuntimeException(IOException iOException) {
        super(iOException);
    }

    public IoRuntimeException(String str, IOException iOException) {
        super(str, iOException);
    }
}
