/*
 * Holds one ad-click record: a device description, request type, banner type, real-click flag,
 * custom analytics text, orientation and ad id, each written through a static package-level writer
 * that AdClickInfoBuilder calls. Each builder setter stores the value and also ORs a presence bit
 * into bitField0_. The class keeps one shared DEFAULT_INSTANCE and hands it to W_2.k when the
 * class loads. It answers W_2 through i(int), which returns a byte flag, a field descriptor, a
 * fresh instance, a builder, the default instance or a lazily made parser.
 */
package app.events;

import com.appbrain.d.N_2;
import com.appbrain.d.S_2;
import com.appbrain.d.W_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

public final class AdClickInfo extends W_2 {
    public static final int AD_ID_FIELD_NUMBER = 11;
    public static final int BANNER_TYPE_FIELD_NUMBER = 7;
    public static final int CUSTOM_ANALYTICS_FIELD_NUMBER = 9;
    public static final int IS_REAL_CLICK_FIELD_NUMBER = 8;
    public static final int ORIENTATION_FIELD_NUMBER = 10;
    private static volatile j0_2 PARSER = null;
    public static final int PHONE_FIELD_NUMBER = 1;
    public static final int REQUEST_TYPE_FIELD_NUMBER = 6;
    private int adId_;
    private int bannerType_;
    private boolean isRealClick_;
    private int orientation_;
    private DeviceInfo phone_;
    private int bitField0_;
    /**
     * Starts at -1 and keeps that value until a builder stores a RequestType's value.
     */
    private int requestType_ = -1;
    private String customAnalytics_ = "";
    /**
     * Must stay declared above the static block, because static initializers run in textual order;
     * if it moved below, W_2.k would receive null.
     */
    private static final AdClickInfo DEFAULT_INSTANCE = new AdClickInfo();

    static {
        W_2.k(AdClickInfo.class, DEFAULT_INSTANCE);
    }

    static void setRequestType(AdClickInfo adClickInfo, int i) {
        adClickInfo.requestType_ = i;
    }

    static AdClickInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AdClickInfo defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Passes 5 to i and casts the result, so it only works while IntArrays.toZeroBased maps 5 onto
     * the branch that returns a new AdClickInfoBuilder.
     */
    public static AdClickInfoBuilder newBuilder() {
        return (AdClickInfoBuilder) ((N_2) DEFAULT_INSTANCE.i(5));
    }

    static int getBitField0(AdClickInfo adClickInfo) {
        return adClickInfo.bitField0_;
    }

    static String getCustomAnalytics(AdClickInfo adClickInfo) {
        return adClickInfo.customAnalytics_;
    }

    static void setAdId(AdClickInfo adClickInfo, int i) {
        adClickInfo.adId_ = i;
    }

    static void setBannerType(AdClickInfo adClickInfo, int i) {
        adClickInfo.bannerType_ = i;
    }

    static void setBitField0(AdClickInfo adClickInfo, int i) {
        adClickInfo.bitField0_ = i;
    }

    static void setCustomAnalytics(AdClickInfo adClickInfo, String str) {
        adClickInfo.customAnalytics_ = str;
    }

    static void setIsRealClick(AdClickInfo adClickInfo, boolean z) {
        adClickInfo.isRealClick_ = z;
    }

    static void setOrientation(AdClickInfo adClickInfo, int i) {
        adClickInfo.orientation_ = i;
    }

    static void setPhone(AdClickInfo adClickInfo, DeviceInfo deviceInfo) {
        adClickInfo.phone_ = deviceInfo;
    }

    @Override // com.appbrain.d.W_2
    public final Object i(int i) {
        // The code is mapped through IntArrays.toZeroBased before dispatch; case 1 and any
        // unlisted code reach default, where throw null raises a NullPointerException.
        switch (IntArrays.toZeroBased(i)) {
            case 0:
                return (byte) 1;
            case 2:
                // Lists the field names in order for an x0_2 built around DEFAULT_INSTANCE, with
                // RequestTypeVerifier.INSTANCE placed right after requestType_.
                return new x0_2(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "phone_", "requestType_", RequestTypeVerifier.INSTANCE, "bannerType_", "isRealClick_", "customAnalytics_", "orientation_", ""});
            case 3:
                return new AdClickInfo();
            case 4:
                return new AdClickInfoBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: the volatile PARSER is read once without a lock and
                // rechecked under the class lock, so concurrent first callers create only one S_2
                // and later calls skip synchronization.
                j0_2 j0_2Var = PARSER;
                if (j0_2Var == null) {
                    synchronized (AdClickInfo.class) {
                        j0_2Var = PARSER;
                        if (j0_2Var == null) {
                            j0_2Var = new S_2(DEFAULT_INSTANCE);
                            PARSER = j0_2Var;
                        }
                    }
                }
                return j0_2Var;
            default:
                throw null;
        }
    }
}
