/*
 * Defines a small message with a URL string, a numeric id and an indexed country list, numbered 1
 * to 3. Its i method supplies the runtime with the field table in that order, new instances,
 * SourceInfoBuilder objects, the default instance and a parser created once under a lock. The
 * default instance is built in the static block and passed to W_2.k.
 */
package app.events;

import com.appbrain.d.S_2;
import com.appbrain.d.W_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.t0_2;
import com.appbrain.d.u0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

 public final class SourceInfo extends W_2 {
  private int bitField0_;
  private long id_;
  private String url_ = "";
  private t0_2 country_ = u0_2.e;
  private static final SourceInfo DEFAULT_INSTANCE;
  public static final int URL_FIELD_NUMBER = 1;
  public static final int ID_FIELD_NUMBER = 2;
  public static final int COUNTRY_FIELD_NUMBER = 3;
  private static volatile j0_2 PARSER;

  static SourceInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  // Answers the message runtime's requests, selected by index.
  @Override
  public final Object i(int i) {
    switch (IntArrays.toZeroBased(i)) {
      case 0:
        return (byte)1;
      case 2:
        Object[] objects = {"bitField0_", "url_", "id_", "country_"};
        return new x0_2(DEFAULT_INSTANCE,"", objects);
      case 3:
        return new SourceInfo();
      case 4:
        return new SourceInfoBuilder();
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        // Re-reading PARSER under the class lock keeps two racing threads from each publishing
        // their own S_2.
        j0_2 p = PARSER;
        if (p == null) {
          synchronized (SourceInfo.class) {
            p = PARSER;
            if (p == null) {
              p = new S_2(DEFAULT_INSTANCE);
              PARSER = p;
            }
          }
        }

        return p;
      default:
        throw null;
    }
  }

  static {
    DEFAULT_INSTANCE = new SourceInfo();
    W_2.k(SourceInfo.class, DEFAULT_INSTANCE);
  }
}
