/*
 * Builder seeded with LogEvent's default instance. Each setter casts the current message to
 * LogEvent, ORs the field's presence bit into bitField0_ and then stores the value. All setters
 * but setInternalEvent return this for chaining.
 */
package app.events;

import com.appbrain.d.N_2;
import com.appbrain.d.W_2;

public final class LogEventBuilder extends N_2 {
    public LogEventBuilder() {
        super(LogEvent.getDefaultInstance());
    }

    public final LogEventBuilder setInternalValue(String paramString) {
        c();
        W_2 localW_2 = this.b;
        LogEvent localLogEvent = (LogEvent) localW_2;
        // A null string throws NullPointerException here, before the presence bit or the field
        // changes.
        paramString.getClass();
        LogEvent.setBitField0(localLogEvent, LogEvent.getBitField0(localLogEvent) | 0x10);
        LogEvent.setInternalValue(localLogEvent, paramString);
        return this;
    }

    public final LogEventBuilder setTimestamp(long paramLong) {
        c();
        W_2 localW_2 = this.b;
        LogEvent localLogEvent = (LogEvent) localW_2;
        // Bit 0x4 marks the timestamp; any long, including 0, counts as set.
        LogEvent.setBitField0(localLogEvent, LogEvent.getBitField0(localLogEvent) | 0x4);
        LogEvent.setTimestamp(localLogEvent, paramLong);
        return this;
    }

    public final LogEventBuilder setName(String paramString) {
        c();
        W_2 localW_2 = this.b;
        LogEvent localLogEvent = (LogEvent) localW_2;
        paramString.getClass();
        LogEvent.setBitField0(localLogEvent, LogEvent.getBitField0(localLogEvent) | 0x1);
        LogEvent.setName(localLogEvent, paramString);
        return this;
    }

	/**
	 * Returns nothing, so it must be the last call in a chain.
	 */
	public final void setInternalEvent(int paramInt) {
		c();
		LogEvent localLogEvent = (LogEvent) this.b;
		// Bit 0x8 is the one LogEvent.hasInternalEvent tests.
		LogEvent.setBitField0(localLogEvent, LogEvent.getBitField0(localLogEvent) | 0x8);
		LogEvent.setInternalEvent(localLogEvent, paramInt);
	}

    public final LogEventBuilder setValue(int paramInt) {
        c();
        W_2 localW_2 = this.b;
        LogEvent localLogEvent = (LogEvent) localW_2;
        LogEvent.setBitField0(localLogEvent, LogEvent.getBitField0(localLogEvent) | 0x2);
        LogEvent.setValue(localLogEvent, paramInt);
        return this;
    }
}
