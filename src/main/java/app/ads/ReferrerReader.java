/*
 * Reads advertising id info through AdIdClient and returns the id and its limited flag as a
 * StringBooleanPair. CodecException becomes IOException and CodecStateException becomes
 * IllegalStateException, both without the original message.
 */
package app.ads;

import android.content.Context;

import app.adid.AdIdClient;
import app.codec.CodecException;
import app.codec.CodecStateException;

import java.io.IOException;

public abstract class ReferrerReader {
    public static StringBooleanPair readInfo(Context context) throws IOException {
        try {
            // keeps the CodecException handler below reachable for the compiler
            if (false) {
                throw (CodecException) null;
            }
            AdIdClient.Info info = AdIdClient.getInfo(context);
            return new StringBooleanPair(info.getId(), info.isLimited());
        } catch (CodecException e) {
            throw new IOException();
        } catch (CodecStateException e) {
            throw new IllegalStateException();
        }
    }
}
