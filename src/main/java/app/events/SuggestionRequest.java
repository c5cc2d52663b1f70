/*
 * Defines a request carrying device info, a list of selected packages, a suggest param, an
 * impression time, a maximum visible app index, a close-button flag and an already-installed
 * count. Its fields are reached only through package-private static accessors, which
 * SuggestionRequestBuilder uses to read and write values and the presence bit field. The i method
 * serves the runtime the field table, instances, builders, the default instance and a lazily
 * created parser.
 */
package app.events;

import com.appbrain.d.S_2;
import com.appbrain.d.W_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.t0_2;
import com.appbrain.d.u0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

 public final class SuggestionRequest extends W_2 {
  private int bitField0_;
  private DeviceInfo phone_;
  /**
   * Starts as the shared u0_2.e. SuggestionRequestBuilder checks this list's a flag before adding
   * and may replace it through setSelectedPackage.
   */
  private t0_2 selectedPackage_ = u0_2.e;
  private String suggestParam_ = "";
  private long impressionTime_;
  private int maxVisibleAppIndex_;
  private boolean closeButtonUsed_;
  private int alreadyInstalledCount_;
  /**
   * Assigned at its declaration, which runs before the static block at the bottom passes it to
   * W_2.k, because static initializers run in textual order.
   */
  private static final SuggestionRequest DEFAULT_INSTANCE = new SuggestionRequest();
  public static final int PHONE_FIELD_NUMBER = 1;
  public static final int SELECTED_PACKAGE_FIELD_NUMBER = 2;
  public static final int SUGGEST_PARAM_FIELD_NUMBER = 4;
  public static final int IMPRESSION_TIME_FIELD_NUMBER = 5;
  public static final int MAX_VISIBLE_APP_INDEX_FIELD_NUMBER = 6;
  public static final int CLOSE_BUTTON_USED_FIELD_NUMBER = 7;
  public static final int ALREADY_INSTALLED_COUNT_FIELD_NUMBER = 8;
  private static volatile j0_2 PARSER;

  static void setPhone(SuggestionRequest suggestionRequest, DeviceInfo deviceInfo) {
    suggestionRequest.phone_ = deviceInfo;
  }

  static void setSelectedPackage(SuggestionRequest suggestionRequest, t0_2 selectedPackage) {
    suggestionRequest.selectedPackage_ = selectedPackage;
  }

  static void setSuggestParam(SuggestionRequest suggestionRequest, String param) {
    suggestionRequest.suggestParam_ = param;
  }

  static SuggestionRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static SuggestionRequestBuilder newBuilder() {
    return (SuggestionRequestBuilder)DEFAULT_INSTANCE.i(5);
  }

  /**
   * Returns the stored list itself, so adding to the result changes this request.
   */
  static t0_2 getSelectedPackage(SuggestionRequest suggestionRequest) {
    return suggestionRequest.selectedPackage_;
  }

  static String getSuggestParam(SuggestionRequest request) {
    return request.suggestParam_;
  }

  static int getBitField0(SuggestionRequest request) {
    return request.bitField0_;
  }

  static int getMaxVisibleAppIndex(SuggestionRequest request) {
    return request.maxVisibleAppIndex_;
  }

  static void setAlreadyInstalledCount(SuggestionRequest request, int alreadyInstalledCount) {
    request.alreadyInstalledCount_ = alreadyInstalledCount;
  }

  /**
   * Overwrites all bits, so callers OR their own bit into getBitField0 first.
   */
  static void setBitField0(SuggestionRequest request, int bitField0) {
    request.bitField0_ = bitField0;
  }

  static void setCloseButtonUsed(SuggestionRequest request, boolean closeButtonUsed) {
    request.closeButtonUsed_ = closeButtonUsed;
  }

  static void setImpressionTime(SuggestionRequest request, long impressionTime) {
    request.impressionTime_ = impressionTime;
  }

  static void setMaxVisibleAppIndex(SuggestionRequest request, int maxVisibleAppIndex) {
    request.maxVisibleAppIndex_ = maxVisibleAppIndex;
  }

  // Answers the message runtime's requests, selected by index.
  @Override
  public final Object i(int i) {
    switch (IntArrays.toZeroBased(i)) {
      case 0:
        return (byte)1;
      case 2:
        // selectedPackage_ has no presence bit. The builder's bits 1, 2, 4, 8, 16 and 32 go to
        // phone_, suggestParam_, impressionTime_, maxVisibleAppIndex_, closeButtonUsed_ and
        // alreadyInstalledCount_, following this table and skipping the list. Field number 3 is
        // unused.
        Object[] objects = {
          "bitField0_",
              "phone_",
              "selectedPackage_",
              "suggestParam_",
              "impressionTime_",
              "maxVisibleAppIndex_",
              "closeButtonUsed_",
              "alreadyInstalledCount_"
        };
        return new x0_2(DEFAULT_INSTANCE,"",objects);
      case 3:
        return new SuggestionRequest();
      case 4:
        return new SuggestionRequestBuilder();
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        // PARSER is re-read under the class lock so that only one S_2 is ever stored, and volatile
        // publishes it fully built.
        j0_2 p = PARSER;
        if (p == null) {
          synchronized (SuggestionRequest.class) {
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
    W_2.k(SuggestionRequest.class, DEFAULT_INSTANCE);
  }
}
