// Stand-in for the Google Mobile Ads (next-gen) SDK's native ad request.
package nativeads;

import adtypes.AdFormat;

import com.google.android.libraries.ads.mobile.sdk.common.c_2;

import java.util.List;

/**
 * Holds only these four settings and keeps each list as it is passed in.
 */
public class AdRequestBuilder {

    final String adUnitId;
    final List<AdContent.Type> types;
    final List<AdFormat> formats;
    final c_2 choicesPlacement;

    AdRequestBuilder(Builder b) {
        adUnitId = b.adUnitId;
        types = b.types;
        formats = b.formats;
        choicesPlacement = b.choicesPlacement;
    }

    public static class Builder {
        private final String adUnitId;
        private final List<AdContent.Type> types;
        private List<AdFormat> formats;
        private c_2 choicesPlacement;

        public Builder(String adUnitId, List<AdContent.Type> types) {
            this.adUnitId = adUnitId;
            this.types = types;
        }

        public Builder setFormats(List<AdFormat> formats) {
            this.formats = formats;
            return this;
        }

        public Builder setChoicesPlacement(c_2 choicesPlacement) {
            this.choicesPlacement = choicesPlacement;
            return this;
        }

        public AdRequestBuilder build() {
            return new AdRequestBuilder(this);
        }
    }
}
