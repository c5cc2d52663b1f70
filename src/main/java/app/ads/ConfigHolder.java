/*
 * Wraps one RemoteSettings instance in a final field, so it can be passed around as a single
 * holder.
 */
package app.ads;

public final class ConfigHolder {

    public final RemoteSettings config;

    public ConfigHolder(RemoteSettings remoteSettings) {
        this.config = remoteSettings;
    }
}
