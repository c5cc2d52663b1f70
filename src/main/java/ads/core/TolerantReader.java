/*
 * Extends gv over a byte range given by offset and length, with both x and y returning the result
 * of z.
 */
package ads.core;

import ads_mobile_sdk.bj1;
import ads_mobile_sdk.gv;

public final class TolerantReader extends gv {
    public TolerantReader(byte[] data, int offset, int length, boolean immutable) {
        super(data, offset, length, immutable);
    }

    @Override
    public final int x() throws bj1 {
        return z();
    }

    @Override
    public final int y() throws bj1 {
        return z();
    }
}
