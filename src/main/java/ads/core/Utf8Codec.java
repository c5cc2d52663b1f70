package ads.core;

import ads_mobile_sdk.bj1;

/** UTF-8 encoder/decoder working directly on byte arrays. */
public final class Utf8Codec extends Utf8Processor {

    /**
     * Decodes UTF-8, with fast paths for runs of ASCII bytes and inline handling of the 2, 3 and 4
     * byte sequences.
     *
     * @throws bj1 if {@code bytes} contains invalid UTF-8
     */
    @Override
    public String decodeUtf8(byte[] bytes, int index, int size) throws bj1 {
        // A negative index, size or remaining length sets the sign bit of the OR, so this one
        // comparison catches all three.
        if ((index | size | bytes.length - index - size) < 0) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format(
                            "buffer length=%d, index=%d, size=%d", bytes.length, index, size));
        }
        int offsetLimit = index + size;

        // The longest possible resulting String is the same as the number of input bytes, when it is
        // all ASCII. For other cases, this over-allocates and we will truncate in the end.
        char[] resultArr = new char[size];
        // resultPos can trail index, because a multi-byte sequence yields only one or two chars.
        int resultPos = 0;

        // This simple loop stops when we encounter a byte >= 0x80 (i.e. non-ASCII).
        while (index < offsetLimit) {
            byte b = bytes[index];
            // Java bytes are signed, so 0x80 to 0xFF read as negative and start a multi-byte
            // sequence.
            if (b < 0) {
                break;
            }
            index++;
            resultArr[resultPos++] = (char) b;
        }

        while (index < offsetLimit) {
            byte byte1 = bytes[index++];
            if (byte1 >= 0) {
                resultArr[resultPos++] = (char) byte1;
                // Copy any further run of ASCII characters directly.
                while (index < offsetLimit) {
                    byte b = bytes[index];
                    if (b < 0) {
                        break;
                    }
                    index++;
                    resultArr[resultPos++] = (char) b;
                }
            } else if (byte1 < -32) {
                if (index >= offsetLimit) {
                    throw new bj1("Protocol message had invalid UTF-8.");
                }
                byte byte2 = bytes[index++];
                // -62 is 0xC2; this rejects stray continuation bytes and the overlong leads 0xC0
                // and 0xC1.
                if (byte1 < -62 || Utf8Bytes.isNotTrailingByte(byte2)) {
                    throw new bj1("Protocol message had invalid UTF-8.");
                }
                resultArr[resultPos++] = (char) ((byte1 & 0x1F) << 6 | byte2 & 0x3F);
            } else if (byte1 < -16) {
                if (index >= offsetLimit - 1) {
                    throw new bj1("Protocol message had invalid UTF-8.");
                }
                byte byte2 = bytes[index++];
                byte byte3 = bytes[index++];
                if ((Utf8Bytes.isNotTrailingByte(byte2))
                        // overlong encoding
                        || (byte1 == -32 && byte2 < -96)
                        // surrogate code point (U+D800-U+DFFF)
                        || (byte1 == -19 && byte2 >= -96)
                        || Utf8Bytes.isNotTrailingByte(byte3)) {
                    throw new bj1("Protocol message had invalid UTF-8.");
                }
                resultArr[resultPos++] =
                        (char)
                                ((byte1 & 0xF) << 12
                                        | (byte2 & 0x3F) << 6
                                        | (byte3 & 0x3F));
            } else {
                // Lead bytes 0xF0 and above need three more bytes. The lead's range is checked
                // together with byte2 below.
                if (index >= offsetLimit - 2) {
                    throw new bj1("Protocol message had invalid UTF-8.");
                }
                byte byte2 = bytes[index++];
                byte byte3 = bytes[index++];
                byte byte4 = bytes[index++];
                // If we do not have a code point between 0x1_0000 (0x01_00_00) and 0x10_FFFF
                // (0x10_FF_FF), we should throw an error.  These are the cases where at least one of
                // the following fails:
                //
                // * second byte >= 0x90 if first byte = 0xF0
                // * second byte < 0x90 if first byte = 0xF4
                // * First byte not in [0xF0,0xF4]
                //
                // Further each following byte must be between 0x80 and 0xbf.
                if (Utf8Bytes.isNotTrailingByte(byte2)
                        || (byte2 + 0x70 + (byte1 << 28)) >> 30 != 0
                        || Utf8Bytes.isNotTrailingByte(byte3)
                        || Utf8Bytes.isNotTrailingByte(byte4)) {
                    throw new bj1("Protocol message had invalid UTF-8.");
                }
                // Example: F0 9F 98 80 gives 0x1F600. The high surrogate is 0x7D + 0xD7C0 =
                // 0xD83D, and the low one is 0x200 + 0xDC00 = 0xDE00. 0xD7C0 is 0xD800 minus
                // 0x10000 >> 10.
                int codepoint =
                        ((byte2 & 0x3F) << 12)
                                | ((byte1 & 0x07) << 18)
                                | ((byte3 & 0x3F) << 6)
                                | (byte4 & 0x3F);
                // High and low surrogate of the code point.
                resultArr[resultPos] = (char) ((codepoint >>> 10) + 0xD7C0);
                resultArr[resultPos + 1] = (char) ((codepoint & 0x3FF) + 0xDC00);
                resultPos += 2;
            }
        }

        // Only the filled part of the over-allocated array becomes the string.
        return new String(resultArr, 0, resultPos);
    }

    @Override
    public int encodeUtf8(String in, byte[] outBytes, int offset, int length) {
        // Unpaired surrogates are handed to the fallback encoder; running out of output space
        // throws an ArrayIndexOutOfBoundsException.

        int utf16Length = in.length();
        // The return value is the end position in outBytes, not the number of bytes written.
        int j = offset;
        int i = 0;
        int limit = offset + length;

        // Skip to the first non-ASCII code unit.
        for (char c; i < utf16Length && i + j < limit && (c = in.charAt(i)) < 0x80; i++) {
            outBytes[j + i] = (byte) c;
        }
        // For an all-ASCII string each char takes one byte, so the end is offset plus the string
        // length.
        if (i == utf16Length) {
            return j + utf16Length;
        }
        j += i;

        for (char c; i < utf16Length; i++) {
            c = in.charAt(i);
            if (c < 0x80 && j < limit) {
                outBytes[j++] = (byte) c;
            } else if (c < 0x800 && j <= limit - 2) { // 11 bits, two UTF-8 bytes
                // 0xF << 6 is 0x3C0, and the byte cast keeps 0xC0, the two-byte lead. Example:
                // 0xE9 gives C3 A9.
                outBytes[j++] = (byte) ((0xF << 6) | (c >>> 6));
                outBytes[j++] = (byte) (0x80 | (0x3F & c));
            }
            // Non-surrogate code unit with room for three UTF-8 bytes
            else if ((c < Character.MIN_SURROGATE || Character.MAX_SURROGATE < c)
                    && j <= limit - 3) {
                // 0xF << 5 is 0x1E0, and the byte cast keeps 0xE0, the three-byte lead.
                outBytes[j++] = (byte) ((0xF << 5) | (c >>> 12));
                outBytes[j++] = (byte) (0x80 | (0x3F & (c >>> 6)));
                outBytes[j++] = (byte) (0x80 | (0x3F & c));
            } else if (j <= limit - 4) {
                // A surrogate pair needs four UTF-8 bytes. Without a valid pair, use the fallback
                // encoder.
                if (!(i + 1 != in.length() && Character.isSurrogatePair(c, in.charAt(i + 1)))) {
                    // The fallback gets the original offset and length, so it encodes the whole
                    // string again from the start.
                    return Utf8Processor.encodeFallback(in, outBytes, offset, length);
                }
                // The pre-increment consumes the low surrogate, so the loop's i++ moves past the
                // pair.
                int codePoint = Character.toCodePoint(c, in.charAt(++i));
                // 0xF << 4 is 0xF0, the four-byte lead.
                outBytes[j++] = (byte) ((0xF << 4) | (codePoint >>> 18));
                outBytes[j++] = (byte) (0x80 | (0x3F & (codePoint >>> 12)));
                outBytes[j++] = (byte) (0x80 | (0x3F & (codePoint >>> 6)));
                outBytes[j++] = (byte) (0x80 | (0x3F & codePoint));
            } else {
                // Not enough room for the bytes this code unit needs. An unpaired surrogate goes
                // to the fallback encoder; anything else fails.
                if ((Character.MIN_SURROGATE <= c
                        && (c <= Character.MAX_SURROGATE)
                        && (i + 1 == in.length() || !Character.isSurrogatePair(c, in.charAt(i + 1))))) {
                    return Utf8Processor.encodeFallback(in, outBytes, offset, length);
                }
                throw new ArrayIndexOutOfBoundsException(
                        "Not enough space in output buffer to encode UTF-8 string");
            }
        }

        return j;
    }
}
