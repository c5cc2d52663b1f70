/*
 * Provides helpers over a buffer whose segments start at buffer.a and link through f, wrapping
 * back to the head. readUtf8Line consumes one line given the index of its '\n'. select matches the
 * buffered bytes against the int trie from options.u() and only reads bytes, never consuming them.
 * select$default fills in the false default for selectTruncated, and the static block builds a
 * shared table of lowercase hex digits once.
 */
package app.bytes;

import C3.l_2;

import m4.C_2;
import m4.d_2;
import m4.q_2;
import m4.u_2;

public abstract class BufferUtilKt {
    /**
     * getHexDigits returns this same array, so a write through the getter affects every later
     * caller.
     */
    private static final byte[] hexDigits;

    public static final byte[] getHexDigits() {
        return hexDigits;
    }

    // Reads the line ending at the newline index, dropping a preceding '\r', then skips the terminator.
    public static final String readUtf8Line(d_2 buffer, long newline) {
        l_2.e(buffer, "<this>");
        // A newline of 0 means an empty line, and the guard stops the check from reading index -1.
        // For "ab\r\n" with newline 3, index 2 holds 13, so 2 bytes form the line and 2 are
        // skipped; for "ab\n" with newline 2, the counts are 2 and 1.
        if (newline > 0 && buffer.F(newline - 1) == 13) {
            String line = buffer.x0(newline - 1);
            buffer.w(2L);
            return line;
        }
        String line = buffer.x0(newline);
        buffer.w(1L);
        return line;
    }

    public static int select$default(d_2 buffer, q_2 options, boolean selectTruncated, int mask, Object handler) {
        // Bit value 2 in mask means selectTruncated was not given, so it falls back to false.
        if ((mask & 2) != 0) {
            selectTruncated = false;
        }
        return select(buffer, options, selectTruncated);
    }

    // Walks the options trie over the buffered bytes and returns the index of the matched option,
    // -1 when none matches, or -2 when the buffer ends inside a possible match and that is requested.
    public static final int select(d_2 buffer, q_2 options, boolean selectTruncated) {
        l_2.e(buffer, "<this>");
        l_2.e(options, "options");
        // An empty buffer has no head segment, so nothing can match: the result is -1, or -2 when
        // truncation is requested.
        u_2 head = buffer.a;
        if (head == null) {
            int result = -1;
            if (selectTruncated) {
                result = -2;
            }
            return result;
        }
        byte[] data = head.a;
        int pos = head.b;
        int limit = head.c;
        int[] trie = options.u();
        u_2 segment = head;
        // Every node starts with two ints: a signed size and an option index (or -1) that is
        // already matched once this node is reached. prefixIndex keeps the last such index as the
        // fallback result.
        int prefixIndex = -1;
        int triePos = 0;
        navigate:
        while (true) {
            int prefixPos = triePos + 1;
            int scanOrSelect = trie[triePos];
            triePos += 2;
            int possiblePrefixIndex = trie[prefixPos];
            if (possiblePrefixIndex != -1) {
                prefixIndex = possiblePrefixIndex;
            }
            // segment becomes null only after the last buffered byte was consumed. Arriving here
            // means another node still wants input, so the loop exits to the truncated result.
            if (segment == null) {
                break;
            }
            int nextStep;
            int nextPos;
            if (scanOrSelect < 0) {
                // Scan node: every following byte must match in order.
                int scanEnd = triePos + scanOrSelect * -1;
                while (true) {
                    nextPos = pos + 1;
                    int b = data[pos] & 255;
                    int afterByte = triePos + 1;
                    if (b != trie[triePos]) {
                        return prefixIndex;
                    }
                    boolean scanComplete = afterByte == scanEnd;
                    // Leaving a segment moves to the next one, and arriving back at the head means
                    // the buffer is used up. Mid-scan that is a truncation; on the scan's last
                    // byte it only marks the input as exhausted.
                    if (nextPos == limit) {
                        l_2.b(segment);
                        segment = segment.f;
                        l_2.b(segment);
                        nextPos = segment.b;
                        data = segment.a;
                        limit = segment.c;
                        if (segment == head) {
                            if (!scanComplete) {
                                break navigate;
                            }
                            segment = null;
                        }
                    }
                    if (scanComplete) {
                        nextStep = trie[afterByte];
                        break;
                    }
                    pos = nextPos;
                    triePos = afterByte;
                }
            } else {
                // Select node: the next byte picks one of the listed branches.
                nextPos = pos + 1;
                int b = data[pos] & 255;
                // A size of n lists n byte values followed by n next-step ints in the same order,
                // so a match at triePos takes its step from triePos + n. For a node at 0 with
                // bytes 'a','b' at 2 and 3, a 'b' reads trie[5].
                int selectEnd = triePos + scanOrSelect;
                while (true) {
                    // No listed byte matched, so the longest option already seen as a prefix wins.
                    if (triePos == selectEnd) {
                        return prefixIndex;
                    }
                    if (b == trie[triePos]) {
                        nextStep = trie[triePos + scanOrSelect];
                        if (nextPos == limit) {
                            segment = segment.f;
                            l_2.b(segment);
                            nextPos = segment.b;
                            data = segment.a;
                            limit = segment.c;
                            if (segment == head) {
                                segment = null;
                            }
                        }
                        break;
                    }
                    triePos++;
                }
            }
            // A non-negative step is the index of a fully matched option. A negative step is the
            // negated trie position of the next node, so -8 continues at 8.
            if (nextStep >= 0) {
                return nextStep;
            }
            triePos = -nextStep;
            pos = nextPos;
        }
        // Reached only when input ran out while a longer match was still possible.
        if (selectTruncated) {
            return -2;
        }
        return prefixIndex;
    }

    static {
        hexDigits = C_2.a("0123456789abcdef");
    }
}
