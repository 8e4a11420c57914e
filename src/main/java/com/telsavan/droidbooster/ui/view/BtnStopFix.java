/*
 * Builds a round button from four stacked children: a progress ring, a background circle, a label
 * and a counter layout, all inside a RelativeLayout. setBtnState stores the new state, then
 * updBtnState re-skins the button. Depending on the state, it either spins the ring with the pause
 * or fix drawable, or shrinks the ring and regrows it with the fix drawable once keepsFixRing
 * allows. isProgressRotating guards the shared rotation animator, so repeated start or stop calls
 * are harmless. The count set by setCounter is read later by the FIX_WITH_COUNTER state.
 */
package com.telsavan.droidbooster.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.utils.EndAnimationListener;

public class BtnStopFix extends RelativeLayout {

    /**
     * States that setBtnState accepts. For each one, updBtnState chooses the background, ring
     * drawable, rotation, scale animation and label, without looking at the state that came
     * before.
     */
    public enum ButtonState {STOP, FIX, CLEAN, STOPCLEAN, FIXING, NONE, HIDE, FIX_WITH_COUNTER};

    private TextView btnText;
    private ImageView btnCircleProgress;
    private ImageView bntCircleBg;
    /**
     * Starts as STOP to match the pause ring and start label the children are built with. No
     * animation runs until setBtnState is called.
     */
    private ButtonState currentButtonState = ButtonState.STOP;
    private LinearLayout layoutFreeRemains;
    /**
     * Created on first use by starProgressRotation and reused afterwards. It stays null until a
     * rotating state is first set.
     */
    private ObjectAnimator rotateAnimation;
    /**
     * Keeps repeated rotating states from restarting the spin, and makes stopping while idle a
     * no-op.
     */
    private boolean isProgressRotating = false;
    private boolean isProgressShowing = false;

    /**
     * initBtnText and initCounterLayout read this, so it must already hold its final value
     * (resource default, then XML override) before they run.
     */
    private int btnTextColor = 0;

    /**
     * Not constants: initUI may replace each id with one taken from XML attributes. The value
     * shown here is kept when the attribute is absent.
     */
    private int DRAWABLE_RES_ID_CIRCLE_PROGRESS_FIX = R.drawable.circle_progress_fix;
    private int DRAWABLE_RES_ID_CIRCLE_PROGRESS_STOP = R.drawable.circle_progress_pause;
    private int DRAWABLE_RES_ID_CIRCLE_BG_FIXING = R.drawable.circle_background_arc_new;
    private int DRAWABLE_RES_ID_CIRCLE_BG = R.drawable.circle_background;

    public BtnStopFix(Context context) {
        super(context);
        initUI(context, null);
    }

    public BtnStopFix(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context, attrs);
    }

    public BtnStopFix(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context, attrs);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    /**
     * Attributes are parsed first because the child builders below read the drawable ids and the
     * text color. Children are added in this order so the ring is drawn under the background
     * circle, the label above both, and the counter layout last.
     */
    public void initUI(Context context, AttributeSet attrs) {
        btnTextColor = context.getResources().getColor(R.color.c_btn_text_fix);

        if (attrs != null) {
            // parse attributes
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomButtonStopFix, -1, 0);
            try {
                // getResourceId and getColor return the passed-in current value when an attribute
                // is missing, so a layout may set any subset of them.
                DRAWABLE_RES_ID_CIRCLE_PROGRESS_FIX = typedArray.getResourceId(R.styleable.CustomButtonStopFix_drawableCircleProgressFix, DRAWABLE_RES_ID_CIRCLE_PROGRESS_FIX);
                DRAWABLE_RES_ID_CIRCLE_PROGRESS_STOP = typedArray.getResourceId(R.styleable.CustomButtonStopFix_drawableCircleProgressStop, DRAWABLE_RES_ID_CIRCLE_PROGRESS_STOP);
                DRAWABLE_RES_ID_CIRCLE_BG_FIXING = typedArray.getResourceId(R.styleable.CustomButtonStopFix_drawableCircleBgFixing, DRAWABLE_RES_ID_CIRCLE_BG_FIXING);
                DRAWABLE_RES_ID_CIRCLE_BG = typedArray.getResourceId(R.styleable.CustomButtonStopFix_drawableCircleBg, DRAWABLE_RES_ID_CIRCLE_BG);
                btnTextColor = typedArray.getColor(R.styleable.CustomButtonStopFix_colorBtnText, btnTextColor);

            } finally {
                // release the TypedArray so that it can be reused.
                typedArray.recycle();
            }
        }

        btnCircleProgress = initCircleProgress(context);
        bntCircleBg = initBntCircleBg(context);
        btnText = initBtnText(context);
        layoutFreeRemains = initCounterLayout(context);
        // Stays hidden until FIX_WITH_COUNTER runs with a non-zero count.
        layoutFreeRemains.setVisibility(GONE);

        addView(btnCircleProgress);
        addView(bntCircleBg);
        addView(btnText);
        addView(layoutFreeRemains);
    }


    /**
     * Starts at 0.7 scale, the same size hideProgress shrinks to, so the first showProgress grows
     * the ring from the small size.
     */
    private ImageView initCircleProgress(Context context) {
        ImageView res = new ImageView(context);
        res.setLayoutParams(getCenteredLayoutParams());
        res.setScaleX(0.7f);
        res.setScaleY(0.7f);
        res.setImageResource(DRAWABLE_RES_ID_CIRCLE_PROGRESS_STOP);
        return res;
    }

    private ImageView initBntCircleBg(Context context) {
        ImageView res = new ImageView(context);
        res.setLayoutParams(getCenteredLayoutParams());
        res.setImageResource(DRAWABLE_RES_ID_CIRCLE_BG);
        res.setDuplicateParentStateEnabled(true); // enables pressed state to apply to inner imageview
        return res;
    }

    private TextView initBtnText(Context context) {
        // Starts with the start label to match the initial STOP state.
        TextView tv = new OxygenBoldTextView(context);
        tv.setLayoutParams(getCenteredLayoutParams());
        tv.setText(context.getString(R.string.btn_fix_start));
        tv.setTextColor(btnTextColor);
        tv.setTextSize(20);
        return tv;
    }

    private LinearLayout initCounterLayout(Context context) {
        // Inflated without a parent, so addView in initUI supplies its layout params.
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_counter, null);
        // The counter number, the free label and the divider stroke all take btnTextColor, so they
        // match the button label.
        TextView tvCounter = (TextView) layout.findViewById(R.id.counter_text);
        tvCounter.setTextColor(btnTextColor);
        TextView tvFree = (TextView) layout.findViewById(R.id.counter_text_free);
        tvFree.setTextColor(btnTextColor);
        View stroke = layout.findViewById(R.id.counter_stroke);
        stroke.setBackgroundColor(btnTextColor);
        return layout;
    }

    public void setBtnText(String s) {
        btnText.setText(s);
    }

    public void setBtnTextSize(int size) {
        btnText.setTextSize(size);
    }

    /**
     * The state is stored before updBtnState runs. Animation listeners read it later through
     * keepsFixRing when they fire, so they always see the latest state.
     */
    public void setBtnState(ButtonState btnState) {
        currentButtonState = btnState;
        updBtnState(getContext());
    }

    /**
     * Only stores the count and sets its text; the counter's visibility changes on the next
     * setBtnState(FIX_WITH_COUNTER), which reads count. Call this before setting that state.
     */
    public void setCounter(int count) {
        this.count = count;
        TextView counterText = (TextView) layoutFreeRemains.findViewById(R.id.counter_text);
        counterText.setText(String.valueOf(count));
    }

    private void updateLayoutFreeRemainsState(int count) {
        // Zero hides the counter. Any other value, negative included, shows it.
        if (count == 0) {
            layoutFreeRemains.setVisibility(GONE);
        } else {
            layoutFreeRemains.setVisibility(VISIBLE);
        }
    }

    private int count = 0;

    /**
     * False once a later STOP, STOPCLEAN or HIDE has been set, whose ring the end of an earlier
     * shrink must not swap back to the fix drawable or regrow.
     */
    private boolean keepsFixRing() {
        return currentButtonState != ButtonState.STOP && currentButtonState != ButtonState.STOPCLEAN
                && currentButtonState != ButtonState.HIDE;
    }

    /**
     * The background is chosen first for every state: FIXING and HIDE use the arc background, and
     * all other states use the plain circle. The switch then sets the ring, rotation, label and
     * counter.
     */
    private void updBtnState(Context context) {
        if (currentButtonState == ButtonState.FIXING || currentButtonState == ButtonState.HIDE) {
            bntCircleBg.setImageResource(DRAWABLE_RES_ID_CIRCLE_BG_FIXING);
        } else {
            bntCircleBg.setImageResource(DRAWABLE_RES_ID_CIRCLE_BG);
        }
        switch (currentButtonState) {
            case FIX:
                // The ring shrinks to 0.7 over 1000 ms, then swaps to the fix drawable and grows
                // back to 1, unless STOP, STOPCLEAN or HIDE was set meanwhile. The drawable
                // therefore changes while the ring is small. The listener sits on the X animator,
                // and Y runs alongside it with the same duration.
                hideProgress(new EndAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (keepsFixRing()) {
                            btnCircleProgress.setImageResource(DRAWABLE_RES_ID_CIRCLE_PROGRESS_FIX);
                            showProgress();
                        }
                    }
                });
                setBtnText(context.getString(R.string.btn_fix_fix));
                stopProgressRotation();
                layoutFreeRemains.setVisibility(GONE);
                break;
            // Runs the same ring sequence as FIX. With count 3, the label gets a trailing newline
            // and the counter shows 3. With count 0, the label is plain and the counter is hidden.
            case FIX_WITH_COUNTER:
                hideProgress(new EndAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (keepsFixRing()) {
                            btnCircleProgress.setImageResource(DRAWABLE_RES_ID_CIRCLE_PROGRESS_FIX);
                            showProgress();
                        }
                    }
                });
                stopProgressRotation();
                if (count == 0) {
                    setBtnText(getContext().getString(R.string.btn_fix_fix));
                } else {
                    setBtnText(getContext().getString(R.string.btn_fix_fix) + "\n");
                }
                updateLayoutFreeRemainsState(count);
                break;
            // Sets the fix ring at once and spins it without touching the scale, so the ring keeps
            // whatever size the last show or hide animation left.
            case FIXING:
                starProgressRotation();
                btnCircleProgress.setImageResource(DRAWABLE_RES_ID_CIRCLE_PROGRESS_FIX);
                setBtnText(context.getString(R.string.btn_fix_fixing));
                layoutFreeRemains.setVisibility(GONE);
                break;

            // Switches straight to the pause ring and spins it; the scale is left to any animation
            // still running.
            case STOP:
                starProgressRotation();
                btnCircleProgress.setImageResource(DRAWABLE_RES_ID_CIRCLE_PROGRESS_STOP);
                setBtnText(context.getString(R.string.btn_fix_start));
                layoutFreeRemains.setVisibility(GONE);
                break;

            case CLEAN:
                hideProgress(new EndAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (keepsFixRing()) {
                            btnCircleProgress.setImageResource(DRAWABLE_RES_ID_CIRCLE_PROGRESS_FIX);
                            showProgress();
                        }
                    }
                });
                setBtnText(context.getString(R.string.btn_fix_clean));
                stopProgressRotation();
                layoutFreeRemains.setVisibility(GONE);
                break;

            // Looks the same as STOP: pause ring, spin and start label.
            case STOPCLEAN:
                starProgressRotation();
                btnCircleProgress.setImageResource(DRAWABLE_RES_ID_CIRCLE_PROGRESS_STOP);
                setBtnText(context.getString(R.string.btn_fix_start));
                layoutFreeRemains.setVisibility(GONE);
                break;

            // A duration of 0 snaps the ring to 0.7 at once. The ring stays small with an empty
            // label, since the listener does nothing.
            case HIDE:
                hideProgress(new EndAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // do nothing - just hide button
                    }
                }, 0);
                setBtnText("");
                stopProgressRotation();
                layoutFreeRemains.setVisibility(GONE);
                break;

            // The ring behaves as in FIX. The label is a single space rather than the empty string
            // HIDE uses.
            case NONE:
                hideProgress(new EndAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (keepsFixRing()) {
                            btnCircleProgress.setImageResource(DRAWABLE_RES_ID_CIRCLE_PROGRESS_FIX);
                            showProgress();
                        }
                    }
                });
                setBtnText(" ");
                stopProgressRotation();
                layoutFreeRemains.setVisibility(GONE);
        }
    }

    public ButtonState getButtonState() {
        return currentButtonState;
    }

    private LayoutParams getCenteredLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        return layoutParams;
    }

    /**
     * Spins the ring to 360 degrees every 1000 ms, repeating forever at constant speed because of
     * the linear interpolator.
     */
    private ObjectAnimator initRotationAnimator() {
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

    /**
     * Cancel leaves the ring at whatever angle it had reached; it is not reset to 0.
     */
    public void stopProgressRotation() {
        if (isProgressRotating) {
            isProgressRotating = false;
            rotateAnimation.cancel();
        }
    }

    /**
     * Grows the ring from its current scale to full size over 1000 ms. The listener goes only on
     * the X animator; Y starts right after it with the same duration.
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
     * Shrinks the ring to 0.7 over 1000 ms. The ring never goes below that size, so a hidden ring
     * is still drawn, only smaller.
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

    /**
     * The same shrink with a caller-chosen duration. HIDE passes 0 to jump straight to 0.7.
     */
    public void hideProgress(Animator.AnimatorListener animatorListener, long duration) {
        isProgressShowing = false;
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(btnCircleProgress, View.SCALE_X, 0.7f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(btnCircleProgress, View.SCALE_Y, 0.7f);
        objectAnimatorX.setDuration(duration);
        objectAnimatorY.setDuration(duration);
        if (animatorListener != null) objectAnimatorX.addListener(animatorListener);
        objectAnimatorX.start();
        objectAnimatorY.start();
    }


}
