/*
 * Message recording an install click: an install status, a click timestamp and two strings, under
 * field numbers 3 to 6. Package-private static setters write fields and bitField0_ directly and
 * leave presence bits to the caller; public getters read them back. parser() and newBuilder() both
 * fetch objects from the default instance's i, which also builds fresh instances and lazily
 * creates the shared parser.
 */
package app.events;

import com.appbrain.d.W_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

public final class InstallClickEvent extends W_2 {
    public static final int CLICK_TIMESTAMP_FIELD_NUMBER = 4;
    public static final int EVENT_PARAM_FIELD_NUMBER = 6;
    public static final int INSTALL_STATUS_FIELD_NUMBER = 3;
    public static final int SUGGEST_PARAMS_FIELD_NUMBER = 5;
    private static final InstallClickEvent DEFAULT_INSTANCE;
    private static volatile j0_2 PARSER;
    private long clickTimestamp_;
    /**
     * Both strings start empty rather than null.
     */
    private String eventParam_ = "";
    private int installStatus_;
    private int bitField0_;
    private String suggestParams_ = "";

    /**
     * Casts whatever i(7) returns to j0_2, so a different type there throws ClassCastException.
     */
    public static j0_2 parser() {
        return (j0_2) DEFAULT_INSTANCE.i(7);
    }

    /**
     * The builder type here is ConnectionSettingsBuilder, the same class case 4 of i constructs.
     */
    public static ConnectionSettingsBuilder newBuilder() {
        return ((ConnectionSettingsBuilder) DEFAULT_INSTANCE.i(5));
    }

    static {
        InstallClickEvent installClickEvent = new InstallClickEvent();
        W_2.k(InstallClickEvent.class, installClickEvent);
        DEFAULT_INSTANCE = installClickEvent;
    }

    static int getBitField0(InstallClickEvent event) {
        return event.bitField0_;
    }

    /**
     * Replaces the whole mask, so the caller reads it with getBitField0, ORs in the new bit and
     * writes it back.
     */
    static void setBitField0(InstallClickEvent event, int bitField0) {
        event.bitField0_ = bitField0;
    }

    static void setClickTimestamp(InstallClickEvent event, long clickTimestamp) {
        event.clickTimestamp_ = clickTimestamp;
    }

    /**
     * Stores the reference as given, with no null check and no change to bitField0_.
     */
    static void setEventParam(InstallClickEvent event, String eventParam) {
        event.eventParam_ = eventParam;
    }

    static void setInstallStatus(InstallClickEvent event, int installStatus) {
        event.installStatus_ = installStatus;
    }

    static void setSuggestParams(InstallClickEvent event, String suggestParams) {
        event.suggestParams_ = suggestParams;
    }

    static InstallClickEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Per-message operations requested by the message runtime
    @Override
    public final Object i(int paramInt) {
        switch (IntArrays.toZeroBased(paramInt)) {
        case 0:
            return Byte.valueOf((byte) 1);
        case 2:
            // Field names appear in field-number order 3, 4, 5, 6, after bitField0_.
            Object[] objects = {"bitField0_", "installStatus_", "clickTimestamp_", "suggestParams_", "eventParam_"};
            return new x0_2(DEFAULT_INSTANCE, "", objects);
        case 3:
            return new InstallClickEvent();
        case 4:
            return new ConnectionSettingsBuilder();
        case 5:
            return DEFAULT_INSTANCE;
        case 6:
            // Lazily creates the parser under the class lock. The second read inside the lock
            // stops two threads that both saw null from each creating one, and the volatile field
            // makes the stored parser visible to other threads.
            j0_2 parser = PARSER;
            if (parser == null) {
                synchronized (InstallClickEvent.class) {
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

    public final long getClickTimestamp() {
        return clickTimestamp_;
    }

    public final String getEventParam() {
        return eventParam_;
    }

    public final int getInstallStatus() {
        return installStatus_;
    }

    public final String getSuggestParams() {
        return suggestParams_;
    }
}
