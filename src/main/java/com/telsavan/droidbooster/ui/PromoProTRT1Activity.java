/*
 * Promo screen for a single one-time product offer. Once billing listing data is loaded, it shows
 * the price block only if details exist for the first product id, and wires the buy button to
 * start that purchase. The analytics event sent on click depends on whether a price was shown.
 */
package com.telsavan.droidbooster.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.telsavan.droidbooster.R;

public class PromoProTRT1Activity extends AbstractPromoProTrt1Trt2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getEventSender().sendProLandingScreen();
    }

    @Override
    protected void onLoadedDetails(final BillingProcessor bp) {
        // Only the first id in the TRT's product list is offered.
        final String vipId = getIds().get(0);
        final boolean haspricenow;
        // A null result hides the price container and changes which click event is sent.
        final SkuDetails purchaseListingDetails = bp.getPurchaseListingDetails(vipId);
        View viewById = findViewById(R.id.buy_pro_now_main_price_container);
        if (purchaseListingDetails != null) {
            Log.v("PromoProTRT1Activity", "cost: " + purchaseListingDetails.priceValue + " " + purchaseListingDetails.currency);
            viewById.setVisibility(View.VISIBLE);
            haspricenow = true;
        } else {
            viewById.setVisibility(View.GONE);
            haspricenow = false;
        }

        findViewById(R.id.buy_pro_version_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase starts in both cases; only the analytics event differs.
                bp.purchase(PromoProTRT1Activity.this, vipId);
                Log.v("PromoProTRT1Activity", "hasPrice = " + haspricenow);
                if (haspricenow) {
                    getEventSender().sendBuyNowClick();
                } else {
                    getEventSender().sendBuyNowClickEmpty();
                }
            }
        });
    }

    @Override
    protected View getControlView() {
        // Inflated with no parent, so the base class decides where the view goes.
        return LayoutInflater.from(this).inflate(R.layout.layout_promo_version_pro_specified_one, null, false);
    }
}
