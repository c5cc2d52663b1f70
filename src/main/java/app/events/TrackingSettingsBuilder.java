/*
 * Builder that fills a BannerRequest: each setter calls c(), ORs a bit into the bit field and
 * stores the value through BannerRequest's static setters.
 */
package app.events;

import com.appbrain.d.N_2;

public final class TrackingSettingsBuilder extends N_2 {
  public TrackingSettingsBuilder() {
    super(BannerRequest.getDefaultInstance());
  }

  public final void setVersion(int version) {
    c();
    BannerRequest bannerRequest = (BannerRequest)this.b;
    int i = BannerRequest.getBitField0(bannerRequest) | 2;
    BannerRequest.setBitField0(bannerRequest, i);
    // Sets bit 2, and version is stored with setPower2Sample.
    BannerRequest.setPower2Sample(bannerRequest, version);
  }

  public final void setToken(String token) {
    c();
    BannerRequest bannerRequest = (BannerRequest)this.b;
    bannerRequest.getClass();
    // Sets bit 4, and token goes to setParams; neither method in this builder sets bit 1.
    int i = BannerRequest.getBitField0(bannerRequest) | 4;
    BannerRequest.setBitField0(bannerRequest, i);
    BannerRequest.setParams(bannerRequest, token);
  }
}
