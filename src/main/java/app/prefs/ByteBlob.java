/*
 * Immutable pairing of a version number with a byte payload, whose array reference is kept as
 * passed in.
 */
package app.prefs;

public final class ByteBlob {

    public final int version;
    public final byte[] payload;

    public ByteBlob(int version, byte[] payload) {
        this.version = version;
        this.payload = payload;
    }
}
