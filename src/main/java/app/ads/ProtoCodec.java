/*
 * Converts protobuf messages to and from Base64 strings for preference storage. decodeProto
 * returns null for blank input and for any failure while decoding or checking the message, logging
 * a warning. encodeProto Base64-encodes the bytes from message.d(). Flag 2 is Base64.NO_WRAP, so
 * encoded values contain no line breaks and can sit in newline-separated lists.
 */
package app.ads;

import android.util.Base64;

import app.prefs.Logger;

public abstract class ProtoCodec {

    public static com.appbrain.d.c_2 decodeProto(com.appbrain.d.j0_2 parser, String str) {
        if (str.trim().isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(str, 2);
            com.appbrain.d.S_2 typedParser = (com.appbrain.d.S_2) parser;
            com.appbrain.d.k_2 registry = com.appbrain.d.S_2.b;
            int length = bytes.length;
            com.appbrain.d.W_2 message = com.appbrain.d.W_2.g(typedParser.a, bytes, length, registry);
            // When W_2.l(message, true) returns false, the thrown exception is caught below, so
            // such a message also yields null rather than a partial result.
            if (message != null && !com.appbrain.d.W_2.l(message, true)) {
                Throwable missing = new com.appbrain.d.m_2();
                throw new com.appbrain.d.E0_2(missing.getMessage());
            }
            return message;
        } catch (Exception e) {
            Logger.warn("", new IllegalStateException("Couldn't decode proto in preflist " + e.getMessage()));
            return null;
        }
    }

    public static String encodeProto(com.appbrain.d.c_2 message) {
        return Base64.encodeToString(message.d(), 2);
    }
}
