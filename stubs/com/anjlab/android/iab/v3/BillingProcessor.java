// Stand-in for Google Play billing (anjlab iab v3): answers unpaid. Nothing is owned, a purchase never
// completes and there are no listing details; only a test's call to completePurchaseForTest marks a
// product owned and reports it through the handler of the last processor made, and only a test's call to
// setListingDetailsForTest gives a product details. The flows the app asks for are only recorded, so a
// test can see which product a button buys.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private static final String PREFS_NAME = "billing_stand_in";
    private static final String KEY_PRODUCTS = "owned_products";
    private static final String KEY_SUBSCRIPTIONS = "owned_subscriptions";
    private static final String KEY_DETAILS = "listing_details_";

    private static BillingProcessor last;

    private final SharedPreferences prefs;
    private IBillingHandler handler;
    private final List<String> flowsStarted = new ArrayList<>();
    private final Set<String> subscriptionFlows = new HashSet<>();

    /**
     * Like the real one, reports onBillingInitialized later on the main looper, once the caller holds
     * the processor.
     */
    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.handler = handler;
        last = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (BillingProcessor.this.handler != null) {
                    BillingProcessor.this.handler.onBillingInitialized();
                }
            }
        });
    }

    /**
     * The owned lists are kept locally, so there is nothing to fetch.
     */
    public boolean loadOwnedPurchasesFromGoogle() {
        return true;
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<>(prefs.getStringSet(KEY_PRODUCTS, Collections.<String>emptySet()));
    }

    public List<String> listOwnedSubscriptions() {
        return new ArrayList<>(prefs.getStringSet(KEY_SUBSCRIPTIONS, Collections.<String>emptySet()));
    }

    public boolean consumePurchase(String productId) {
        Set<String> owned = new HashSet<>(prefs.getStringSet(KEY_PRODUCTS, Collections.<String>emptySet()));
        boolean consumed = owned.remove(productId);
        prefs.edit().putStringSet(KEY_PRODUCTS, owned).apply();
        return consumed;
    }

    public SkuDetails getPurchaseListingDetails(String productId) {
        String details = prefs.getString(KEY_DETAILS + productId, null);
        if (details == null) {
            return null;
        }
        String[] priceAndCurrency = details.split(" ");
        return new SkuDetails(Double.parseDouble(priceAndCurrency[0]), priceAndCurrency[1]);
    }

    public SkuDetails getSubscriptionListingDetails(String productId) {
        return getPurchaseListingDetails(productId);
    }

    /**
     * No store is reached: the request is only recorded, and the purchase flow never starts.
     */
    public boolean purchase(Activity activity, String productId) {
        flowsStarted.add(productId);
        return false;
    }

    public boolean subscribe(Activity activity, String productId) {
        flowsStarted.add(productId);
        subscriptionFlows.add(productId);
        return false;
    }

    /**
     * No purchase flow was started, so no result is ever this processor's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        handler = null;
    }

    /**
     * Test hook: the product ids the last processor made was asked to buy or subscribe to, in order.
     */
    public static List<String> flowsStartedForTest() {
        return last.flowsStarted;
    }

    /**
     * Test hook: marks the product owned and reports it as purchased to the last processor's handler.
     */
    public static void completePurchaseForTest(String productId) {
        String key = last.subscriptionFlows.contains(productId) ? KEY_SUBSCRIPTIONS : KEY_PRODUCTS;
        Set<String> owned = new HashSet<>(last.prefs.getStringSet(key, Collections.<String>emptySet()));
        owned.add(productId);
        last.prefs.edit().putStringSet(key, owned).apply();
        if (last.handler != null) {
            last.handler.onProductPurchased(productId, new TransactionDetails());
        }
    }

    /**
     * Test hook: the store's listing details of the product, for the processors of this app from now on.
     */
    public static void setListingDetailsForTest(Context context, String productId, double priceValue, String currency) {
        context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_DETAILS + productId, priceValue + " " + currency).apply();
    }
}
