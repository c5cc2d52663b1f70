/*
 * Validates and measures UTF-8 bytes and converts hex digits. countValidCodePoints walks the bytes
 * one code point at a time, counting code points passed and the UTF-16 chars they need. It stops
 * at the target index, at malformed input or at a rejected character, and codePointCount is its
 * public entry. The other methods parse a hex char, forward a byte string range to a buffer and
 * expose a shared hex char table.
 */
package app.bytes;

import C3.l_2;

import m4.d_2;
import m4.g_2;

import o3.r_2;

public abstract class Utf8Kt {

    /**
     * getHexDigitChars returns this same array, so writes through it are shared.
     */
    private static final char[] hexDigitChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static final int codePointCount(byte[] bytes, int target) {
        return Utf8Kt.countValidCodePoints(bytes, target);
    }

    // Returns the UTF-16 length of the first target code points, or -1 when one of them is malformed,
    // a control character other than '\n' and '\r', or U+FFFD.
    private static final int countValidCodePoints(byte[] bytes, int target) {
        // charCount and codePointIndex advance only after a code point passes every check, so
        // charCount is the UTF-16 length of the code points before the current one.
        int length = bytes.length;
        int charCount = 0;
        int codePointIndex = 0;
        int pos = 0;
        while (pos < length) {
            byte b = bytes[pos];
            if (b < 0) {
                // An arithmetic shift of the signed lead byte gives -2 only for 110xxxxx. The
                // later branches test 1110xxxx and 11110xxx the same way, and any other negative
                // byte ends the walk.
                if (b >> 5 == -2) {
                    int last = pos + 1;
                    if (length <= last) {
                        // A missing or bad continuation byte ends the walk: the count is still the
                        // answer when the target is the code point that would start here,
                        // otherwise -1.
                        return target == codePointIndex ? charCount : -1;
                    }
                    byte b2 = bytes[last];
                    if ((b2 & 192) != 128) {
                        return target == codePointIndex ? charCount : -1;
                    }
                    // XOR with the constant cancels the lead and continuation marker bits and
                    // leaves the payload; C3 A9 gives 233.
                    int codePoint = b2 ^ 0xf80 ^ (b << 6);
                    // Values below 128 are an overlong encoding of ASCII and count as malformed.
                    if (codePoint < 128) {
                        return target == codePointIndex ? charCount : -1;
                    }
                    int nextIndex = codePointIndex + 1;
                    // The target check comes before the character test, so the target code point
                    // itself is never rejected.
                    if (codePointIndex == target) {
                        return charCount;
                    }
                    // Control characters other than '\n' and '\r', the range 127 to 159, and
                    // U+FFFD make the whole result -1.
                    if (codePoint != 10 && codePoint != 13 && ((codePoint >= 0 && codePoint < 32) || (127 <= codePoint && codePoint < 160)) || codePoint == 65533) {
                        return -1;
                    }
                    if (codePoint < 65536) {
                        charCount += 1;
                    } else {
                        charCount += 2;
                    }
                    r_2 unit = r_2.a;
                    pos += 2;
                    codePointIndex = nextIndex;
                } else if (b >> 4 == -2) {
                    int last = pos + 2;
                    if (length <= last) {
                        return target == codePointIndex ? charCount : -1;
                    }
                    byte b2 = bytes[pos + 1];
                    if ((b2 & 192) != 128) {
                        return target == codePointIndex ? charCount : -1;
                    }
                    byte b3 = bytes[last];
                    if ((b3 & 192) != 128) {
                        return target == codePointIndex ? charCount : -1;
                    }
                    int codePoint = b3 ^ 0xfffe1f80 ^ (b2 << 6) ^ (b << 12);
                    // Overlong forms below 2048 and surrogate values 55296 to 57343 are malformed.
                    if (codePoint < 2048) {
                        return target == codePointIndex ? charCount : -1;
                    }
                    if (55296 <= codePoint && codePoint < 57344) {
                        return target == codePointIndex ? charCount : -1;
                    }
                    int nextIndex = codePointIndex + 1;
                    if (codePointIndex == target) {
                        return charCount;
                    }
                    if (codePoint != 10 && codePoint != 13 && ((codePoint >= 0 && codePoint < 32) || (127 <= codePoint && codePoint < 160)) || codePoint == 65533) {
                        return -1;
                    }
                    if (codePoint < 65536) {
                        charCount += 1;
                    } else {
                        charCount += 2;
                    }
                    r_2 unit = r_2.a;
                    pos += 3;
                    codePointIndex = nextIndex;
                } else if (b >> 3 == -2) {
                    int last = pos + 3;
                    if (length <= last) {
                        return target == codePointIndex ? charCount : -1;
                    }
                    byte b2 = bytes[pos + 1];
                    if ((b2 & 192) != 128) {
                        return target == codePointIndex ? charCount : -1;
                    }
                    byte b3 = bytes[pos + 2];
                    if ((b3 & 192) != 128) {
                        return target == codePointIndex ? charCount : -1;
                    }
                    byte b4 = bytes[last];
                    if ((b4 & 192) != 128) {
                        return target == codePointIndex ? charCount : -1;
                    }
                    int codePoint = b4 ^ 0x381f80 ^ (b3 << 6) ^ (b2 << 12) ^ (b << 18);
                    // Values above U+10FFFF, surrogates and overlong forms below 65536 count as
                    // malformed.
                    if (codePoint > 1114111) {
                        return target == codePointIndex ? charCount : -1;
                    }
                    if (55296 <= codePoint && codePoint < 57344) {
                        return target == codePointIndex ? charCount : -1;
                    }
                    if (codePoint < 65536) {
                        return target == codePointIndex ? charCount : -1;
                    }
                    int nextIndex = codePointIndex + 1;
                    if (codePointIndex == target) {
                        return charCount;
                    }
                    if (codePoint != 10 && codePoint != 13 && ((codePoint >= 0 && codePoint < 32) || (127 <= codePoint && codePoint < 160)) || codePoint == 65533) {
                        return -1;
                    }
                    // Here the value is at least 65536, so it needs a surrogate pair and adds 2.
                    if (codePoint < 65536) {
                        charCount += 1;
                    } else {
                        charCount += 2;
                    }
                    r_2 unit = r_2.a;
                    pos += 4;
                    codePointIndex = nextIndex;
                } else {
                    // A stray continuation byte or an 11111xxx lead cannot start a code point.
                    return target == codePointIndex ? charCount : -1;
                }
            } else {
                int nextIndex = codePointIndex + 1;
                if (codePointIndex == target) {
                    return charCount;
                }
                // Bytes here are 0 to 127, so only DEL and controls below 32 other than '\n' and
                // '\r' fail.
                if (b != 10 && b != 13 && ((b >= 0 && b < 32) || (127 <= b && b < 160)) || b == 65533) {
                    return -1;
                }
                if (b < 65536) {
                    charCount += 1;
                } else {
                    charCount += 2;
                }
                // Consume the following ASCII run without re-entering the outer loop.
                int scanPos = pos + 1;
                int scanIndex = nextIndex;
                while (scanPos < length && bytes[scanPos] >= 0) {
                    int nextPos = scanPos + 1;
                    byte next = bytes[scanPos];
                    int nextScanIndex = scanIndex + 1;
                    if (scanIndex == target) {
                        return charCount;
                    }
                    if (next != 10 && next != 13 && ((next >= 0 && next < 32) || (127 <= next && next < 160)) || next == 65533) {
                        return -1;
                    }
                    if (next < 65536) {
                        charCount += 1;
                    } else {
                        charCount += 2;
                    }
                    scanPos = nextPos;
                    scanIndex = nextScanIndex;
                }
                pos = scanPos;
                codePointIndex = scanIndex;
            }
        }
        // Running out of bytes returns the total. For "aé" (61 C3 A9), target 1 returns 1, while
        // targets 2 and 5 both return 2.
        return charCount;
    }

    private static final int parseHexDigit(char c) {
        // ':' and 'g' are the chars just past '9' and 'f'. Subtracting 'W' (87) or '7' (55) maps
        // 'a'..'f' and 'A'..'F' to 10..15, so 'c' gives 99 - 87 = 12.
        if ('0' <= c && c < ':') {
            return c - '0';
        }
        if ('a' <= c && c < 'g') {
            return c - 'W';
        }
        if (!('A' <= c && c < 'G')) {
            // Any other char, including whitespace, throws IllegalArgumentException naming it.
            throw new IllegalArgumentException("Unexpected hex digit: " + c);
        }
        return c - '7';
    }

    public static final void writeSegment(g_2 byteString, d_2 buffer, int offset, int byteCount) {
        l_2.e(byteString, "<this>");
        l_2.e(buffer, "buffer");
        // offset and byteCount are forwarded unchanged; this method does no range check of its
        // own.
        buffer.k(byteString.j(), offset, byteCount);
    }

    public static final int hexDigitValue(char c) {
        return parseHexDigit(c);
    }

    public static final char[] getHexDigitChars() {
        return hexDigitChars;
    }
}
