// Stand-in for the Google Mobile Ads (next-gen) SDK's RequestConfiguration.
package com.google.android.libraries.ads.mobile.sdk.common;

import java.util.List;

/**
 * Holds only test device ids, unlike the SDK's configuration, which has further settings.
 */
public class RequestConfiguration {

    final List<String> testDeviceIds;

    RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class Builder {
        private List<String> testDeviceIds;

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
