/*
 * Sells a premium upgrade through Google Play Billing for one of two plans chosen by an intent
 * extra, with the monthly plan as the default. onCreate sizes the buy button from a placeholder
 * price, disables it, connects the billing client and queries the single product for the plan.
 * When the details arrive, the button is enabled and shows the store's formatted price. A tap
 * launches the purchase flow with those details. Results come back to the
 * PurchasesUpdatedListener, which acknowledges new purchases and stores the premium state in the
 * secure preferences. Every button change is posted to the button so it runs on the UI thread.
 */
package org.renvotra.antinuisance.activity;

import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.BillingUtils;
import app.sms2.SmsAppUtils;
import promo.Action;
import strings.StringDecoder;
import theme.PremiumPlan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;

import customview.ColoredButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PremiumActivity extends BaseActivity {

    /**
     * Built and connected in onCreate and shared by the purchase listener, the setup callbacks and
     * the click handler.
     */
    BillingClient billingClient;
    /**
     * MONTHLY or YEARLY; any other plan makes the setup and product callbacks throw
     * RuntimeException.
     */
    PremiumPlan plan;
    /**
     * Null until the product query returns. The button is enabled only after it is set, so the
     * click handler always has it.
     */
    ProductDetails productDetails;
    ColoredButton buyButton;

    @Override
    void initViews() {
        buyButton = (ColoredButton) findViewById(IdRes.buy_button);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller on every back press, whether or not a purchase was made.
        setResult(Activity.RESULT_OK);
        showInterstitialOrFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateWithAds(savedInstanceState, LayoutRes.premium, StringRes.premium_title, DrawableRes.premium_icon);
        setupBackButton();
        // Reads the plan name from the intent, or uses MONTHLY's value when the extra is absent,
        // and maps it to a PremiumPlan with AppUtils.findMatchingItem.
        plan = (PremiumPlan) AppUtils.findMatchingItem(PremiumPlan.values(), getIntent()
                .getStringExtra(StringDecoder.decode(-413558371182585L)) != null ? getIntent().getStringExtra(StringDecoder.decode(-413575551051769L))
                : PremiumPlan.MONTHLY.getValue());
        // The button is first given a label with a placeholder price so its size can be fixed
        // before the real price is known.
        String defaultPrice = StringDecoder.decode(-413592730920953L);
        String priceText = String.format(StringDecoder.decode(-413635680593913L), defaultPrice);
        String buttonLabel = getString(StringRes.subscribe_label) + StringDecoder.decode(-413648565495801L) + priceText;
        buyButton.setText(buttonLabel);
        // measure(0, 0) uses unspecified specs and gives the label's natural size; padding is then
        // added on both sides. For example, a measured width of 300 px with 16 px padding gives
        // 332 px.
        buyButton.measure(0, 0);
        buyButton.setWidth(buyButton.getMeasuredWidth() + getResources().getDimensionPixelSize(DimenRes.button_padding) * 2);
        buyButton.setHeight(buyButton.getMeasuredHeight() + getResources().getDimensionPixelSize(DimenRes.button_padding) * 2);
        // The button stays disabled, showing a loading label, until product details arrive.
        buyButton.setEnabled(false);
        buyButton.setText(StringRes.loading);
        billingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult result, List purchases) {
                        // Billing callbacks may arrive off the UI thread, so the result is handled
                        // in a Runnable posted to the button.
                        buyButton.post(new Runnable() {
                            @Override
                            public void run() {
                                // On OK, the first purchase in the PURCHASED state that matches
                                // either product is used and the loop stops. Pending purchases are
                                // skipped. The method returns even when nothing matched.
                                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                                    for (Purchase purchase : (List<Purchase>) purchases) {
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                                && (BillingUtils.hasPurchase(StringDecoder.decode(-420782506174457L), purchase)
                                                || BillingUtils.hasPurchase(StringDecoder.decode(-420907060226041L), purchase))) {
                                            // Only purchases not yet acknowledged are
                                            // acknowledged; the response is ignored.
                                            if (!purchase.isAcknowledged()) {
                                                AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder()
                                                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                                                billingClient.acknowledgePurchase(ackParams, new AcknowledgePurchaseResponseListener() {

                                                    @Override
                                                    public void onAcknowledgePurchaseResponse(BillingResult arg1) {
                                                    }
                                                });
                                            }
                                            // Premium state is saved in the secure preferences and
                                            // the button is locked into its purchased state.
                                            SmsAppUtils.getSecurePrefs().edit().putBoolean(StringDecoder.decode(-421053089114105L), true).apply();
                                            buyButton.setEnabled(false);
                                            buyButton.setText(StringRes.purchased);
                                            showToast(StringRes.purchase_success);
                                            break;
                                        }
                                    }
                                    return;
                                }
                                // A user cancel ends quietly, without a toast.
                                if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                                    return;
                                }
                                // An item the account already owns is treated as a success but is
                                // not acknowledged here.
                                if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                    SmsAppUtils.getSecurePrefs().edit().putBoolean(StringDecoder.decode(-421070268983289L), true).apply();
                                    buyButton.setEnabled(false);
                                    buyButton.setText(StringRes.purchased);
                                    showToast(StringRes.purchase_success);
                                    return;
                                }
                                showErrorToast(StringRes.purchase_error);
                            }
                        });
                    }
                })
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Registers a Runnable with BillingUtils that disables the button and shows it as
                // purchased; when it runs is decided by BillingUtils.
                BillingUtils.runOnDisconnect(billingClient, new Runnable() {
                    @Override
                    public void run() {
                        buyButton.post(new Runnable() {
                            @Override
                            public void run() {
                                buyButton.setEnabled(false);
                                buyButton.setText(StringRes.purchased);
                            }
                        });
                    }
                });
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    final List skuList = new ArrayList();
                    QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
                    // Each plan sets its own product ID and type; any other plan throws.
                    if (PremiumPlan.MONTHLY.equals(plan)) {
                        product.setProductId(StringDecoder.decode(-414980005357561L));
                        product.setProductType(StringDecoder.decode(-415104559409145L));
                    } else if (PremiumPlan.YEARLY.equals(plan)) {
                        product.setProductId(StringDecoder.decode(-415130329212921L));
                        product.setProductType(StringDecoder.decode(-415276358100985L));
                    } else {
                        throw new RuntimeException();
                    }
                    skuList.add(product.build());
                    QueryProductDetailsParams productDetailsParamsList = QueryProductDetailsParams.newBuilder().setProductList(skuList).build();
                    billingClient.queryProductDetailsAsync(productDetailsParamsList, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsList) {
                            // An empty list disables the button; only the first product's details
                            // are used.
                            List skuDetailsList = productDetailsList.getProductDetailsList();
                            if (skuDetailsList.isEmpty()) {
                                disableBuy();
                                return;
                            }
                            productDetails = (ProductDetails) skuDetailsList.get(0);
                            String localizedPrice;
                            if (PremiumPlan.MONTHLY.equals(plan)) {
                                // The monthly plan is priced from its one-time purchase offer.
                                String pricingPhase = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                localizedPrice = String.format(StringDecoder.decode(-430587916511225L), pricingPhase);
                            } else if (PremiumPlan.YEARLY.equals(plan)) {
                                // The yearly plan is priced from its subscription offers; with no
                                // offers, buying is disabled.
                                List offers = productDetails.getSubscriptionOfferDetails();
                                if (offers == null || offers.isEmpty()) {
                                    disableBuy();
                                    return;
                                }
                                // The price comes from the first pricing phase of the last offer;
                                // with two offers, the one at index 1 is used.
                                String pricingPhase = ((ProductDetails.PricingPhase)
                                        ((ProductDetails.SubscriptionOfferDetails) offers
                                        .get(offers.size() - 1)).getPricingPhases().getPricingPhaseList().get(0)).getFormattedPrice();
                                localizedPrice = String.format(StringDecoder.decode(-430600801413113L), pricingPhase, getString(StringRes.subscription_period));
                            } else {
                                throw new RuntimeException();
                            }
                            // The price label is built and the button enabled on the UI thread.
                            buyButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    String subscribeLabel = getString(StringRes.subscribe_label) + StringDecoder.decode(-418630727559161L) + localizedPrice;
                                    buyButton.setEnabled(true);
                                    buyButton.setText(subscribeLabel);
                                }
                            });
                        }
                    });
                } else {
                    disableBuy();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                disableBuy();
            }

            // Shows the button as disabled with a billing-unavailable label; called when setup
            // fails, the service disconnects, or the query returns no usable product.
            void disableBuy() {
                buyButton.post(new Runnable() {
                    @Override
                    public void run() {
                        buyButton.setEnabled(false);
                        buyButton.setText(StringRes.billing_unavailable);
                    }
                });
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The billing flow is launched through runAction.
                runAction(new Action() {
                    @Override
                    public void run() {
                        BillingFlowParams.ProductDetailsParams.Builder billingParams = BillingFlowParams.ProductDetailsParams.newBuilder();
                        billingParams.setProductDetails(productDetails);
                        // A subscription needs an offer token, which is taken from the first
                        // subscription offer.
                        if (PremiumPlan.YEARLY.equals(plan)) {
                            billingParams.setOfferToken(((ProductDetails.SubscriptionOfferDetails) productDetails.getSubscriptionOfferDetails().get(0)).getOfferToken());
                        }
                        BillingFlowParams.ProductDetailsParams productDetailsParams = billingParams.build();
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Arrays.asList(productDetailsParams)).build();
                        // The response code is not used; the outcome reaches the
                        // PurchasesUpdatedListener.
                        billingClient.launchBillingFlow(PremiumActivity.this, billingFlowParams).getResponseCode();
                    }
                });
            }
        });
    }
}
