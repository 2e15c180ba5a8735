// Stand-in for Play Billing (com.android.billingclient.api), which no registry here serves.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
