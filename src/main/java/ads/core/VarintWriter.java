/*
 * Writes a long to the stream in rt3 as a run of bytes, using 7 bits of the value per byte. It can
 * first apply a zigzag transform so that small negative numbers stay short. ofLong instead wraps
 * the value in an rs3 and passes it to st3.a.
 */
package ads.core;

import ads_mobile_sdk.rs3;
import ads_mobile_sdk.rt3;
import ads_mobile_sdk.st3;

import java.io.IOException;

public final class VarintWriter {

    public static st3 ofLong(long j) {
        return st3.a(new rs3(j));
    }

    public static void writeVarint(long j, rt3 output, boolean z) throws IOException {
        // The 7-bit mask and the sign-extension shift are computed at runtime.
        long[] parts = {2000490107L, 1476547902L, 1834034217L, 268849430L, 1839467528L, 4368198174L, 449620248L,
                1652701270L, 1629190168L};
        long first = parts[0];
        long mask = (~first & parts[1] | parts[2]) + (first & parts[3] | parts[4]) - parts[5] + parts[6] ^ parts[7] % parts[8];
        int shift = OpaqueMath.combine(~1725868784 & 0x172600ca | 0x2c185527, 0x66deaaf0 & 0x532e08dd | 0x40d83f37, 2097482120,
                23637094) ^ 1550046828 % 184366026;
        if (z) {
            // Zigzag step: (j+j) xor (j>>63) maps 0, -1, 1 and -2 to 0, 1, 2 and 3, so signed
            // values near zero fit in few bytes.
            j = j + j ^ j >> 63;
        }
        int i = 1;
        while (true) {
            long j3 = j & mask;
            j >>>= 7;
            int i2;
            // Another byte follows only while bits remain after the shift, so an input of zero
            // still writes exactly one byte.
            if (j == 0L && i >= 0) {
                i2 = 0;
            } else {
                i2 = 1;
            }
            int i3 = (int) j3;
            // Every byte that has a successor gets 0x80 set as its continuation bit, while the
            // last byte leaves it clear. Because the shift is unsigned, any long runs out of bits
            // within ten rounds.
            if (i2 != 0) {
                i3 = (i3 | 0x80) << shift >> shift;
            }
            byte value = (byte) i3;
            int position = output.b;
            output.a.write(value);
            if (i2 == 0) {
                return;
            }
            i++;
        }
    }
}
