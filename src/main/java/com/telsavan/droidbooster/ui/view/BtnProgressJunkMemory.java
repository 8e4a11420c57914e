/*
 * Composite button that shows a byte count as text and as a wheel arc, with a themed icon label
 * and a background image that can fade. It inflates its child layout and keeps references to the
 * children. Callers set a maximum with setMaxProgress before calling either progress setter.
 * setCurrentProgress maps bytes onto 0 to 270 wheel units. setCurrentProgressAnimated counts from
 * the stored value to a target in 100 linear ticks over 1500 ms, removes the click listener while
 * it runs and restores the last non-null one afterwards.
 */
package com.telsavan.droidbooster.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.utils.EndAnimationListener;
import com.telsavan.droidbooster.utils.UIUtils;
import com.telsavan.droidbooster.utils.Updater;

public class BtnProgressJunkMemory extends RelativeLayout {

    public enum BtnState{JUNK, MEMORY};

    private ImageView btnBg;
    private ProgressWheel progress;
    private TextView textSizeValue;
    private TextView textSizeUnits;
    private TextView iconText;

    /**
     * -1 means the maximum has not been set; setMaxProgress never stores less than 1, so the
     * divisor in setCurrentProgress is never 0.
     */
    private long maxProgressByte = -1;
    /**
     * The last value shown, and the starting point for setCurrentProgressAnimated.
     */
    private long currentProgressByte;

    /**
     * Holds the last non-null listener so it can be reattached after an animated update.
     */
    private View.OnClickListener onClickListener;

    public BtnProgressJunkMemory(Context context) {
        super(context);
        initUi(context);
    }

    public BtnProgressJunkMemory(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context);
    }

    public BtnProgressJunkMemory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi(context);
    }

    private void initUi(Context context){
        inflate(context, R.layout.view_btn_progress_bordered, this);

        btnBg = (ImageView)findViewById(R.id.btn_bg);
        progress = (ProgressWheel)findViewById(R.id.progress);
        textSizeValue = (TextView)findViewById(R.id.text_size);
        textSizeUnits = (TextView)findViewById(R.id.text_sizeUnits);
        iconText = (TextView)findViewById(R.id.icon_text);
    }

    public void setBtnState(BtnState btnState){
        switch (btnState){
            case JUNK:
                // Resolved from a theme attribute, so the icon follows the active theme.
                int drawable = UIUtils.getAttrResId(getContext(), R.attr.ic_junk);
                iconText.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
                iconText.setText(getContext().getString(R.string.title_junk));
                break;
            case MEMORY:
                // drawable reuses the variable declared in the JUNK case, since both cases share
                // the switch block's scope.
                drawable = UIUtils.getAttrResId(getContext(), R.attr.ic_memory);
                iconText.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
                iconText.setText(getContext().getString(R.string.title_memory));
                break;
        }
    }

    public void showBg(){
        showBg(null);
    }

    public void hideBg(){
        hideBg(null);
    }

    public void showBg(Animator.AnimatorListener listener){
        // Always fades from 0 to 1 over 500 ms, whatever the current alpha.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(btnBg, View.ALPHA,  0, 1).setDuration(500);
        if (listener != null)
            objectAnimator.addListener(listener);
        objectAnimator.start();
    }

    public void hideBg(Animator.AnimatorListener listener){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(btnBg, View.ALPHA, 1, 0).setDuration(500);
        if (listener != null)
            objectAnimator.addListener(listener);
        objectAnimator.start();
    }

    public void showIcon(){
        showIcon(null);
    }

    public void showIcon(Animator.AnimatorListener listener){
        AnimatorSet iconTextSet = new AnimatorSet();
        // The label slides up from 150 px below while fading in; the set's 1000 ms duration
        // overrides the children's durations.
        iconTextSet.playTogether(
            ObjectAnimator.ofFloat(iconText, View.TRANSLATION_Y, 150f, 0),
            ObjectAnimator.ofFloat(iconText, View.ALPHA, 0, 1)
        );
        iconTextSet.setTarget(iconText);
        if (listener != null)
            iconTextSet.addListener(listener);
        iconTextSet.setDuration(1000).start();
    }

    public void setCurrentProgress(long currentProgressByte, boolean updateProgressWheel){
        if (maxProgressByte == -1)
            new Exception("call setMaxProgress before setCurrentProgress");
        else {
            // Long arithmetic multiplies before dividing: max 1000 and current 250 give 270 * 250
            // / 1000 = 67.
            int percentage = (int)(270*currentProgressByte/maxProgressByte);
            this.currentProgressByte = currentProgressByte;
            // At 0 or above 270 the wheel keeps its previous arc, but the text below is still
            // updated.
            if (updateProgressWheel && percentage > 0 && percentage <= 270)
                progress.setProgress(percentage);
            textSizeValue.setText(UIUtils.byteCountToDisplaySizeValue(currentProgressByte));
            textSizeUnits.setText(UIUtils.byteCountToDisplaySizeUnits(currentProgressByte));
        }
    }

    public void setTextVisibitity(final boolean isVisible){
        float start = isVisible ? 0 : 1;
        float end = isVisible ? 1 : 0;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
            ObjectAnimator.ofFloat(textSizeUnits, View.ALPHA, start, end),
            ObjectAnimator.ofFloat(textSizeValue, View.ALPHA, start, end)
        );
        // Visibility changes only at the end so the fade stays visible; GONE also removes the
        // texts from layout.
        set.setDuration(500).addListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                textSizeUnits.setVisibility(isVisible ? VISIBLE : GONE);
                textSizeValue.setVisibility(isVisible ? VISIBLE : GONE);
            }
        });
        set.start();
    }
    public void setCurrentProgressAnimated(long currentProgressByte, final boolean needHideBg){
        if (maxProgressByte == -1)
            new Exception("call setMaxProgress before setCurrentProgress");
        else {
            // Equal values give increase false, step 0 and remainder 0, so the animation runs
            // without changing anything.
            final boolean increase = this.currentProgressByte < currentProgressByte;
            // Whole bytes per tick across 100 ticks. A change of 1050 bytes gives step 10, and
            // the remainder of 50 is applied at the end.
            final long step = Math.abs(currentProgressByte-this.currentProgressByte)/100;
            final long remainder = Math.abs(currentProgressByte-this.currentProgressByte)%100;
            final Updater updater = new Updater();
            // intVal runs 0 to 100 when counting up and 100 to 0 when counting down; each unit is
            // one tick of step bytes.
            ObjectAnimator o = ObjectAnimator.ofInt(updater, "intVal", increase ? 0 : 100, increase ? 100 : 0);
            // Seeding the previous value with the start value makes the first frame's delta count
            // from the start.
            updater.setIntPrevVal(increase ? 0 : 100);
            o.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentVal = updater.getIntVal();
                    int prevVal = updater.getIntPrevVal();
                    // A frame can skip several ticks, so the byte change is step times the
                    // distance moved, e.g. step 10, prev 3, current 7 adds 40; currentProgressByte
                    // is updated by setCurrentProgress, so the changes add up.
                    updater.setIntPrevVal(currentVal);
                    long result = increase ?
                            BtnProgressJunkMemory.this.currentProgressByte + (step*currentVal - step*prevVal) :
                            BtnProgressJunkMemory.this.currentProgressByte - (step*prevVal - step*currentVal);
                    setCurrentProgress(result, true);
                }
            });
            o.addListener(new ObjectAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Passing null detaches the listener from the view, while the override keeps
                    // the stored field for restoring.
                    setOnClickListener(null);
                    if (needHideBg) {
                        hideBg();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Applies the ticks the last update frame did not reach, up to 100 when
                    // increasing and down to 0 when decreasing, and the remainder.
                    long result = increase ?
                            BtnProgressJunkMemory.this.currentProgressByte +  (100*step - step*updater.getIntPrevVal()) + remainder :
                            BtnProgressJunkMemory.this.currentProgressByte - (step*updater.getIntPrevVal()) - remainder;
                    // Example: 1050 bytes up with the last frame at 98 adds 10 * (100 - 98) + 50 =
                    // 70.
                    setCurrentProgress(result, true);
                    if (needHideBg) {
                        showBg();
                    }
                    // Reattaches the listener that was saved before the animation started.
                    setOnClickListener(onClickListener);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // The linear interpolator spaces the ticks evenly over the 1500 ms.
            o.setDuration(1500);
            o.setInterpolator(new LinearInterpolator());
            o.start();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Null reaches super, but the override never replaces the stored listener with null.
        super.setOnClickListener(onClickListener);
        if (onClickListener != null)
            this.onClickListener = onClickListener;
    }

    public void setMaxProgress(long maxProgressByte){
        // 0 and negative values become 1.
        if (maxProgressByte < 1)this.maxProgressByte = 1;
        else this.maxProgressByte = maxProgressByte;

    }
}
