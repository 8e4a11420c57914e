/*
 * Shows a circular performance gauge and a fix button that runs a full clean through Cleaner (kill
 * apps, clear all and advanced cache), then turns the button into an ADVANCED link to
 * MainActivity. onCreate builds the views first, then the Cleaner, whose current performance is
 * animated into the gauge; the end of that animation starts a forced fix when the launch intent
 * asked for one. Free users also get banner ads, an interstitial behind the gamepad button and a
 * stored 24-hour offer countdown; together with the fix count, it decides whether a buy panel
 * replaces the fix button. onStop finishes the activity, so each launch starts from a fresh
 * onCreate.
 */
package com.telsavan.droidbooster.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.analytics.EventSender;
import com.telsavan.droidbooster.core.Cleaner;
import com.telsavan.droidbooster.ui.view.BtnStopFixWidget;
import com.telsavan.droidbooster.ui.view.MainCircleView;
import com.telsavan.droidbooster.utils.EndAnimationListener;
import com.telsavan.droidbooster.utils.StoredCountdownTimer;
import com.telsavan.droidbooster.utils.UIUtils;
import com.telsavan.droidbooster.utils.Updater;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import taltelio.ads.Ad;
import taltelio.ads.LoadedAdsHolder;
import taltelio.ads.turnoffad.TurnOffAdsUtils;
import taltelio.ads.utils.CommonUtils;
import taltelio.ads.utils.PrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WidgetActivity extends KeeperBaseActivity {

    private MainCircleView mainCircleProgress;
    private BtnStopFixWidget btnStopFixWidget;
    private ImageView btnGamepad;
    /**
     * Rebuilt on each showBannerAds call, which destroys the previous instance first; onDestroy
     * releases the last one.
     */
    private BaseAdsBannerStrategy adsController;
    private View trt3BuyFixView;
    private View stopFixBtnContainer;
    private TextView tvOfferTimer;
    private TextView offerTitle;

    private EventSender eventSender;

    private Cleaner cleaner;
    /**
     * Repeats the advanced-cleaning hint toast after a clean; onStop cancels it so it does not
     * keep ticking once the screen is gone.
     */
    private CountDownTimer fullFixPopUpTimer;
    /**
     * There is no separator before the suffix, so the key is
     * "com.telsavan.droidboosterEXTRA_KEY_PROGRESS".
     */
    public static String EXTRA_KEY_PROGRESS = "com.telsavan.droidbooster"
            .concat("EXTRA_KEY_PROGRESS");
    /**
     * Set from the EXTRA_KEY_FORCE_FIX extra, cleared again by initCountdownTimer in TRT3 mode
     * while offer time remains, and consumed once when the gauge animation ends.
     */
    private boolean needForceFixing = false;

    /**
     * Offer countdown persisted under a resource key, so it keeps running across launches;
     * startFixing restarts it in TRT3 mode.
     */
    private StoredCountdownTimer countDownTimer;

    /**
     * Filled by initAds; showMnectar uses it to choose between opening the app wall and showing a
     * no-ads toast.
     */
    private LoadedAdsHolder adsHolder;

    private MoPubInterstitial moPubInterstitial;

    /**
     * Both FIX and FIX_WITH_COUNTER start a clean; ADVANCED leaves for MainActivity; any other
     * button state, such as FIXING, does nothing on click.
     */
    private View.OnClickListener btnFixClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_fix:
                    switch (btnStopFixWidget.getButtonState()) {
                        case FIX:
                            // no break. deliberately
                        case FIX_WITH_COUNTER:
                            startFixing();
                            break;

                        case ADVANCED:
                            getEventSender().sendAdvancedCleanup();
                            // Recording the hint as shown here keeps showFullFixPopUpIfNeeded from
                            // showing it again once the user has gone on to advanced cleaning.
                            PrefUtil.saveBoolean(WidgetActivity.this, "FUll_FIX_POPUP_PREF_CATEGORY",
                                    "FUll_FIX_POPUP_WAS_SHOWN",
                                    true);
                            Intent i = new Intent(WidgetActivity.this, MainActivity.class);
                            // With CLEAR_TOP, an existing MainActivity in the task is brought
                            // forward and the activities above it are removed, instead of another
                            // copy being stacked.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            WidgetActivity.this.finish();
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * In TRT3 mode a pro user spends one fix and the offer timer is restarted before the clean is
     * built and handed to the current cleaner; the button shows FIXING until the finish listener
     * switches it to ADVANCED.
     */
    private void startFixing() {
        if (isTRT3()) {
            if (isProVersion()) {
                consumeOneFix();
            }

            if (countDownTimer != null) {
                countDownTimer.start(true);
            }
        }
        getEventSender().sendFixEvent();
        Cleaner.CleanBuilder.newClean()
                .killApps()
                .clearAllCache()
                .clearAdvancedCache()
                .build()
                .execute(cleaner, new Cleaner.BasicOperationListener() {
                    @Override
                    public void onOperationFinish(Cleaner.CleanOperation operation) {
                        // Ads are only considered after the clean finishes, for free users only.
                        // The button then switches to ADVANCED, which leads to MainActivity.
                        if (isNeedShowAds() && !isProVersion()) showBannerAds();
                        btnStopFixWidget.setBtnState(BtnStopFixWidget.ButtonState.ADVANCED);

                        // Inside the listener, cleaner is the activity field at finish time, so a
                        // Cleaner delivered meanwhile through cleanerCallback is the one checked
                        // here.
                        showFullFixPopUpIfNeeded(cleaner);
                    }

                });

        btnStopFixWidget.setBtnState(BtnStopFixWidget.ButtonState.FIXING);

    }


    /**
     * The ad controller, offer timer and interstitial are null-checked because pro users and some
     * TRT3 paths never create them; mainCircleProgress is always set by initUI in onCreate.
     */
    @Override
    protected void onDestroy() {
        Log.v("WidgetActivity", "destroy");
        mainCircleProgress.dispose();
        if (adsController != null) {
            adsController.destroy();
        }
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
        if (moPubInterstitial != null) {
            moPubInterstitial.destroy();
        }

        super.onDestroy();
    }

    /**
     * Replaces the activity's Cleaner with the new instance so later fixes and the app-wall extra
     * carry the latest data, then animates the gauge to its performance.
     */
    private Cleaner.CleanerCallback cleanerCallback = new Cleaner.CleanerCallback() {
        @Override
        public void onNewTrashData(Cleaner newCleaner) {
            WidgetActivity.this.cleaner = newCleaner;
            setMainProgressValue(cleaner.getCurrentPerfomance());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ends any MainActivity the application still holds, so only this screen stays open.
        MainActivity mainActivity = KeeperApplication.get().getMainActivity();
        if (mainActivity != null) mainActivity.finish();

        checkAndSaveProVersionFeature(false);

        CommonUtils.checkForLocale(getApplicationContext());

        getEventSender().sendWidgetScreen();
        setContentView(R.layout.widget_activity);

        Intent intent = getIntent();

        // Reports whether the launch came from the bubble or the notification; other actions send
        // nothing.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if ("ACTION_BUBBLE_CLICK".equals(action)) {
                getEventSender().sendGoogleEventWithLabel("Launch", "Bubble");
            } else if ("ACTION_NOTIFICATION_CLICK".equals(action)) {
                getEventSender().sendGoogleEventWithLabel("Launch", "Notification");
            }
        }


        // initUI must run before initCleaner, because setMainProgressValue reads
        // mainCircleProgress, and before showStopFixButton, which uses the container views.
        initUI();
        initBillingProcessor();
        initCleaner(intent);
        // The flag is read after the gauge animation has been started; this is fine because it is
        // only checked when that 3000 ms animation ends.
        needForceFixing = intent.getBooleanExtra("EXTRA_KEY_FORCE_FIX", false);
        Log.d("WidgetActivity", "Locale " + CommonUtils.getLocation(this) + " Locale.US.getDisplayName() " + Locale.US.getDisplayName());
        // Runs after the force-fix flag is read, since in TRT3 mode it may clear that flag again.
        initCountdownTimer();
        showStopFixButton();
    }

    /**
     * The timer lasts 24 * 60 * 60 * 1000 = 86,400,000 ms; each update writes the remaining time
     * into tvOfferTimer, and finishing brings the fix button back.
     */
    private void initCountdownTimer() {
        // set timer
        countDownTimer = new StoredCountdownTimer(getApplicationContext(),
                getString(R.string.offer_duration_key), 24 * 60 * 60 * 1000L) {
            @Override
            protected void onUpdate(long toFinishTime) {
                updateTimerOnUiThread(toFinishTime, tvOfferTimer);
            }

            @Override
            public boolean onFinish() {
                showStopFixButton();
                return false;
            }
        };

        // Free users outside TRT3 get ads at once; free TRT3 users get them later from
        // initUIForTrt3, and while offer time remains their forced fix is cancelled.
        if (!isProVersion()) {
            if (!isTRT3()) {
                initAds();
            } else {
                if (countDownTimer.getTimeToFinish() > 0) {
                    needForceFixing = false;
                }
            }
        }
    }

    /**
     * A Cleaner passed under EXTRA_KEY_PROGRESS (showMnectar sends one to the app wall) lets the
     * gauge continue from earlier data; otherwise a new Cleaner starts.
     */
    private void initCleaner(Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_KEY_PROGRESS)) {
            cleaner = intent.getParcelableExtra(EXTRA_KEY_PROGRESS);
        } else {
            cleaner = new Cleaner();
        }
        cleaner.setCallback(cleanerCallback);
        setMainProgressValue(cleaner.getCurrentPerfomance());
    }

    /**
     * Only free users load the interstitial, early so it can be ready by the time the gamepad is
     * tapped; load failures are only logged, and showMnectar falls back to the app wall.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!isProVersion()) {
            //setup moPubInterstitial
            moPubInterstitial = new MoPubInterstitial(this, getString(R.string.mopub_interstitial_ads));
            moPubInterstitial.setInterstitialAdListener(new DefaultInterstitialAdListener() {
                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    super.onInterstitialFailed(interstitial, errorCode);
                    Log.v("WidgetActivity", "onInterstitialFailed = " + errorCode);
                }
            });
            moPubInterstitial.load();
        }
    }

    /**
     * Vibration is allowed only while the screen is in front, and onPause turns it off again. The
     * offer timer resumes only while time is left, since 0 means it has expired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkNeedActivate();
        if (mainCircleProgress != null) mainCircleProgress.setCanVibrate(true);
        if (countDownTimer != null && countDownTimer.getTimeToFinish() != 0) {
            countDownTimer.start();
        }
    }

    /**
     * Opens MainActivity only when the need_show_activation preference is true and isUnManaged()
     * also holds.
     */
    private void checkNeedActivate() {
        if (PrefUtil.getBoolean(getApplicationContext(), Config.PREFERENCE_NAME, "need_show_activation",
                false)) {
            if (isUnManaged()) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onPause() {
        if (mainCircleProgress != null) mainCircleProgress.setCanVibrate(false);
        super.onPause();
    }

    /**
     * The button starts as FIX_WITH_COUNTER in TRT3 mode and FIX otherwise; the gamepad is hidden
     * for pro users or when ads are turned off.
     */
    private void initUI() {
        mainCircleProgress = (MainCircleView) findViewById(R.id.main_circle_progress);
        btnStopFixWidget = (BtnStopFixWidget) findViewById(R.id.btn_fix);
        btnStopFixWidget.setOnClickListener(btnFixClickListener);
        if (isTRT3()) {
            btnStopFixWidget.setBtnState(BtnStopFixWidget.ButtonState.FIX_WITH_COUNTER);
        } else {
            btnStopFixWidget.setBtnState(BtnStopFixWidget.ButtonState.FIX);
        }
        btnGamepad = (ImageView) findViewById(R.id.btn_game_pad);
        btnGamepad.setOnClickListener(btnGamepadClickListener);

        btnGamepad.setVisibility(isProVersion() || TurnOffAdsUtils.isOffAds(getBaseContext()) ? View.GONE
                : View.VISIBLE);

        trt3BuyFixView = findViewById(R.id.trt3_buy_fix_view);
        ImageView ivTrt3Logo = (ImageView) findViewById(R.id.trt3_logo);
        ivTrt3Logo.setImageResource(R.drawable.trt_logo);
        stopFixBtnContainer = findViewById(R.id.stop_fix_btn_container);
        tvOfferTimer = (TextView) findViewById(R.id.tv_offer_timer);
        offerTitle = (TextView) findViewById(R.id.tv_offer_title);
        offerTitle.setTextColor(Color.WHITE);
    }


    private View.OnClickListener btnGamepadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showMnectar();
        }
    };

    /**
     * Each 50 ms run moves the icon from -10 px to 0; 10 reversing repeats give 11 runs, a shake
     * of about 550 ms.
     */
    private void animateGamepad() {
        if (btnGamepad != null && btnGamepad.getVisibility() == View.VISIBLE) {
            ObjectAnimator objectAnimator = ObjectAnimator
                    .ofFloat(btnGamepad, View.TRANSLATION_Y, -10, 0);

            objectAnimator.setDuration(50);
            objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
            objectAnimator.setRepeatCount(10);
            objectAnimator.start();
        }
    }

    /**
     * ObjectAnimator drives the "val" property of an Updater from the gauge's current progress to
     * endVal over 3000 ms, and every frame copies that value into the view.
     */
    private void setMainProgressValue(final float endVal) {
        float startVal = mainCircleProgress.getCurrentProgress();
        final Updater updater = new Updater();
        ObjectAnimator anim = ObjectAnimator.ofFloat(updater, "val", startVal, endVal);
        anim.setDuration(3000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = updater.getVal();
                mainCircleProgress.setProgress(val);
            }
        });
        anim.addListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting endVal directly leaves the gauge exactly at the target, whatever the
                // last frame's value was.
                mainCircleProgress.setProgress(endVal);
                animateGamepad();
                // The flag is cleared after startFixing so that later animations, such as those
                // started by cleanerCallback, do not start a second clean.
                if (needForceFixing) {
                    startFixing();
                    needForceFixing = false;
                }
            }

        });
        anim.start();
    }

    /**
     * Runs only when performance is at most 0.99 and the hint has never been marked as shown; the
     * timer lasts 2000 * 5 + 1000 = 11,000 ms and ticks about every 2000 ms.
     */
    private void showFullFixPopUpIfNeeded(Cleaner cleaner) {
        if (cleaner.getCurrentPerfomance() <= 0.99
                && !PrefUtil.getBoolean(this, "FUll_FIX_POPUP_PREF_CATEGORY",
                "FUll_FIX_POPUP_WAS_SHOWN", false)) {
            SpannableString textBold = getStyledTextForToast();
            final Toast toast = UIUtils.getStyledToast(getApplicationContext(), textBold);
            int countDownInterval = 2000;
            // 1 sec to show of loader
            int timeForHideToast = 1000;
            int timerTotalTime = countDownInterval * 5 + timeForHideToast;

            fullFixPopUpTimer = new CountDownTimer(timerTotalTime, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick shows the toast again and plays the button's progress animation,
                    // which hides itself when it ends; onFinish cancels the toast.
                    toast.show();
                    btnStopFixWidget.showProgress(new EndAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            btnStopFixWidget.hideProgress();
                        }
                    });
                }

                @Override
                public void onFinish() {
                    toast.cancel();
                }
            }.start();
        }
    }

    /**
     * Joins three strings and bolds the advanced word; indexOf finds the first match, so the bold
     * lands on the word only if it does not already appear inside the leading text.
     */
    private SpannableString getStyledTextForToast() {

        String tapTheButton = getString(R.string.tap_the_button);
        String advancedText = getString(R.string.advanced);
        String afterBtnText = getString(R.string.to_run_advanced_cleaning);
        String text = tapTheButton + advancedText + afterBtnText;

        SpannableString str = new SpannableString(text);
        str.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(advancedText),
                text.indexOf(advancedText) + advancedText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return str;
    }

    /**
     * Destroys any previous controller before creating a new one. The flag passed to showAdsBanner
     * is true only in TRT3 mode with zero fixes left and offer time remaining.
     */
    private void showBannerAds() {
        if (isNeedShowAds()) {
            ViewGroup bannerContainer = (ViewGroup) findViewById(R.id.adsContainer);
            if (adsController != null) {
                adsController.destroy();
            }
            adsController = new BaseAdsBannerStrategy(bannerContainer, getString(R.string.ads_banner_unit_id),
                    getString(R.string.ads_fb_banner),
                    getString(R.string.leadBolt_banner_code)) {
            };
            adsController.showAdsBanner(isTRT3()
                    && PromoProTRT3Activity.TRTFixUtils.getCount() == 0
                    && countDownTimer != null
                    && countDownTimer.getTimeToFinish() > 0);
        }
    }

    /**
     * Takes the ads loaded for provider 1 and keeps the holder in adsHolder for showMnectar, then
     * shows the banner.
     */
    private void initAds() {
        final List<Ad> apiaApps = new ArrayList<>();
        List<Ad> apiaGames = new ArrayList<>();
        adsHolder = KeeperApplication.get().getAdsLoader().getLoadedAds();
        LoadedAdsHolder.LoadedAds ads = adsHolder.getAdsForProvider(1);
        if (ads != null) {
            for (Ad ad : ads.getAds()) {
                switch (ad.getCategory()) {
                    case APP:
                        apiaApps.add(ad);
                        break;
                    case GAME:
                        apiaGames.add(ad);
                        break;
                }
            }
        }

        showBannerAds();
    }

    /**
     * Finishing in onStop means leaving the screen always ends this activity; the next launch goes
     * through onCreate again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (fullFixPopUpTimer != null)
            fullFixPopUpTimer.cancel();

        finish();
    }

    /**
     * Created on first use with the widget category, so every event from this screen shares that
     * category.
     */
    private EventSender getEventSender() {
        if (eventSender == null) {
            eventSender = EventSender.getInstance().setCategory(getString(R.string.category_widget));
        }
        return eventSender;
    }

    /**
     * Pro users always get the fix button. Free users with zero fixes and a running offer see the
     * buy panel instead, whose button opens the promo screen. Every free user then gets ads.
     */
    @Override
    public void initUIForTrt3(BillingProcessor bp) {
        if (isProVersion()) {
            showStopFixButton();
        } else {
            if (PromoProTRT3Activity.TRTFixUtils.getCount() == 0) {
                if (countDownTimer.getTimeToFinish() == 0) {
                    showStopFixButton();
                } else {
                    trt3BuyFixView.setVisibility(View.VISIBLE);
                    stopFixBtnContainer.setVisibility(View.GONE);
                    TextView btnEarnMoney = (TextView) findViewById(R.id.trt3_btn_earn_money);
                    btnEarnMoney.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToPromoProActivity();
                        }
                    });
                }
            } else {
                showStopFixButton();
            }
            initAds();
        }
    }

    /**
     * Also called when the offer timer finishes, so an expired offer swaps the buy panel back for
     * the fix button with the current fix count.
     */
    private void showStopFixButton() {
        stopFixBtnContainer.setVisibility(View.VISIBLE);
        btnStopFixWidget.setCounter(PromoProTRT3Activity.TRTFixUtils.getCount());
        trt3BuyFixView.setVisibility(View.GONE);
    }

    /**
     * Formats the remaining milliseconds into the offer_expired_in string; nothing is shown while
     * the view is null.
     */
    private void updateTimerOnUiThread(final long toFinishTime, final TextView tvOfferTimer) {

        if (tvOfferTimer != null) {
            tvOfferTimer.setText(getString(R.string.offer_expired_in, getFormattedTimer(toFinishTime)));
        }
    }

    /**
     * Shows the interstitial when it has loaded. Otherwise it opens the app wall, but only when
     * provider 1 has at least one ad, passing the cleaner so progress carries over, and closes
     * this screen with a slide transition; with no ads, a toast is shown.
     */
    private void showMnectar() {
        if (moPubInterstitial.isReady()) {
            moPubInterstitial.show();
        } else {
            Log.v("WidgetActivity", "MoPubInterstitial not ready");
            if (adsHolder != null
                    && adsHolder.getAdsForProvider(1) != null
                    && adsHolder.getAdsForProvider(1).getAds() != null
                    && adsHolder.getAdsForProvider(1).getAds().size() > 0) {
                getEventSender().sendGamepadClick();
                Intent intent = new Intent(this, AppWallWidgetActivity.class);
                if (cleaner != null) intent.putExtra(EXTRA_KEY_PROGRESS, cleaner);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                Toast.makeText(this, getString(R.string.no_ads), Toast.LENGTH_SHORT).show();
            }
        }

    }

}
