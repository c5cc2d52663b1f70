// Stand-in for the Google Mobile Ads (next-gen) SDK's initialisation config (application id).
package adinit;

public class AdRequestConfig {

    final String applicationId;

    AdRequestConfig(String applicationId) {
        this.applicationId = applicationId;
    }

    public static class Builder {
        private final String applicationId;

        public Builder(String applicationId) {
            this.applicationId = applicationId;
        }

        public AdRequestConfig build() {
            return new AdRequestConfig(applicationId);
        }
    }
}
