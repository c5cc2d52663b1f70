/*
 * Builder that fills a SuggestionRequest through its static accessors. Scalar setters call c(), OR
 * the field's bit into the bit field and store the value. The two list methods instead make sure
 * the stored selected-package list may be added to, then append. The getters and has-checks read
 * the message in b without calling c(), and hasMaxVisibleAppIndex and hasSuggestParam test the
 * same bits that setMaxVisibleAppIndex and setSuggestParam set.
 */
package app.events;

import com.appbrain.d.N_2;
import com.appbrain.d.c_2;
import com.appbrain.d.f_2;
import com.appbrain.d.t0_2;

import java.util.ArrayList;

public final class SuggestionRequestBuilder extends N_2 {
  public SuggestionRequestBuilder() {
    super(SuggestionRequest.getDefaultInstance());
  }

  public final void setAlreadyInstalledCount(int count) {
    c();
    SuggestionRequest suggestionRequest = (SuggestionRequest)this.b;
    // Bit 32 belongs to the last scalar in the request's table.
    int i = SuggestionRequest.getBitField0(suggestionRequest) | 32;
    SuggestionRequest.setBitField0(suggestionRequest, i);
    SuggestionRequest.setAlreadyInstalledCount(suggestionRequest, count);
  }

  public final void setImpressionTime(long impressionTime) {
    c();
    SuggestionRequest suggestionRequest = (SuggestionRequest)this.b;
    int i = SuggestionRequest.getBitField0(suggestionRequest) | 4;
    SuggestionRequest.setBitField0(suggestionRequest, i);
    SuggestionRequest.setImpressionTime(suggestionRequest, impressionTime);
  }

  public final void setSuggestParam(String suggestParam) {
    c();
    SuggestionRequest suggestionRequest = (SuggestionRequest)this.b;
    suggestionRequest.getClass();
    // A null suggestParam throws NullPointerException here, before the bit changes.
    suggestParam.getClass();
    int i = SuggestionRequest.getBitField0(suggestionRequest);
    SuggestionRequest.setBitField0(suggestionRequest, i | 2);
    SuggestionRequest.setSuggestParam(suggestionRequest, suggestParam);
  }

  public final void addAllSelectedPackage(ArrayList packages) {
    c();
    SuggestionRequest suggestionRequest = (SuggestionRequest)this.b;
    t0_2 selectedPackages = SuggestionRequest.getSelectedPackage(suggestionRequest);
    // Replace an immutable list with a mutable copy before adding.
    if (!((f_2)selectedPackages).a) {
      // The argument is twice the current size: 3 entries give 6, and an empty list gives 0.
      SuggestionRequest.setSelectedPackage(suggestionRequest, selectedPackages.a(selectedPackages.size() * 2));
    }
    // The list is fetched again rather than reusing the local, because the line above may have
    // stored a different list in the request.
    c_2.c(packages, SuggestionRequest.getSelectedPackage(suggestionRequest));
  }

  public final void setPhone(DeviceInfo deviceInfo) {
    c();
    SuggestionRequest suggestionRequest = (SuggestionRequest)this.b;
    suggestionRequest.getClass();
    SuggestionRequest.setPhone(suggestionRequest, deviceInfo);
    int i = SuggestionRequest.getBitField0(suggestionRequest) | 1;
    SuggestionRequest.setBitField0(suggestionRequest, i);
  }

  public final void setMaxVisibleAppIndex(int index) {
    c();
    SuggestionRequest suggestionRequest = (SuggestionRequest)this.b;
    int i = SuggestionRequest.getBitField0(suggestionRequest) | 8;
    SuggestionRequest.setBitField0(suggestionRequest, i);
    SuggestionRequest.setMaxVisibleAppIndex(suggestionRequest, index);
  }

  public final void selectAllPackages() {
    c();
    SuggestionRequest sr = (SuggestionRequest)this.b;
    sr.getClass();
    t0_2 selectedPackages = SuggestionRequest.getSelectedPackage(sr);
    // Replace an immutable list with a mutable copy before adding.
    if (!((f_2)selectedPackages).a) {
      SuggestionRequest.setSelectedPackage(sr, selectedPackages.a(selectedPackages.size() * 2));
    }
    // Appends the literal ALL after the same list check. Entries already in the list stay, and no
    // bit is set because the list has none.
    SuggestionRequest.getSelectedPackage(sr).add("ALL");
  }

  public final int getMaxVisibleAppIndex() {
    return SuggestionRequest.getMaxVisibleAppIndex((SuggestionRequest)this.b);
  }

  public final String getSuggestParam() {
    return SuggestionRequest.getSuggestParam((SuggestionRequest)this.b);
  }

  public final boolean hasMaxVisibleAppIndex() {
    // '\b' is the char with value 8, so this tests the bit setMaxVisibleAppIndex sets. For
    // example, a bit field of 10 (8|2) gives true here and in hasSuggestParam.
    return (SuggestionRequest.getBitField0((SuggestionRequest)this.b) & '\b') != 0;
  }

  public final boolean hasSuggestParam() {
    return (SuggestionRequest.getBitField0((SuggestionRequest)this.b) & 2) != 0;
  }

  public final void setCloseButtonUsed() {
    c();
    SuggestionRequest suggestionRequest = (SuggestionRequest)this.b;
    int i = SuggestionRequest.getBitField0(suggestionRequest) | 16;
    SuggestionRequest.setBitField0(suggestionRequest, i);
    // Always stores true with bit 16, and no method here clears the flag.
    SuggestionRequest.setCloseButtonUsed(suggestionRequest, true);
  }
}
