// Stand-in for Google Play billing (anjlab iab v3): a product's listing details, as a test set them.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final Double priceValue;
    public final String currency;

    SkuDetails(double priceValue, String currency) {
        this.priceValue = priceValue;
        this.currency = currency;
    }
}
