/*
 * Turns bytes into an MD5 digest, or into an 8-byte mixed value when MD5 is unavailable. hash64
 * packs the first eight bytes of that result into a little-endian long, which gives cache keys and
 * experiment hashes.
 */
package app.prefs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing helpers used to derive cache keys and experiment bits.
 */
public abstract class HashUtil {

    public static byte[] md5OrFallback(byte[] bytes) {
            try {
                return MessageDigest.getInstance("MD5").digest(bytes);
            } catch (NoSuchAlgorithmException e) {
                // Fallback, if we don't have MD5.
                long j = 0;
                for (byte b : bytes) {
                    // Each byte is folded into a running long by multiply-and-add, and overflow
                    // wraps silently.
                    j = (j * 7265812761L) + (b * 41);
                }
                byte[] bArr = new byte[8];
                // The long is written low byte first, giving the 8-byte shape that hash64 reads
                // back.
                for (int i = 0; i < 8; i++) {
                    bArr[i] = (byte) (255 & j);
                    j >>= 8;
                }
                return bArr;
            }
        }

    public static long hash64(String str) {
        // getBytes uses the platform default charset, so non-ASCII input hashes according to that
        // charset.
        byte[] digest = md5OrFallback(str.getBytes());
        long j = 0;
        for (int i = 0; i < 8; i++) {
            // digest[0] becomes the lowest byte. The 0xff mask stops sign extension, so byte -1
            // contributes 0xff instead of all ones.
            j |= (digest[i] & 0xffL) << (i * 8);
        }
        return j;
    }
}
