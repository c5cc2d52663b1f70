/*
 * Builder that fills an EventLog. Each setter calls c(), takes the EventLog held in b, sets that
 * field's presence bit and stores the value through EventLog's static accessors. The setters
 * return void, so calls cannot be chained.
 */
package app.events;

import com.appbrain.d.N_2;

public final class EventLogBuilder extends N_2 {
  public EventLogBuilder() {
    super(EventLog.getDefaultInstance());
  }


  public final void setEventElapsedRealtime(long elapsedRealtime) {
    c();
    EventLog eventLog = (EventLog) this.b;
    int i = EventLog.getBitField0(eventLog);
    // Bit 16 belongs to the fifth entry in EventLog's table.
    EventLog.setBitField0(eventLog, i | 16);
    EventLog.setEventElapsedRealtime(eventLog, elapsedRealtime);
  }

  public final void setEventParam(String eventParam) {
    c();
    EventLog eventLog = (EventLog) this.b;
    eventLog.getClass();
    // A null eventParam throws NullPointerException here, before the bit is set.
    eventParam.getClass();
    int i = EventLog.getBitField0(eventLog);
    EventLog.setBitField0(eventLog, i | 64);
    EventLog.setEventParam(eventLog, eventParam);
  }

  public final void setPhone(DeviceInfo deviceInfo) {
    c();
    EventLog eventLog = (EventLog) this.b;
    eventLog.getClass();
    // Unlike most setters, this one stores the value before ORing in bit 1.
    EventLog.setPhone(eventLog, deviceInfo);
    int i = EventLog.getBitField0(eventLog);
    EventLog.setBitField0(eventLog, i | 1);
  }

  public final void setEventType(EventType eventType) {
    c();
    EventLog eventLog = (EventLog) this.b;
    eventLog.getClass();
    // A null eventType throws NullPointerException on reading value; the stored int is
    // eventType.value, with bit 4.
    EventLog.setEventType(eventLog, eventType.value);
    int i = EventLog.getBitField0(eventLog);
    EventLog.setBitField0(eventLog, i | 4);
  }

  public final void setEventTimestamp(long eventTimestamp) {
    c();
    EventLog eventLog = (EventLog) this.b;
    int i = EventLog.getBitField0(eventLog);
    EventLog.setBitField0(eventLog, i | 8);
    EventLog.setEventTimestamp(eventLog, eventTimestamp);
  }

  public final void setPackageName(String packageName) {
    c();
    EventLog eventLog = (EventLog) this.b;
    eventLog.getClass();
    packageName.getClass();
    int i = EventLog.getBitField0(eventLog);
    EventLog.setBitField0(eventLog, i | 2);
    EventLog.setPackageName(eventLog, packageName);
  }

  public final void setFinalInstallState() {
    c();
    EventLog eventLog = (EventLog) this.b;
    // Takes no argument and always stores true with bit 128, and no method in this builder stores
    // false.
    int i = EventLog.getBitField0(eventLog) | 128;
    EventLog.setBitField0(eventLog, i);
    EventLog.setFinalInstallState(eventLog, true);
  }

  public final void setInstallTimestamp(long installTimestamp) {
    c();
    EventLog eventLog = (EventLog) this.b;
    // Bit 256 is the highest bit any setter here uses.
    int i = EventLog.getBitField0(eventLog) | 256;
    EventLog.setBitField0(eventLog, i);
    EventLog.setInstallTimestamp(eventLog, installTimestamp);
  }

  public final void setSuggestParam(String suggestParam) {
    c();
    EventLog eventLog = (EventLog) this.b;
    eventLog.getClass();
    suggestParam.getClass();
    int i = EventLog.getBitField0(eventLog);
    EventLog.setBitField0(eventLog, i | 32);
    EventLog.setSuggestParam(eventLog, suggestParam);
  }
}
