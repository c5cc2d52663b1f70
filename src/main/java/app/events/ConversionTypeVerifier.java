/*
 * Accepts a number exactly when RequestType.forNumber finds a value for it, through one shared
 * instance.
 */
package app.events;

import com.appbrain.d.i0_2;

public final class ConversionTypeVerifier implements i0_2 {
  public static final ConversionTypeVerifier instance = new ConversionTypeVerifier();

  @Override
  public final boolean a(int v) {
      return RequestType.forNumber(v) != null;
  }
}
