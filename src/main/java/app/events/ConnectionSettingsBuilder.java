/*
 * Builder whose setters fill an InstallClickEvent. Each one calls c(), casts the message held in
 * b, ORs a presence bit into its bit field and stores the value through a static InstallClickEvent
 * setter. Each setter returns this, so calls can be chained.
 */
package app.events;

import com.appbrain.d.N_2;

public final class ConnectionSettingsBuilder extends N_2 {
  public ConnectionSettingsBuilder() {
    super(InstallClickEvent.getDefaultInstance());
  }

  /**
   * Sets bit 1 and stores priority as the install status.
   */
  public final ConnectionSettingsBuilder setPriority(int priority) {
    c();
    InstallClickEvent instance = (InstallClickEvent)this.b;
    int i = InstallClickEvent.getBitField0(instance);
    InstallClickEvent.setBitField0(instance, i | 1);
    InstallClickEvent.setInstallStatus(instance, priority);
    return this;
  }

  /**
   * Sets bit 2, and the value goes to the click timestamp.
   */
  public final ConnectionSettingsBuilder setTimeoutMillis(long timeoutMillis) {
    c();
    InstallClickEvent instance = (InstallClickEvent)this.b;
    int i = InstallClickEvent.getBitField0(instance);
    InstallClickEvent.setBitField0(instance, i | 2);
    InstallClickEvent.setClickTimestamp(instance, timeoutMillis);
    return this;
  }

  public final ConnectionSettingsBuilder setHost(String host) {
    c();
    InstallClickEvent instance = (InstallClickEvent)this.b;
    instance.getClass();
    // Calling getClass on a null host throws NullPointerException before any bit is set. Bit 8
    // pairs with the event param here, while setPath uses bit 4.
    host.getClass();
    int i = InstallClickEvent.getBitField0(instance);
    InstallClickEvent.setBitField0(instance, i | 8);
    InstallClickEvent.setEventParam(instance, host);
    return this;
  }

  public final ConnectionSettingsBuilder setPath(String path) {
    c();
    InstallClickEvent instance = (InstallClickEvent)this.b;
    instance.getClass();
    path.getClass();
    int i = InstallClickEvent.getBitField0(instance);
    InstallClickEvent.setBitField0(instance, i | 4);
    InstallClickEvent.setSuggestParams(instance, path);
    return this;
  }
}
