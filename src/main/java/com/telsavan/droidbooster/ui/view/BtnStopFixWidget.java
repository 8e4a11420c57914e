/*
 * Builds a widget form of the round fix button. A sub label is pinned to the bottom, and above it
 * a container stacks a scalable, spinnable ring, a background circle, an inflated layout holding
 * the main label and counter, and an icon. setBtnState stores one of four states, and updBtnState
 * sets each view's visibility, the ring drawable and the label color. It then grows the ring (FIX,
 * FIX_WITH_COUNTER), shrinks it (ADVANCED) or spins it (FIXING). The counter row shows only in
 * FIX_WITH_COUNTER with a non-zero count; both setCounter and the state change check this, so they
 * can be called in either order.
 */
package com.telsavan.droidbooster.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavan.droidbooster.R;

public class BtnStopFixWidget extends RelativeLayout {

    /**
     * There is no stop state. The field starts at FIX, but the ring is built with the pause
     * drawable until setBtnState is called.
     */
    public enum ButtonState {FIX, FIXING, ADVANCED, FIX_WITH_COUNTER};

    private TextView btnText;

    private TextView btnSubText;

    private ImageView btnCircleProgress;
    private ImageView bntCircleBg;
    private ButtonState currentButtonState = ButtonState.FIX;
    private LinearLayout layoutFreeRemains;
    private ObjectAnimator rotateAnimation;
    private boolean isProgressRotating = false;
    private boolean isProgressShowing = false;

    private ImageView btnImgIcon;

    /**
     * Part of the inflated counter layout. It is toggled on its own, so the main label in that
     * same layout stays visible.
     */
    private View counterContainer;

    public BtnStopFixWidget(Context context) {
        super(context);
        initUI(context);
    }

    public BtnStopFixWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public BtnStopFixWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }

    /**
     * The sub label is added first and given an id, so the container can be placed ABOVE it. The
     * container then fills the remaining space and centers the ring stack.
     */
    public void initUI(Context context) {

        btnSubText = initBtnSubText(context);
        btnSubText.setId(android.R.id.text1);
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        textLayoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        btnSubText.setLayoutParams(textLayoutParams);
        btnSubText.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(btnSubText);

        RelativeLayout container = new RelativeLayout(context);
        container.setId(android.R.id.content);
        // FILL_PARENT together with ABOVE makes the container take all the height the sub label
        // leaves.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        layoutParams.addRule(ABOVE, btnSubText.getId());
        container.setLayoutParams(layoutParams);

        btnCircleProgress = initCircleProgress(context);
        bntCircleBg = initBntCircleBg(context);
        btnText = initBtnText(context);
        btnImgIcon = initBtnImgIconImageView(context);
        layoutFreeRemains = initCounterLayout(context);

        container.addView(btnCircleProgress);
        container.addView(bntCircleBg);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT, TRUE);
        // The counter layout gets explicit centering params because it was inflated without a
        // parent.
        container.addView(layoutFreeRemains, params);
        // setBtnText and the state code use this label inside the inflated counter layout. It can
        // only be looked up after that layout is built.
        btnText = (TextView) layoutFreeRemains.findViewById(R.id.fix_btn_text);
        counterContainer = layoutFreeRemains.findViewById(R.id.counter_container);
        // Added last, so the icon is drawn above the ring, the background and the labels.
        container.addView(btnImgIcon);

        addView(container);
    }

    private LinearLayout initCounterLayout(Context context) {
        return (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_counter_widget, null);
    }


    private ImageView initCircleProgress(Context context) {
        ImageView res = new ImageView(context);
        res.setLayoutParams(getCenteredLayoutParams());
        res.setScaleX(0.7f);
        res.setScaleY(0.7f);
        res.setImageResource(R.drawable.circle_progress_pause);
        return res;
    }

    private ImageView initBntCircleBg(Context context) {
        ImageView res = new ImageView(context);
        res.setLayoutParams(getCenteredLayoutParams());
        res.setImageResource(R.drawable.circle_background);
        res.setDuplicateParentStateEnabled(true); // enables pressed state to apply to inner imageview
        return res;
    }

    private ImageView initBtnImgIconImageView(Context context) {
        ImageView res = new ImageView(context);
        res.setLayoutParams(getCenteredLayoutParams());
        res.setImageResource(R.drawable.ic_advanced_fix);
        res.setDuplicateParentStateEnabled(true); // enables pressed state to apply to inner imageview
        return res;
    }


    private TextView initBtnText(Context context) {
        TextView tv = new OxygenBoldTextView(context);
        tv.setLayoutParams(getCenteredLayoutParams());
        tv.setTextColor(context.getResources().getColor(R.color.c_btn_text_fix));
        tv.setTextSize(20);
        return tv;
    }

    private TextView initBtnSubText(Context context) {
        TextView tv = new OxygenBoldTextView(context);
        tv.setText(context.getString(R.string.btn_fix_advanced));
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(12);
        return tv;
    }

    public void setBtnText(String s) {
        btnText.setText(s);
    }

    /**
     * Updates the counter text and rechecks its visibility at once. A count changed while in
     * FIX_WITH_COUNTER shows or hides the counter immediately; in any other state it stays hidden.
     */
    public void setCounter(int count) {
        this.count = count;
        TextView counterText = (TextView) layoutFreeRemains.findViewById(R.id.counter_text);
        counterText.setText(String.valueOf(count));
        updateLayoutFreeRemainsState(count);
    }

    public void setBtnTextSize(int size) {
        btnText.setTextSize(size);
    }

    public void setBtnState(ButtonState btnState) {
        currentButtonState = btnState;
        updBtnState(getContext());
    }

    /**
     * Each case sets every visibility itself, so the result doesn't depend on the previous state.
     * The label color is reset in each case because FIXING switches it to the fixing color.
     */
    private void updBtnState(Context context) {
        switch (currentButtonState) {
            case FIX:
                btnText.setVisibility(VISIBLE);
                btnSubText.setVisibility(GONE);
                btnImgIcon.setVisibility(GONE);
                bntCircleBg.setVisibility(VISIBLE);
                btnCircleProgress.setImageResource(R.drawable.circle_progress_fix);
                btnText.setTextColor(context.getResources().getColor(R.color.c_btn_text_fix));
                showProgress();
                setBtnText(context.getString(R.string.btn_fix_fix));
                stopProgressRotation();
                counterContainer.setVisibility(GONE);
                break;
            // Hides the background circle and spins the fixing ring. The ring's scale is left as
            // the previous state's animation set it.
            case FIXING:
                btnText.setVisibility(VISIBLE);
                btnSubText.setVisibility(GONE);
                btnImgIcon.setVisibility(GONE);
                bntCircleBg.setVisibility(INVISIBLE);
                btnText.setTextColor(context.getResources().getColor(R.color.c_widget_btn_fixing_text));
                starProgressRotation();
                btnCircleProgress.setImageResource(R.drawable.circle_progress_fixing);
                setBtnText(context.getString(R.string.btn_fix_fixing));
                counterContainer.setVisibility(GONE);
                break;

            // Unlike FIX, this case sets no label text, so the label keeps its earlier text.
            // Counter visibility follows count.
            case FIX_WITH_COUNTER:
                btnText.setVisibility(VISIBLE);
                btnSubText.setVisibility(GONE);
                btnImgIcon.setVisibility(GONE);
                bntCircleBg.setVisibility(VISIBLE);
                btnCircleProgress.setImageResource(R.drawable.circle_progress_fix);
                btnText.setTextColor(context.getResources().getColor(R.color.c_btn_text_fix));
                showProgress();
                stopProgressRotation();
                updateLayoutFreeRemainsState(count);
                break;

            // Shows the icon and sub label in place of the main label, and shrinks the ring to 0.7
            // with the fix drawable.
            case ADVANCED:
                btnText.setVisibility(GONE);
                btnSubText.setVisibility(VISIBLE);
                btnImgIcon.setVisibility(VISIBLE);
                bntCircleBg.setVisibility(VISIBLE);
                btnText.setTextColor(context.getResources().getColor(R.color.c_btn_text_fix));
                btnCircleProgress.setImageResource(R.drawable.circle_progress_fix);
                hideProgress();
                stopProgressRotation();
                counterContainer.setVisibility(GONE);
                break;
        }
    }

    private void updateLayoutFreeRemainsState(int count) {
        // Both checks are needed because setCounter calls this in any state. Count 5 in FIX stays
        // hidden, count 5 in FIX_WITH_COUNTER shows, and count 0 hides in every state.
        if (count == 0 || currentButtonState != ButtonState.FIX_WITH_COUNTER) {
            counterContainer.setVisibility(GONE);
        } else {
            counterContainer.setVisibility(VISIBLE);
        }
    }

    private int count = 0;

    public ButtonState getButtonState() {
        return currentButtonState;
    }

    private LayoutParams getCenteredLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        return layoutParams;
    }

    private ObjectAnimator initRotationAnimator() {
        // Spins the ring to 360 degrees every 1000 ms, forever, at constant speed. It is built on
        // the first rotating state.
        rotateAnimation = ObjectAnimator.ofFloat(btnCircleProgress, View.ROTATION, 360);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

    public void starProgressRotation() {
        if (!isProgressRotating) {
            isProgressRotating = true;
            if (rotateAnimation == null) {
                rotateAnimation = initRotationAnimator();
            }
            rotateAnimation.start();
        }
    }

    public void stopProgressRotation() {
        // Cancel leaves the ring at its current angle, and the flag makes the call a no-op when
        // the ring isn't spinning.
        if (isProgressRotating) {
            isProgressRotating = false;
            rotateAnimation.cancel();
        }
    }

    /**
     * Grows the ring to full size over 1000 ms. Any listener goes on the X animator only; Y runs
     * alongside it with the same duration.
     */
    public void showProgress(Animator.AnimatorListener animatorListener) {
        isProgressShowing = true;
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(btnCircleProgress, View.SCALE_X, 1);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(btnCircleProgress, View.SCALE_Y, 1);
        objectAnimatorX.setDuration(1000);
        objectAnimatorY.setDuration(1000);
        if (animatorListener != null) objectAnimatorX.addListener(animatorListener);
        objectAnimatorX.start();
        objectAnimatorY.start();
    }

    public void showProgress() {
        showProgress(null);
    }

    /**
     * Shrinks the ring to 0.7 over 1000 ms, so the ring stays visible at a smaller size.
     */
    public void hideProgress(Animator.AnimatorListener animatorListener) {
        isProgressShowing = false;
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(btnCircleProgress, View.SCALE_X, 0.7f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(btnCircleProgress, View.SCALE_Y, 0.7f);
        objectAnimatorX.setDuration(1000);
        objectAnimatorY.setDuration(1000);
        if (animatorListener != null) objectAnimatorX.addListener(animatorListener);
        objectAnimatorX.start();
        objectAnimatorY.start();
    }

    public void hideProgress() {
        hideProgress(null);
    }
}
