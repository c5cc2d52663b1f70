/*
 * Writes a computed short and then a fixed int in little-endian order into a buffer whose size is
 * computed from constants, and returns the buffer's bytes.
 */
package ads.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Builds a fixed little-endian byte sequence. */
public abstract class HeaderBytes {
    public static byte[] build() {
        short header = (short) (ArithmeticHelper.combine(~1529195746 & 0x70a0790 | 0x330b0e, 0x5b25ace2 & 0x27280493 | 0x30f56b4f, 1125361885, 184839124) ^ 1037127828 % 1034949299);
        int[] values = {350322227, 1077471394, 1759186290, 18931840, 769005128, 1847857001, 24413078, 1982275856, 1275373743};

        // The size must be at least six bytes for the two puts, or BufferOverflowException is
        // thrown.
        ByteBuffer requestBody = ByteBuffer.allocate(ArithmeticHelper.combine(values[1] & ~values[0] | values[2], values[0] & values[3] | values[4], values[5], values[6]) ^ values[7] % values[8]);
        requestBody.order(ByteOrder.LITTLE_ENDIAN);
        requestBody.putShort(header);
        int magic = 1182321202;
        requestBody.putInt(magic);

        // array() returns the whole backing array, so any bytes past the first six stay zero.
        byte[] result = requestBody.array();
        return result;
    }
}
