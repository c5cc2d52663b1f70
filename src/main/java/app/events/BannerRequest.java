/*
 * Message with a banner type, a power2Sample number and a params string. The static setters are
 * package-private, so only code in app.events can write params_, power2Sample_ or the presence
 * bits, and they act on the instance passed in. No setter exists for bannerType_. newBuilder hands
 * out a TrackingSettingsBuilder obtained from the default instance, and i answers the runtime's
 * requests as in the other messages here.
 */
package app.events;

import com.appbrain.d.W_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

public final class BannerRequest extends W_2 {
    public static final int BANNER_TYPE_FIELD_NUMBER = 2;
    public static final int PARAMS_FIELD_NUMBER = 4;
    public static final int POWER_2_SAMPLE_FIELD_NUMBER = 3;
    private static final BannerRequest DEFAULT_INSTANCE;
    private static volatile j0_2 PARSER;
    private int bannerType_;
    private int bitField0_;
    private int power2Sample_;
    private String params_ = "";

    /**
     * Calls i(5) on the default instance and casts the result, so anything other than a
     * TrackingSettingsBuilder coming back throws ClassCastException.
     */
    public static TrackingSettingsBuilder newBuilder() {
        return ((TrackingSettingsBuilder) DEFAULT_INSTANCE.i(5));
    }

    static {
        BannerRequest bannerRequest = new BannerRequest();
        W_2.k(BannerRequest.class, bannerRequest);
        DEFAULT_INSTANCE = bannerRequest;
    }

    static int getBitField0(BannerRequest request) {
        return request.bitField0_;
    }

    /**
     * Overwrites the whole mask, so callers read it with getBitField0, OR in their bit and write
     * it back.
     */
    static void setBitField0(BannerRequest request, int bitField0) {
        request.bitField0_ = bitField0;
    }

    /**
     * Stores params as given, without a null check and without touching bitField0_, so the
     * matching presence bit must be set with a separate call.
     */
    static void setParams(BannerRequest request, String params) {
        request.params_ = params;
    }

    static void setPower2Sample(BannerRequest request, int power2Sample) {
        request.power2Sample_ = power2Sample;
    }

    static BannerRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Per-message operations requested by the message runtime
    @Override
    public final Object i(int paramInt) {
        switch (IntArrays.toZeroBased(paramInt)) {
        case 0:
            return Byte.valueOf((byte) 1);
        case 2:
            Object[] objects = {"bitField0_", "bannerType_", "", "params_"};
            return new x0_2(DEFAULT_INSTANCE, "", objects);
        case 3:
            return new BannerRequest();
        case 4:
            return new TrackingSettingsBuilder();
        case 5:
            return DEFAULT_INSTANCE;
        case 6:
            j0_2 parser = PARSER;
            if (parser == null) {
                synchronized (BannerRequest.class) {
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
}
