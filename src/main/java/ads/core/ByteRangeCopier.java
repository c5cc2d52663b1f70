/*
 * Copies length bytes starting at start into a new array, so start 2 with length 3 copies indices
 * 2 through 4.
 */
package ads.core;

import java.util.Arrays;

public final class ByteRangeCopier implements RangeCopier {
    @Override // ads.core.RangeCopier
    public final byte[] copyRange(final byte[] bArr, int start, int length) {
        return Arrays.copyOfRange(bArr, start, length + start);
    }
}
