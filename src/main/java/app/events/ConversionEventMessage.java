/*
 * Defines a message with five numbered fields: phone (1), isRefPing (2), a list of BannerRequest
 * entries in adImpression (3), isPresent (4) and a list of LogEvent entries in conversionEvent
 * (5). One default instance is registered with W_2.k in the static block and backs newBuilder,
 * parseFrom and the i dispatch. The package-level static accessors let
 * ConversionEventMessageBuilder change the fields of the message it holds.
 */
package app.events;

import com.appbrain.d.E0_2;
import com.appbrain.d.S_2;
import com.appbrain.d.W_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.k_2;
import com.appbrain.d.m_2;
import com.appbrain.d.t0_2;
import com.appbrain.d.u0_2;
import com.appbrain.d.v0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

import java.io.FileInputStream;

public final class ConversionEventMessage extends W_2 {
    public static final int AD_IMPRESSION_FIELD_NUMBER = 3;
    public static final int CONVERSION_EVENT_FIELD_NUMBER = 5;
    private static final ConversionEventMessage DEFAULT_INSTANCE;
    public static final int IS_PRESENT_FIELD_NUMBER = 4;
    public static final int IS_REF_PING_FIELD_NUMBER = 2;
    /**
     * Created lazily by i. It is volatile so that the double-checked creation publishes a fully
     * built parser to other threads.
     */
    private static volatile j0_2 PARSER = null;
    public static final int PHONE_FIELD_NUMBER = 1;
    /**
     * The builder sets bit 1 with phone and bit 4 with isPresent.
     */
    private int bitField0_;
    private t0_2 adImpression_ = u0_2.e;
    private t0_2 conversionEvent_ = u0_2.e;
    private DeviceInfo phone_;
    private boolean isRefPing_;
    private boolean isPresent_;

    static {
        ConversionEventMessage conversionEventMessage = new ConversionEventMessage();
        DEFAULT_INSTANCE = conversionEventMessage;
        W_2.k(ConversionEventMessage.class, conversionEventMessage);
    }

    /**
     * Parses the stream against the default instance, then runs W_2.l(message, true) on the
     * result. When that returns false, it throws E0_2 carrying the message of a new m_2.
     */
    public static ConversionEventMessage parseFrom(FileInputStream inputStream) throws E0_2 {
        W_2 message = W_2.e(DEFAULT_INSTANCE, v0_2.c(inputStream), k_2.a());
        if (W_2.l(message, true)) {
            return (ConversionEventMessage) message;
        }
        Throwable t = new m_2();
        throw new E0_2(t.getMessage());
    }

    public static ConversionEventMessageBuilder newBuilder() {
        // Because the result is cast to the builder, the value 5 must reach the builder case after
        // IntArrays.toZeroBased.
        return (ConversionEventMessageBuilder) DEFAULT_INSTANCE.i(5);
    }

    static t0_2 getAdImpression(ConversionEventMessage message) {
        return message.adImpression_;
    }

    static int getBitField0_(ConversionEventMessage message) {
        return message.bitField0_;
    }

    static t0_2 getConversionEvent(ConversionEventMessage message) {
        return message.conversionEvent_;
    }

    static void setAdImpression(ConversionEventMessage message, t0_2 adImpression) {
        message.adImpression_ = adImpression;
    }

    static void setBitField0_(ConversionEventMessage message, int bitField0) {
        message.bitField0_ = bitField0;
    }

    static void setConversionEvent(ConversionEventMessage conversionEventMessage, t0_2 conversionEvent) {
        conversionEventMessage.conversionEvent_ = conversionEvent;
    }

    static void setIsPresent(ConversionEventMessage conversionEventMessage, boolean isPresent) {
        conversionEventMessage.isPresent_ = isPresent;
    }

    static void setPhone(ConversionEventMessage conversionEventMessage, DeviceInfo deviceInfo) {
        conversionEventMessage.phone_ = deviceInfo;
    }

    static ConversionEventMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final boolean getIsPresent() {
        return this.isPresent_;
    }

    @Override
    public final Object i(int tempId) {
        // The case numbers match the converted value, not tempId itself.
        switch (IntArrays.toZeroBased(tempId)) {
            case 0 -> {
                return (byte) 1;
            }
            case 2 -> {
                // Names follow field number order, and each list field is followed by its element
                // class.
                Object[] objArr = {"bitField0_", "phone_", "isRefPing_", "adImpression_", BannerRequest.class, "isPresent_", "conversionEvent_", LogEvent.class};
                return new x0_2(DEFAULT_INSTANCE, "", objArr);
            }
            case 3 -> {
                return new ConversionEventMessage();
            }
            case 4 -> {
                return new ConversionEventMessageBuilder();
            }
            case 5 -> {
                return DEFAULT_INSTANCE;
            }
            case 6 -> {
                j0_2 j02 = PARSER;
                if (j02 == null) {
                    // Rechecks under the class lock so that threads racing here create only one
                    // parser.
                    synchronized (ConversionEventMessage.class) {
                        j02 = PARSER;
                        if (j02 == null) {
                            j02 = new S_2(DEFAULT_INSTANCE);
                            PARSER = j02;
                        }
                    }
                }
                return j02;
            }
            default -> {
                // Throwing null raises a NullPointerException for any value not handled above.
                throw null;
            }
        }
    }
}
