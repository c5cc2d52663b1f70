/*
 * Fills an AdClickInfo through typed setters that each call c(), take the message held in b, OR
 * the field's presence bit into bitField0_ and store the value. The bits are phone 1, request type
 * 2, banner type 4, real click 8, custom analytics 16, orientation 32 and ad id 64. Setting a
 * field twice leaves its bit set and overwrites the value.
 */
package app.events;

import com.appbrain.d.N_2;

import java.util.Objects;

public final class AdClickInfoBuilder extends N_2 {
    public AdClickInfoBuilder() {
        super(AdClickInfo.getDefaultInstance());
    }

    public final void setAdId(int i) {
        c();
        AdClickInfo adClickInfo = (AdClickInfo) this.b;
        // Example: if bitField0_ starts at 0, setBannerType followed by setAdId leaves 4 | 64 =
        // 68.
        AdClickInfo.setBitField0(adClickInfo, AdClickInfo.getBitField0(adClickInfo) | 64);
        AdClickInfo.setAdId(adClickInfo, i);
    }

    public final void setBannerType(int i) {
        c();
        AdClickInfo adClickInfo = (AdClickInfo) this.b;
        AdClickInfo.setBitField0(adClickInfo, AdClickInfo.getBitField0(adClickInfo) | 4);
        AdClickInfo.setBannerType(adClickInfo, i);
    }

    public final void setCustomAnalytics(String str) {
        c();
        AdClickInfo adClickInfo = (AdClickInfo) this.b;
        Objects.requireNonNull(adClickInfo);
        // A null str throws NullPointerException here, before the bit or the value changes.
        Objects.requireNonNull(str);
        AdClickInfo.setBitField0(adClickInfo, AdClickInfo.getBitField0(adClickInfo) | 16);
        AdClickInfo.setCustomAnalytics(adClickInfo, str);
    }

    public final void setIsRealClick(boolean z) {
        c();
        AdClickInfo adClickInfo = (AdClickInfo) this.b;
        AdClickInfo.setBitField0(adClickInfo, AdClickInfo.getBitField0(adClickInfo) | 8);
        AdClickInfo.setIsRealClick(adClickInfo, z);
    }

    public final void setOrientation(int i) {
        c();
        AdClickInfo adClickInfo = (AdClickInfo) this.b;
        AdClickInfo.setBitField0(adClickInfo, AdClickInfo.getBitField0(adClickInfo) | 32);
        AdClickInfo.setOrientation(adClickInfo, i);
    }

    public final void setPhone(DeviceInfo deviceInfo) {
        c();
        AdClickInfo adClickInfo = (AdClickInfo) this.b;
        Objects.requireNonNull(adClickInfo);
        // Here the value is written before its bit, the reverse of the int setters; both orders
        // reach the same end state.
        AdClickInfo.setPhone(adClickInfo, deviceInfo);
        AdClickInfo.setBitField0(adClickInfo, AdClickInfo.getBitField0(adClickInfo) | 1);
    }

    public final void setRequestType(RequestType requestType) {
        c();
        AdClickInfo adClickInfo = (AdClickInfo) this.b;
        Objects.requireNonNull(adClickInfo);
        // A null requestType throws NullPointerException on the .value read, before any field
        // changes; only the enum's int value is stored.
        AdClickInfo.setRequestType(adClickInfo, requestType.value);
        AdClickInfo.setBitField0(adClickInfo, AdClickInfo.getBitField0(adClickInfo) | 2);
    }

    public final String getCustomAnalytics() {
        // Reads straight from the message in b without calling c() first.
        return AdClickInfo.getCustomAnalytics((AdClickInfo) this.b);
    }
}
