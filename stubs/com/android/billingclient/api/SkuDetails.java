// Stand-in for Play Billing (com.android.billingclient.api), which no registry here serves.
// The stand-in has no product, so it never makes one.
package com.android.billingclient.api;

public class SkuDetails {

    private String price;

    public String getPrice() {
        return price;
    }
}
