// Stand-in for Google Play Billing's PendingPurchasesParams.
package com.android.billingclient.api;

public class PendingPurchasesParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * This stub records nothing here, unlike Play Billing, where this call turns on pending
         * purchases for one-time products.
         */
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
