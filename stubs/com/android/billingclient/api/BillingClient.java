// Stand-in for Play Billing (com.android.billingclient.api), which no registry here serves.
// It answers as a device without a store: billing unavailable, no product, no purchase, unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final BillingResult SIN_TIENDA = BillingResult.newBuilder()
            .setResponseCode(BillingResponseCode.BILLING_UNAVAILABLE).build();

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Calls back at once, on the caller's thread, with BILLING_UNAVAILABLE; Play Billing
        // answers asynchronously after it tries to bind to the store.
        listener.onBillingSetupFinished(SIN_TIENDA);
    }

    public void endConnection() {
        // No store, so startConnection bound nothing that is to be released here.
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(SIN_TIENDA, null);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(SIN_TIENDA, null);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return SIN_TIENDA;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(SIN_TIENDA);
    }
}
