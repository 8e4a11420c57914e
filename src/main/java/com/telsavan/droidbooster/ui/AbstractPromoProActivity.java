/*
 * Base screen for buying a pro product through a BillingProcessor. onCreate calls the subclass's
 * initUi first, then reads the product ids and the subscription flag from the launching intent and
 * creates the processor with billingHandler. When billing is ready, the handler reloads the owned
 * purchases. If one of them is among this screen's ids, it is recorded as purchased; otherwise the
 * subclass's onLoadedDetails receives the processor. A completed purchase is logged to the
 * Facebook app events logger with its table price in USD and then recorded through setPurchased.
 */
package com.telsavan.droidbooster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.facebook.appevents.AppEventsLogger;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.analytics.EventSender;
import com.telsavan.droidbooster.trt.BaseBillingHandler;
import com.telsavan.droidbooster.trt.TRT;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public abstract class AbstractPromoProActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate after initUi returns, so it is still null while initUi runs; released
     * in onDestroy.
     */
    private BillingProcessor bp;
    /**
     * Must come through the product_ids extra before billing initializes, because
     * onBillingInitialized calls contains on it.
     */
    private ArrayList<String> ids;
    private boolean isSubscription;

    private final BillingProcessor.IBillingHandler billingHandler = new BaseBillingHandler() {
        @Override
        public void onProductPurchased(String productId, TransactionDetails details) {
            Log.v(TAG, "onProductPurchased = " + productId);
            // The price comes from TRT's fixed table, not from the store, and an id missing from
            // that table throws while unboxing.
            float price = TRT.getPrice(productId);
            sendPurchaseToFaceBook(price);
            setPurchased(productId);

        }

        @Override
        public void onBillingError(int errorCode, Throwable error) {
            Log.v(TAG, "onBillingError = " + errorCode);
            getEventSender().sendGoogleEventWithLabel("GP Initialisation false", String.valueOf(errorCode));
        }

        @Override
        public void onBillingInitialized() {
            // Refreshes the processor's cached purchases before they are listed below.
            bp.loadOwnedPurchasesFromGoogle();
            List<String> ownedProducts = new ArrayList<>();
            ownedProducts.addAll(bp.listOwnedProducts());
            ownedProducts.addAll(bp.listOwnedSubscriptions());
            for (String prod : ownedProducts) {
                // Only the first owned id that this screen offers counts, and returning here skips
                // onLoadedDetails for an owned product.
                if (ids.contains(prod)) {
                    setPurchased(prod);
                    Log.v(TAG, "onBillingInitialized return = " + prod);
                    return;
                }
            }
            Log.v(TAG, "onBillingInitialized onLoadedDetails = " + bp);
            onLoadedDetails(bp);
        }
    };

    private static final String TAG = "AbstractPromoProActivity";

    private void sendPurchaseToFaceBook(float price) {
        // Logging errors are swallowed, so setPurchased still runs after this call.
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(this.getApplicationContext());
            logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"));
        } catch (Exception ex) {
            // failures of purchase logging are ignored
        }


    }

    protected ArrayList<String> getIds() {
        return ids;
    }

    protected void setPurchased(String prodId) {
        // Sets both flags on the application object before the analytics event is sent.
        KeeperApplication.get().setWasPurchaseStateChanged(true);
        KeeperApplication.get().setWasThemeChanged(true);
        EventSender eventSender = EventSender.getInstance();
        eventSender.setCategory("User data");
        // The event value is the table price rounded to the nearest whole number; for example,
        // 3.46 becomes 3 and 10.46 becomes 10.
        eventSender.sendGoogleEventWithLabelValue("Pro purchased", prodId,
                Math.round(TRT.getPrice(prodId)));
    }

    protected abstract void onLoadedDetails(BillingProcessor bp);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi(savedInstanceState);
        Intent i = getIntent();
        if (i != null) {
            ids = i.getStringArrayListExtra("product_ids");
            isSubscription = i.getBooleanExtra("is_subscription", false);
        }

        bp = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", billingHandler);
    }

    protected abstract void initUi(Bundle savedInstanceState);

    protected EventSender getEventSender() {
        return EventSender.getInstance().setCategory(getString(R.string.screens_category));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing flow results go to the processor first; only requests it does not handle reach
        // the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (bp != null)
            bp.release();
        super.onDestroy();
    }
}
