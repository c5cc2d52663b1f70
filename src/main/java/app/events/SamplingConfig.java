/*
 * Message pairing a long interval with a double sample factor, under field numbers 1 and 2 and
 * presence bits 0x1 and 0x2. SamplingConfigBuilder writes them through the package-private static
 * setters, and getInterval and getSampleFactor read them back. As in the other messages here, a
 * static block registers the empty DEFAULT_INSTANCE that newBuilder and the method i work from.
 */
package app.events;

import com.appbrain.d.W_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

public final class SamplingConfig extends W_2 {
    public static final int INTERVAL_FIELD_NUMBER = 1;
    public static final int SAMPLE_FACTOR_FIELD_NUMBER = 2;
    private static final SamplingConfig DEFAULT_INSTANCE;
    private static volatile j0_2 PARSER;
    private int bitField0_;
    private long interval_;
    /**
     * Defaults to 1.0 instead of 0, so an unset factor reads as 1.0. getSampleFactor cannot tell
     * it from an explicit 1.0; only bit 0x2 can.
     */
    private double sampleFactor_ = 1.0D;

    public static SamplingConfigBuilder newBuilder() {
        return ((SamplingConfigBuilder) DEFAULT_INSTANCE.i(5));
    }

    static {
        SamplingConfig samplingConfig = new SamplingConfig();
        W_2.k(SamplingConfig.class, samplingConfig);
        DEFAULT_INSTANCE = samplingConfig;
    }

    static int getBitField0(SamplingConfig config) {
        return config.bitField0_;
    }

    static void setBitField0(SamplingConfig config, int bitField0) {
        config.bitField0_ = bitField0;
    }

    static void setInterval(SamplingConfig config, long interval) {
        config.interval_ = interval;
    }

    /**
     * Stores the double as given; NaN or negative values are not rejected.
     */
    static void setSampleFactor(SamplingConfig config, double sampleFactor) {
        config.sampleFactor_ = sampleFactor;
    }

    static SamplingConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Per-message operations requested by the message runtime
    @Override
    public final Object i(int paramInt) {
        // Results other than 0 and 2 through 6 end in throw null, a NullPointerException.
        switch (IntArrays.toZeroBased(paramInt)) {
        case 0:
            return Byte.valueOf((byte) 1);
        case 2:
            Object[] objects = {"bitField0_", "interval_", "sampleFactor_"};
            return new x0_2(DEFAULT_INSTANCE, "", objects);
        case 3:
            return new SamplingConfig();
        case 4:
            return new SamplingConfigBuilder();
        case 5:
            return DEFAULT_INSTANCE;
        case 6:
            j0_2 parser = PARSER;
            if (parser == null) {
                synchronized (SamplingConfig.class) {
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

    public final long getInterval() {
        return interval_;
    }

    public final double getSampleFactor() {
        return sampleFactor_;
    }
}
