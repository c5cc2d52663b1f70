/*
 * Message holding a single long delay, whose presence is bit 0x1 of bitField0_. Writes go through
 * the package-private static setters, which ComebackDelayBuilder.setDefaultDelay uses to set the
 * bit and then the value; readers use getComebackDelay. The static block registers an empty
 * DEFAULT_INSTANCE that newBuilder and the method i start from.
 */
package app.events;

import com.appbrain.d.W_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

public final class ComebackDelay extends W_2 {
    public static final int COMEBACK_DELAY_FIELD_NUMBER = 1;
    private static final ComebackDelay DEFAULT_INSTANCE;
    private static volatile j0_2 PARSER;
    private int bitField0_;
    /**
     * Zero until set. getComebackDelay cannot tell an unset delay from an explicit zero; only bit
     * 0x1 can.
     */
    private long comebackDelay_;

    public static ComebackDelayBuilder newBuilder() {
        return ((ComebackDelayBuilder) DEFAULT_INSTANCE.i(5));
    }

    static {
        ComebackDelay comebackDelay = new ComebackDelay();
        W_2.k(ComebackDelay.class, comebackDelay);
        DEFAULT_INSTANCE = comebackDelay;
    }

    static int getBitField0(ComebackDelay delay) {
        return delay.bitField0_;
    }

    static void setBitField0(ComebackDelay delay, int bitField0) {
        delay.bitField0_ = bitField0;
    }

    /**
     * Writes the value only; the presence bit in bitField0_ needs its own call.
     */
    static void setComebackDelay(ComebackDelay delay, long comebackDelay) {
        delay.comebackDelay_ = comebackDelay;
    }

    static ComebackDelay getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Per-message operations requested by the message runtime
    @Override
    public final Object i(int paramInt) {
        // Results other than 0 and 2 through 6 reach default, where throw null raises a
        // NullPointerException.
        switch (IntArrays.toZeroBased(paramInt)) {
        case 0:
            return Byte.valueOf((byte) 1);
        case 2:
            Object[] objects = {"bitField0_", "comebackDelay_"};
            return new x0_2(DEFAULT_INSTANCE, "", objects);
        case 3:
            return new ComebackDelay();
        case 4:
            return new ComebackDelayBuilder();
        case 5:
            return DEFAULT_INSTANCE;
        case 6:
            j0_2 parser = PARSER;
            if (parser == null) {
                synchronized (ComebackDelay.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new com.appbrain.d.S_2(DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
            }
            return parser;
        default:
            throw null;
        }
    }

    public final long getComebackDelay() {
        return comebackDelay_;
    }
}
