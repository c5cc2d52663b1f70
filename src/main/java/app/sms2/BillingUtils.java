package app.sms2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

public class BillingUtils {

    /** True when the purchase covers the given product id. */
    public static boolean hasPurchase(String productId, Purchase purchase) {
        return purchase.getProducts() != null && purchase.getProducts().contains(productId);
    }

    /**
     * Asks the connected client for the user's one-time products and subscriptions and runs the
     * action when one of them is purchased (the premium is already owned).
     */
    public static void runOnDisconnect(BillingClient client, final Runnable ownedAction) {
        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                    return;
                }
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        ownedAction.run();
                        return;
                    }
                }
            }
        };
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), listener);
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), listener);
    }
}
