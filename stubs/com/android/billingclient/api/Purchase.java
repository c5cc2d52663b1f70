// Stand-in for Google Play Billing's Purchase (the stand-in BillingClient never reports one).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    /**
     * Never set, so the getters give null, 0 and false, unlike real purchases.
     */
    private List<String> products;
    private String purchaseToken;
    private int purchaseState;
    private boolean acknowledged;

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
