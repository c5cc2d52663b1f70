package ads.core;

import java.io.IOException;
import java.util.Locale;

/** Thrown when a flat output array does not have enough space to hold all bytes being written. */
public final class OutputSpaceException extends IOException {
  public OutputSpaceException(String message, IndexOutOfBoundsException cause) {
    super("CodedOutputStream was writing to a flat byte array and ran out of space." + ": " + message, cause);
  }

  public OutputSpaceException(IndexOutOfBoundsException cause) {
    super("CodedOutputStream was writing to a flat byte array and ran out of space.", cause);
  }

  /**
   * Locale.US keeps the digits in ASCII on every device, e.g. "Pos: 10, limit: 8, len: 4".
   */
  public OutputSpaceException(long pos, long limit, int length, IndexOutOfBoundsException cause) {
    this(String.format(Locale.US, "Pos: %d, limit: %d, len: %d", pos, limit, length), cause);
  }
}
