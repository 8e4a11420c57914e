/*
 * Drives the scan screen's entry and exit animations on views looked up from the MainActivity
 * layout. start fades the main layout in over one second after a one-second delay. Only when that
 * fade ends do the stop/fix button begin its rotating progress and the circle text view its
 * progress animation. Progress values then arrive through setCircleAnimTextViewProgress, and
 * startStep1 fades the back layout out before handing control back to the activity's startStep2.
 */
package com.telsavan.droidbooster.ui.statecontrollers;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.MainActivity;
import com.telsavan.droidbooster.ui.view.BtnStopFix;
import com.telsavan.droidbooster.ui.view.CircleAnimTextView;
import com.telsavan.droidbooster.utils.Updater;

public class ScanStateController {

    private final View mainlay;
    private View backlay;

    private CircleAnimTextView circleAnimTextView;
    private BtnStopFix btnStopFix;
    private MainActivity activity;
    private Updater updater = new Updater();

    public ScanStateController(MainActivity activity) {
        this.activity = activity;
        // Views are looked up once, at construction, so the activity's content view must already
        // be set; the casts assume these ids point at the custom view types.
        mainlay = activity.findViewById(R.id.mainlay);
        backlay = activity.findViewById(R.id.backlay);
        btnStopFix = (BtnStopFix) activity.findViewById(R.id.btnStopFix);
        circleAnimTextView = (CircleAnimTextView) activity.findViewById(R.id.circletextView);
    }

    public void start() {
        mainlay.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1f);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Progress visuals start only after the fade completes, about two seconds after
                // start: a one-second start offset plus a one-second duration.
                afterAnimate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnim.setDuration(1000);
        alphaAnim.setStartOffset(1000);
        mainlay.startAnimation(alphaAnim);

    }

    private void afterAnimate() {
        btnStopFix.showProgress();
        btnStopFix.starProgressRotation();
        circleAnimTextView.showAnimProgress();
    }


    public void setCircleAnimTextViewProgress(int progress) {
        circleAnimTextView.setPercentage(progress);
        // Only an exact value of 100 calls finishAnim; every other value just updates the shown
        // percentage.
        if (progress == 100) {
            circleAnimTextView.finishAnim();
        }
    }

    public void startStep1() {
        // Total time before startStep2 runs is about 2.5 s: the 1000 ms post delay, then a 500 ms
        // start offset, then a 1000 ms fade.
        backlay.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
                alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        activity.startStep2();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                alphaAnim.setDuration(1000);
                alphaAnim.setStartOffset(500);
                // Keeps the back layout at alpha 0 after the animation ends; without it the view
                // would snap back to fully opaque, because the animation never changes its
                // visibility.
                alphaAnim.setFillAfter(true);
                backlay.startAnimation(alphaAnim);

            }
        }, 1000);
    }
}
