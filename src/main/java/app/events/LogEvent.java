/*
 * Message for a logged event: a name, an integer value, a timestamp, an internal event code and
 * string, and three experiment fields. LogEventBuilder writes the first five through the
 * package-private static setters, each paired with one presence bit in bitField0_. The class has
 * no setters for the experiment fields. hasInternalEvent reads that bit rather than the value,
 * since an internal event of 0 and an unset one look the same in internalEvent_.
 */
package app.events;

import com.appbrain.d.W_2;
import com.appbrain.d.a0_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.q0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

public final class LogEvent extends W_2 {
    public static final int EXPERIMENT_ARM_FIELD_NUMBER = 7;
    public static final int EXPERIMENT_HASH_FIELD_NUMBER = 6;
    public static final int EXPERIMENT_TAG_FIELD_NUMBER = 8;
    public static final int INTERNAL_EVENT_FIELD_NUMBER = 4;
    public static final int INTERNAL_VALUE_FIELD_NUMBER = 5;
    public static final int NAME_FIELD_NUMBER = 1;
    public static final int TIMESTAMP_FIELD_NUMBER = 3;
    public static final int VALUE_FIELD_NUMBER = 2;
    private static final LogEvent DEFAULT_INSTANCE;
    private static volatile j0_2 PARSER;
    /**
     * Presence bits used by LogEventBuilder follow 1 << (field number - 1): name 0x1, value 0x2,
     * timestamp 0x4, internal event 0x8, internal value 0x10.
     */
    private int bitField0_;
    private int experimentArm_;
    private long experimentHash_;
    private int internalEvent_;
    private long timestamp_;
    private int value_;
    private String name_ = "";
    private String internalValue_ = "";
    private q0_2 experimentTag_ = a0_2.e;

    public static LogEventBuilder newBuilder() {
        return ((LogEventBuilder) DEFAULT_INSTANCE.i(5));
    }

    static {
        LogEvent logEvent = new LogEvent();
        W_2.k(LogEvent.class, logEvent);
        DEFAULT_INSTANCE = logEvent;
    }

    static int getBitField0(LogEvent event) {
        return event.bitField0_;
    }

    /**
     * Overwrites the whole mask; setters in LogEventBuilder OR their bit into the current value
     * before calling this.
     */
    static void setBitField0(LogEvent event, int bitField0) {
        event.bitField0_ = bitField0;
    }

    static void setInternalEvent(LogEvent event, int internalEvent) {
        event.internalEvent_ = internalEvent;
    }

    static void setInternalValue(LogEvent event, String internalValue) {
        event.internalValue_ = internalValue;
    }

    static void setName(LogEvent event, String name) {
        event.name_ = name;
    }

    static void setTimestamp(LogEvent event, long timestamp) {
        event.timestamp_ = timestamp;
    }

    static void setValue(LogEvent event, int value) {
        event.value_ = value;
    }

    static LogEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Per-message operations requested by the message runtime
    @Override
    public final Object i(int paramInt) {
        switch (IntArrays.toZeroBased(paramInt)) {
        case 0:
            return Byte.valueOf((byte) 1);
        case 2:
            // Names appear in field-number order 1 to 8, after bitField0_.
            Object[] objects = {"bitField0_", "name_", "value_", "timestamp_", "internalEvent_", "internalValue_",
                    "experimentHash_", "experimentArm_", "experimentTag_"};
            return new x0_2(DEFAULT_INSTANCE, "", objects);
        case 3:
            return new LogEvent();
        case 4:
            return new LogEventBuilder();
        case 5:
            return DEFAULT_INSTANCE;
        case 6:
            j0_2 parser = PARSER;
            if (parser == null) {
                synchronized (LogEvent.class) {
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

    public final boolean hasInternalEvent() {
        // Bit 8 is set by LogEventBuilder.setInternalEvent. For example, after setName and
        // setTimestamp the mask is 5, and 5 & 8 is 0, so this returns false.
        return (bitField0_ & 8) != 0;
    }

    public final int getInternalEvent() {
        return internalEvent_;
    }
}
