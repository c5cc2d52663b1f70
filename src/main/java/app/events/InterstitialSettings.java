/*
 * Describes one interstitial rule: a type read back as a LinkQuery, one of two parameter messages,
 * load and show SamplingConfig, a skip chance, custom analytics text and a screen-type int.
 * params_ holds at most one parameter object, and paramsCase_ records which field number it
 * belongs to: 2 for ComebackDelay, 7 for ActivityRule and 0 for none. The message getters do not
 * return null, because absent messages fall back to each type's default instance. Presence of the
 * optional fields is tracked as bits in bitField0_, and the has methods read those bits.
 */
package app.events;

import com.appbrain.d.N_2;
import com.appbrain.d.S_2;
import com.appbrain.d.W_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

public final class InterstitialSettings extends W_2 {
    public static final int ACTIVITY_STARTED_PARAMS_FIELD_NUMBER = 7;
    public static final int CUSTOM_ANALYTICS_FIELD_NUMBER = 6;
    public static final int INTERSTITIAL_SKIP_CHANCE_FIELD_NUMBER = 5;
    public static final int LOAD_THROTTLING_PARAMS_FIELD_NUMBER = 3;
    private static volatile j0_2 PARSER = null;
    public static final int SHOW_THROTTLING_PARAMS_FIELD_NUMBER = 4;
    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int USER_COMEBACK_PARAMS_FIELD_NUMBER = 2;
    public static final int USE_SCREEN_TYPE_FIELD_NUMBER = 8;
    private double interstitialSkipChance_;
    private SamplingConfig loadThrottlingParams_;
    private SamplingConfig showThrottlingParams_;
    private int useScreenType_;
    /**
     * Declared as Object because it holds either a ComebackDelay or an ActivityRule; read it only
     * through paramsCase_.
     */
    private Object params_;
    private int bitField0_;
    /**
     * Set through setParamsCase, alongside setParams; if the two disagree, the typed getters cast
     * params_ to the wrong class and fail.
     */
    private int paramsCase_ = 0;
    /**
     * Starts at 1, which getType reports as USER_COMEBACK.
     */
    private int type_ = 1;
    private String customAnalytics_ = "";
    private static final InterstitialSettings DEFAULT_INSTANCE = new InterstitialSettings();

    static {
        W_2.k(InterstitialSettings.class, DEFAULT_INSTANCE);
    }

    public static ComebackEventBuilder newBuilder() {
        // Passes 5 to i and relies on IntArrays.toZeroBased mapping it onto the branch that
        // creates a ComebackEventBuilder.
        return (ComebackEventBuilder) ((N_2) DEFAULT_INSTANCE.i(5));
    }

    static void setParamsCase(InterstitialSettings interstitialSettings, int i) {
        interstitialSettings.paramsCase_ = i;
    }

    static void setInterstitialSkipChance(InterstitialSettings interstitialSettings, double d) {
        interstitialSettings.interstitialSkipChance_ = d;
    }

    static void setType(InterstitialSettings interstitialSettings, int i) {
        interstitialSettings.type_ = i;
    }

    static void setParams(InterstitialSettings interstitialSettings, Object obj) {
        interstitialSettings.params_ = obj;
    }

    static void setCustomAnalytics(InterstitialSettings interstitialSettings, String str) {
        interstitialSettings.customAnalytics_ = str;
    }

    static int getBitField0(InterstitialSettings interstitialSettings) {
        return interstitialSettings.bitField0_;
    }

    static void setBitField0(InterstitialSettings interstitialSettings, int i) {
        interstitialSettings.bitField0_ = i;
    }

    static InterstitialSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final ActivityRule getActivityStartedParams() {
        // Checks the case before casting: when paramsCase_ is 2, params_ holds a ComebackDelay, so
        // this returns the ActivityRule default instead of failing the cast.
        return this.paramsCase_ == 7 ? (ActivityRule) this.params_ : ActivityRule.getDefaultInstance();
    }

    public final String getCustomAnalytics() {
        return this.customAnalytics_;
    }

    public final double getInterstitialSkipChance() {
        return this.interstitialSkipChance_;
    }

    public final SamplingConfig getLoadThrottlingParams() {
        SamplingConfig samplingConfig = this.loadThrottlingParams_;
        // A null field falls back to the default instance, so callers need no null check;
        // hasLoadThrottlingParams (bit 2) tells whether the field was set.
        return samplingConfig == null ? SamplingConfig.getDefaultInstance() : samplingConfig;
    }

    public final SamplingConfig getShowThrottlingParams() {
        SamplingConfig samplingConfig = this.showThrottlingParams_;
        return samplingConfig == null ? SamplingConfig.getDefaultInstance() : samplingConfig;
    }

    public final LinkQuery getType() {
        // Maps 1 to USER_COMEBACK and 2 to ACTIVITY_STARTED; any other stored value, such as 3,
        // leaves linkQuery null and is also reported as USER_COMEBACK.
        int i = this.type_;
        LinkQuery linkQuery = null;
        if (i != 1) {
            if (i == 2) {
                linkQuery = LinkQuery.ACTIVITY_STARTED;
            }
        } else {
            linkQuery = LinkQuery.USER_COMEBACK;
        }
        return linkQuery == null ? LinkQuery.USER_COMEBACK : linkQuery;
    }

    public final int getUseScreenType() {
        // Returns 0 when unset; check hasUseScreenType (bit 32) to tell that apart from a stored
        // 0.
        return this.useScreenType_;
    }

    public final ComebackDelay getUserComebackParams() {
        // Mirrors getActivityStartedParams, but for case 2 and ComebackDelay.
        return this.paramsCase_ == 2 ? (ComebackDelay) this.params_ : ComebackDelay.getDefaultInstance();
    }

    public final boolean hasShowThrottlingParams() {
        // The bits in use are 2 for load throttling, 4 for show throttling, 8 for skip chance and
        // 32 for screen type.
        return (this.bitField0_ & 4) != 0;
    }

    public final boolean hasLoadThrottlingParams() {
        return (this.bitField0_ & 2) != 0;
    }

    public final boolean hasInterstitialSkipChance() {
        return (this.bitField0_ & 8) != 0;
    }

    public final boolean hasUseScreenType() {
        return (this.bitField0_ & 32) != 0;
    }

    @Override // com.appbrain.d.W_2
    public final Object i(int i) {
        switch (IntArrays.toZeroBased(i)) {
            case 0:
                return (byte) 1;
            case 2:
                // The descriptor pairs params_ with paramsCase_, places LinkQueryVerifier.INSTANCE
                // after type_, and names ComebackDelay and ActivityRule as the two classes params_
                // can hold.
                return new x0_2(DEFAULT_INSTANCE, "", new Object[]{"params_", "paramsCase_", "bitField0_", "type_", LinkQueryVerifier.INSTANCE, ComebackDelay.class, "loadThrottlingParams_", "showThrottlingParams_", "interstitialSkipChance_", "customAnalytics_", ActivityRule.class, "useScreenType_"});
            case 3:
                return new InterstitialSettings();
            case 4:
                return new ComebackEventBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking on the volatile PARSER makes sure only one S_2 is
                // created.
                j0_2 j0_2Var = PARSER;
                if (j0_2Var == null) {
                    synchronized (InterstitialSettings.class) {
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
