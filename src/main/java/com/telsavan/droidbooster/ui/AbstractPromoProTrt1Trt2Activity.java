/*
 * Promo screen layout shared by subclasses that supply an action view and, optionally, a main
 * price. initUi inflates the common layout, adds the subclass view and stores the time of the
 * first visit in preferences, so the offer countdown continues across restarts. While the activity
 * is resumed, a single-thread scheduler ticks every second and posts the remaining time to the UI
 * thread; onPause shuts it down. A purchase, like the back button, opens MainActivity and finishes
 * this screen.
 */
package com.telsavan.droidbooster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.analytics.EventSender;

import taltelio.ads.utils.PrefUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class AbstractPromoProTrt1Trt2Activity extends AbstractPromoProActivity {

    private TextView tvTimer;
    private TextView tvMainPriceTextView;
    private long first_start;
    private ScheduledExecutorService executorService;

    private void addControlView(View controlView) {
        // Subclasses must return a non-null view from getControlView; a null view throws before
        // anything is added.
        ViewGroup action_container = (ViewGroup) findViewById(R.id.action_container);
        if (controlView == null) {
            throw new IllegalStateException("Please use default content from this abstract activity");
        }
        action_container.addView(controlView);
    }

    protected abstract View getControlView();

    @Override
    protected void setPurchased(String prodId) {
        super.setPurchased(prodId);
        // Leaves the screen after a purchase through the same path as the back button.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        setContentView(R.layout.activity_abstract_promo_pro_trt1);
        addControlView(getControlView());

        tvTimer = (TextView) findViewById(R.id.tvTimer);
        // Zero means no start time has been saved yet; the first visit's time is then stored and
        // reused on every later visit.
        first_start = PrefUtil.getLong(this, Config.PREFERENCE_NAME, getString(R.string.trt_start_time), 0);
        if (first_start == 0) {
            first_start = System.currentTimeMillis();
            PrefUtil.saveLong(this, Config.PREFERENCE_NAME, getString(R.string.trt_start_time), first_start);
        }
        // priceMainTextView
        tvMainPriceTextView = (TextView) findViewById(R.id.priceMainTextView);
        // The main price view is optional in the layout; when it is present, it is filled only if
        // getMainPrice returns non-empty text.
        if (tvMainPriceTextView != null) {
            setMainPriceIfNeed();
        }
    }

    private void setMainPriceIfNeed() {
        String mainPrice = getMainPrice();
        if (!TextUtils.isEmpty(mainPrice)) {
            // set price
            tvMainPriceTextView.setText(mainPrice);
        }
    }

    public String getMainPrice() {
        // Returns null, so the price view keeps its layout text unless a subclass overrides this.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the offer timer runs for six hours after the first start
        if (System.currentTimeMillis() - first_start < 21600000) {
            // A new scheduler is created on each resume; the previous one was shut down in
            // onPause.
            executorService = Executors.newSingleThreadScheduledExecutor();
            executorService.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            long currentTime = System.currentTimeMillis();
                            if (currentTime - first_start < 21600000) {
                                // Remaining time in whole seconds, split into hours, minutes and
                                // seconds; for example, 3661 seconds shows as 1h 1m 1s.
                                long seconds = (21600000 - (currentTime - first_start)) / 1000;
                                if (tvTimer != null) {
                                    tvTimer.setText(getString(R.string.trt_timer, seconds / 3600 + "h "
                                            + seconds % 3600 / 60 + "m " + seconds % 60 + "s"));
                                }
                            } else {
                                // If the window ends while the screen is open, each later tick
                                // hides the timer.
                                tvTimer.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }, 0, 1, TimeUnit.SECONDS);
        } else {
            if (tvTimer != null) {
                tvTimer.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (executorService != null) {
            // shutdown stops further periodic ticks, though a tick already posted to the UI thread
            // can still run.
            executorService.shutdown();
        }
    }

    @Override
    protected EventSender getEventSender() {
        return EventSender.getInstance().setCategory(getString(R.string.screens_category));
    }
}
