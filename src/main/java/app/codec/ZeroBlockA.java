/*
 * A DataBlock that passes its data straight to the superclass and takes its default key from
 * ByteEncoder's encoding of an empty string.
 */
package app.codec;

final class ZeroBlockA extends DataBlock {

    ZeroBlockA(byte[] data) {
        super(data);
    }

    @Override
    protected final byte[] defaultKey() {
        return ByteEncoder.encode("");
    }
}
