// Stand-in for Play Billing (com.android.billingclient.api), which no registry here serves.
// A purchase is read from its JSON: productId, purchaseToken, and purchaseState holding a
// PurchaseState value. Only a test's own call hands one to the app; the stand-in never does.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final JSONObject datos;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        datos = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return datos.optString("productId");
    }

    public int getPurchaseState() {
        return datos.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public String getPurchaseToken() {
        return datos.optString("purchaseToken");
    }

    public static class PurchasesResult {

        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
