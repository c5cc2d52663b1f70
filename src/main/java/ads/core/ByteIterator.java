/*
 * Extends the standard iterator with a method that returns the next element as a primitive byte.
 */
package ads.core;

import java.util.Iterator;

public interface ByteIterator extends Iterator {
    byte nextByte();
}
