package com.telsavan.droidbooster.trt;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * A billing handler that does nothing, so screens override only the callbacks they need.
 */
public class BaseBillingHandler implements BillingProcessor.IBillingHandler {

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
    }
}
