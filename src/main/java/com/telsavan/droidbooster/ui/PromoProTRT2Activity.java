/*
 * Promo screen offering two subscriptions, yearly and monthly, chosen by radio buttons. When
 * billing details are loaded, it wires both buttons, checks the monthly one by default and makes
 * the activation button subscribe to whichever product is selected. Clicking either radio button
 * enables the activation button. The displayed main price is fixed rather than taken from billing.
 */
package com.telsavan.droidbooster.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.telsavan.droidbooster.R;

public class PromoProTRT2Activity extends AbstractPromoProTrt1Trt2Activity {
    /**
     * Kept as a field so the activation click reads the yearly button's current state.
     */
    private RadioButton b1;
    private Button activation;

    /**
     * Any radio click enables activation, whichever option was picked.
     */
    private View.OnClickListener onRadioButtonClicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PromoProTRT2Activity.this.activation != null) {
                PromoProTRT2Activity.this.activation.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getEventSender().sendProLandingScreen();
    }

    @Override
    protected void onLoadedDetails(final BillingProcessor bp) {
        // The TRT lists the monthly product first and the yearly one second: s1 is bought through
        // the yearly radio button and s2 through the monthly one.
        final String s1 = getIds().get(1);
        final String s2 = getIds().get(0);

        bp.getSubscriptionListingDetails(s1);
        bp.getSubscriptionListingDetails(s2);
        b1 = findViewById(R.id.yearly_subscription_state_radiobutton);
        RadioButton b2 = findViewById(R.id.monthly_subscription_state_radiobutton);
        b1.setOnClickListener(onRadioButtonClicListener);
        b2.setOnClickListener(onRadioButtonClicListener);
        // Monthly is preselected, so without a yearly selection the click subscribes to s2.
        b2.setChecked(true);

        activation = findViewById(R.id.activate_yearly_button);

        activation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the yearly button is missing or unchecked, the monthly product s2 is used.
                if (b1 != null && b1.isChecked()) {
                    bp.subscribe(PromoProTRT2Activity.this, s1);
                } else {
                    bp.subscribe(PromoProTRT2Activity.this, s2);
                }
            }
        });
    }

    @Override
    public String getMainPrice() {
        // Fixed text, not the price from the billing listing.
        return "$2.95";
    }

    @Override
    protected View getControlView() {
        return LayoutInflater.from(this).inflate(R.layout.layout_promo_version_pro_specified_two, null, false);
    }
}
