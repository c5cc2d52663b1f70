/*
 * Holds one process-wide RemoteSettings instance, created when the class is first loaded.
 */
package app.ads;

public abstract class Globals {

    public static final RemoteSettings shared = new RemoteSettings();
}
