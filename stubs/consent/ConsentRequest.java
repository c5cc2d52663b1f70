// Stand-in for Google's User Messaging Platform consent request parameters.
package consent;

/**
 * Holds only the under-age tag, unlike UMP's parameters, which also take debug settings.
 */
public class ConsentRequest {

    final boolean underAgeOfConsent;

    ConsentRequest(boolean underAgeOfConsent) {
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public static class Builder {
        private boolean underAgeOfConsent;

        public Builder setUnderAgeOfConsent(boolean underAgeOfConsent) {
            this.underAgeOfConsent = underAgeOfConsent;
            return this;
        }

        public ConsentRequest build() {
            return new ConsentRequest(underAgeOfConsent);
        }
    }
}
