/*
 * Defines an ad message with sixteen numbered fields, mostly indexed list fields read with size
 * and get, plus two strings, a boolean and three other list-typed values, each starting from a
 * shared empty default. One default instance is built in the static block and handed to W_2.k. The
 * runtime then reaches this class through i, which supplies the field-name table, fresh instances,
 * builders, the default instance and one lazily created parser. parseFrom reads a gzip stream
 * against the default instance and returns the result only when W_2.l accepts it.
 */
package app.events;

import com.appbrain.d.E0_2;
import com.appbrain.d.F_2;
import com.appbrain.d.S_2;
import com.appbrain.d.W_2;
import com.appbrain.d.a0_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.k_2;
import com.appbrain.d.m0_2;
import com.appbrain.d.m_2;
import com.appbrain.d.q0_2;
import com.appbrain.d.t0_2;
import com.appbrain.d.u0_2;
import com.appbrain.d.v0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

import java.util.zip.GZIPInputStream;

public final class AppAd extends W_2 {
  private int bitField0_;
  private t0_2 packageName_ = u0_2.e;
  private t0_2 iconUrl_ = u0_2.e;
  private t0_2 title_ = u0_2.e;
  private t0_2 subtitle_ = u0_2.e;
  private t0_2 url_ = u0_2.e;
  private t0_2 clickParam_ = u0_2.e;
  private q0_2 showChance_ = a0_2.e;
  private boolean useTracking_;
  private String suggestParam_ = "";
  private t0_2 promoGraphicUrl_ = u0_2.e;
  private t0_2 bannerGraphic_ = u0_2.e;
  private String showHtml_ = "";
  private q0_2 clickFlags_ = a0_2.e;
  private t0_2 playCategory_ = u0_2.e;
  private m0_2 averageRating_ = F_2.e;
  private t0_2 appDownloads_ = u0_2.e;
  private static final AppAd DEFAULT_INSTANCE;
  public static final int PACKAGE_NAME_FIELD_NUMBER = 1;
  public static final int ICON_URL_FIELD_NUMBER = 2;
  public static final int TITLE_FIELD_NUMBER = 3;
  public static final int SUBTITLE_FIELD_NUMBER = 4;
  public static final int URL_FIELD_NUMBER = 5;
  public static final int CLICK_PARAM_FIELD_NUMBER = 6;
  public static final int SHOW_CHANCE_FIELD_NUMBER = 7;
  public static final int SUGGEST_PARAM_FIELD_NUMBER = 8;
  public static final int USE_TRACKING_FIELD_NUMBER = 9;
  public static final int PROMO_GRAPHIC_URL_FIELD_NUMBER = 10;
  public static final int BANNER_GRAPHIC_FIELD_NUMBER = 11;
  public static final int SHOW_HTML_FIELD_NUMBER = 12;
  public static final int CLICK_FLAGS_FIELD_NUMBER = 13;
  public static final int PLAY_CATEGORY_FIELD_NUMBER = 14;
  public static final int AVERAGE_RATING_FIELD_NUMBER = 15;
  public static final int APP_DOWNLOADS_FIELD_NUMBER = 16;
  /**
   * Written once inside the synchronized block in i; volatile so that a thread reading it outside
   * the lock sees a fully built parser.
   */
  private static volatile j0_2 PARSER;

  static AppAd getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Any failure passes through rethrow, including the E0_2 raised when the check fails. Checked
   * exceptions therefore leave this method even though none is declared.
   */
  public static AppAd parseFrom(GZIPInputStream stream) {
    try {
      W_2 message = W_2.e(DEFAULT_INSTANCE, v0_2.c(stream), k_2.a());
      // A false result rejects the parsed message, and the message text of a new m_2 becomes the
      // E0_2 message.
      if (!W_2.l(message, true)) {
        Throwable e = new m_2();
        throw new E0_2(e.getMessage());
      }
      return (AppAd) message;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Answers the message runtime's requests, selected by index.
  @Override
  public final Object i(int i) {
    // Request 0 yields the byte 1, and the cases for 3, 4 and 5 give a new empty message, a new
    // AppAdBuilder and the shared default. An index the switch does not list, including 1, reaches
    // throw null, which raises a NullPointerException.
    switch (IntArrays.toZeroBased(i)) {
      case 0:
        return (byte)1;
      case 2:
        // The table follows the field-number constants rather than declaration order:
        // suggestParam_ comes before useTracking_, as 8 comes before 9. SourceInfo.class sits
        // directly after bannerGraphic_. The strings spell the private field names exactly, so
        // keep them in step when renaming a field.
        Object[] objects = {
          "bitField0_", "packageName_", "iconUrl_", "title_", "subtitle_", "url_", "clickParam_",
          "showChance_", "suggestParam_", "useTracking_", "promoGraphicUrl_", "bannerGraphic_", SourceInfo.class,
          "showHtml_", "clickFlags_", "playCategory_", "averageRating_", "appDownloads_"
        };
        return new x0_2(DEFAULT_INSTANCE,"",objects);
      case 3:
        return new AppAd();
      case 4:
        return new AppAdBuilder();
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        // PARSER is re-read under the class lock so that two threads racing past the first null
        // check cannot each publish their own S_2.
        j0_2 p = PARSER;
        if (p == null) {
          synchronized (AppAd.class) {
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

  public final int getPackageNameCount() {
    return this.packageName_.size();
  }

  /**
   * index must be below getPackageNameCount(), and the cast assumes the list holds strings.
   */
  public final String getPackageName(int index) {
    return (String)this.packageName_.get(index);
  }

  public final String getSuggestParam() {
    return this.suggestParam_;
  }

  public final String getUrl(int index) {
    return (String)this.url_.get(index);
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original throwable is thrown unchanged. The
    // RuntimeException return type only lets callers write throw rethrow(...); the method never
    // returns normally.
    throw (T) thrown;
  }

  static {
    // DEFAULT_INSTANCE must exist before W_2.k receives it and before i or getDefaultInstance hand
    // it out.
    DEFAULT_INSTANCE = new AppAd();
    W_2.k(AppAd.class, DEFAULT_INSTANCE);
  }
}
