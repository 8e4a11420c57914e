/*
 * Flashes a white radial glow over the view that brightens and then fades over 800 ms while the
 * device vibrates for the same time. blinkAndVibrate starts an ObjectAnimator that drives
 * animProgress from 0 to 2 through its property setter. Every animation update posts message 12 to
 * a Handler, which invalidates, and onDraw turns the current progress into a triangular alpha.
 * When the animation ends, the progress is reset to 0 so the view goes back to drawing nothing
 * visible.
 */
package com.telsavan.droidbooster.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class BlinkView extends View {
    /**
     * Built once in init and restarted by each blinkAndVibrate call.
     */
    ObjectAnimator animator;

    /**
     * Only message 12 triggers a redraw; any other what value is ignored.
     */
    private final Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 12:
                    invalidate();
                    break;
            }
        }
    };

    /**
     * 0 means idle; 0 to 1 is the rising half of the blink and 1 to 2 the falling half.
     */
    private float animProgress = 0;

    /**
     * The glow goes from opaque white at the center to fully transparent white at the gradient
     * edge.
     */
    private int startColor = 0xFFFFFFFF;
    private int endColor = 0x00FFFFFF;

    public BlinkView(Context context) {
        super(context);
        init();
    }

    public BlinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The property name "animProgress" binds to getAnimProgress and setAnimProgress, so
        // renaming those methods stops the animation.
        animator = ObjectAnimator.ofFloat(this, "animProgress", 0, 2)
                .setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                h.sendEmptyMessage(12);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Without this reset the final value 2 gives rp 0, and onDraw would keep drawing
                // the glow at alpha 20.
                animProgress = 0;
                h.sendEmptyMessage(12);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public float getAnimProgress() {
        return animProgress;
    }

    public void setAnimProgress(float animProgress) {
        // The setter does not invalidate; the redraw comes from the update listener's message.
        this.animProgress = animProgress;
    }

    public void blinkAndVibrate() {
        Rect r = new Rect();
        getGlobalVisibleRect(r);
        Log.v("BlinkView", "rect: " + r);
        animator.start();
        Vibrator vr = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vr.vibrate(800);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animProgress > 0) {
            canvas.save();
            canvas.translate(getWidth() / 2, getHeight() / 2);
            // The radius is half the width, so the corners fall past the gradient and CLAMP gives
            // them the transparent end color.
            RadialGradient g = new RadialGradient(0, 0, getWidth() / 2, startColor, endColor, Shader.TileMode.CLAMP);
            Paint p = new Paint();
            p.setShader(g);
            float rp = 0;
            // Folds 0..2 into a 0..1..0 triangle: 0.5 and 1.5 both give rp 0.5.
            if (animProgress < 1) {
                rp = animProgress;
            } else {
                rp = 2 - animProgress;
            }
            // The alpha scales the whole gradient between 20 and 200, e.g. rp 0.5 gives 110.
            p.setAlpha((int)(180 * rp) + 20);
            canvas.drawRect(-getWidth() / 2, -getHeight() / 2, getWidth() / 2, getHeight() / 2, p);
            canvas.restore();
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }
}
