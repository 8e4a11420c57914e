/*
 * Runs a purchase screen offering three products, with a countdown whose state is stored under a
 * preference key and lasts one day. The timer is created in initUi, started in onResume while it
 * is not finished, and stopped in onPause. Once onLoadedDetails receives the BillingProcessor, the
 * start button buys the product id matching the checked radio button and records in
 * needChangeTheme whether the third option was chosen. setPurchased then stores a count for the
 * product, passes the theme flag to the application, opens WidgetActivity when startFrom is 1546,
 * and finishes. The back button opens WidgetActivity under the same condition.
 */
package com.telsavan.droidbooster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.core.Cleaner;
import com.telsavan.droidbooster.trt.TRT;
import com.telsavan.droidbooster.ui.view.CustomRadioButton;
import com.telsavan.droidbooster.ui.view.CustomRadioGroup;
import com.telsavan.droidbooster.utils.StoredCountdownTimer;

import taltelio.ads.utils.PrefUtil;

public class PromoProTRT3Activity extends AbstractPromoProActivity {

    private StoredCountdownTimer timer;
    /**
     * Set by the click handler just before each purchase, and read later in setPurchased. Only the
     * radio4 choice sets it to true.
     */
    private boolean needChangeTheme;
    private TextView tvTimer;

    /**
     * Replaced in onCreate by the "start_from" intent extra, which falls back to the same value
     * when the extra is absent. onBackPressed and setPurchased compare it against 1546.
     */
    private int startFrom = 2546;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            startFrom = intent.getIntExtra("start_from", 2546);
        }
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pro_promo_3);

        getEventSender().sendScreen("Landing TRT Fixes");

        CustomRadioButton radioButton = (CustomRadioButton) findViewById(R.id.radio4);
        // radio4 is preselected, so pressing start without touching the group buys the third id
        // and sets needChangeTheme to true.
        radioButton.setChecked(true);

        tvTimer = (TextView) findViewById(R.id.tvTimer);

        // The timer runs one day under the stored key. onUpdate rewrites the label on every tick,
        // and onFinish hides it through runOnUiThread because views may only be touched on the UI
        // thread.
        timer = new StoredCountdownTimer(getApplicationContext(), getString(R.string.key_trt_time_limit_fixes), DateUtils.DAY_IN_MILLIS) {
            @Override
            protected void onUpdate(long toFinishTime) {
                updateTimerTextView(toFinishTime);
            }

            @Override
            protected boolean onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTimer.setVisibility(View.INVISIBLE);
                    }
                });
                return true;
            }
        };

        // The countdown state comes from storage, so it may already be over when the screen opens.
        // In that case the label is hidden at once and onResume never starts the timer.
        if (timer.isFinished()) {
            tvTimer.setVisibility(View.INVISIBLE);
        }
    }

    private void updateTimerTextView(long toFinishTime) {
        if (tvTimer != null) {
            tvTimer.setText(getString(R.string.promo_pro_timer, getFormatedTimeString(toFinishTime)));
        }
    }

    private String getFormatedTimeString(long toFinishTime) {
        return Utils.timeToHoursAndMinutesAndSeconds(toFinishTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timer != null && !timer.isFinished()) {
            timer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.stop();
        }
    }

    @Override
    protected void onLoadedDetails(final BillingProcessor bp) {
        // getIds() must hold at least three entries, in the same order as radio1, radio2 and
        // radio4.
        final String firstId = getIds().get(0);
        final String secondId = getIds().get(1);
        final String thirdId = getIds().get(2);

        final CustomRadioGroup customRadioGroup = (CustomRadioGroup) findViewById(R.id.radiogroup);
        View startButton = findViewById(R.id.start_button);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other checked id, including no selection, matches no case and starts no
                // purchase.
                switch (customRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio1:
                        needChangeTheme = false;
                        bp.purchase(PromoProTRT3Activity.this, firstId);
                        break;
                    case R.id.radio2:
                        needChangeTheme = false;
                        bp.purchase(PromoProTRT3Activity.this, secondId);
                        break;
                    case R.id.radio4:
                        needChangeTheme = true;
                        bp.purchase(PromoProTRT3Activity.this, thirdId);
                        break;
                }
            }
        });
    }

    private void startWidgetActivity() {
        Intent intent = new Intent(this, WidgetActivity.class);
        intent.setAction("ACTION_BUBBLE_CLICK");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Cleaner cleaner = KeeperApplication.get().getCleaner();
        if (cleaner != null) {
            intent.putExtra(WidgetActivity.EXTRA_KEY_PROGRESS, cleaner);
        }

        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (startFrom == 1546) {
            startWidgetActivity();

        }
        super.onBackPressed();
    }

    @Override
    protected void setPurchased(String prodId) {
        super.setPurchased(prodId);

        // The count for the product id overwrites the stored count rather than adding to it.
        int count = TRT.getCount(prodId);
        Log.v("PromoProTRT3Activity_", "Count = " + count);
        TRTFixUtils.save(count);

        KeeperApplication.get().setWasThemeChanged(needChangeTheme);

        if (startFrom == 1546) {
            startWidgetActivity();
        }

        finish();
    }

    public static class TRTFixUtils {

        private static void save(int cleanCount) {
            PrefUtil.saveInt(KeeperApplication.get(), Config.PREFERENCE_NAME, KeeperApplication.get().getString(R.string.key_trt_fixes_count), cleanCount);
        }

        public static int getCount() {
            return PrefUtil.getInt(KeeperApplication.get(), Config.PREFERENCE_NAME, KeeperApplication.get().getString(R.string.key_trt_fixes_count), 0);
        }

        /**
         * The stored count drops by one but never goes below zero. For example, 3 becomes 2, while
         * 0 stays 0.
         */
        public static void decrement() {
            PrefUtil.saveInt(KeeperApplication.get(), Config.PREFERENCE_NAME, KeeperApplication.get().getString(R.string.key_trt_fixes_count), getCount() <= 0 ? 0 : getCount() - 1);
        }
    }
}
