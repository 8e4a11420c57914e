/*
 * Draws an animated ring of radial lines centered in the view. An infinite animator drives
 * animProgress, and each update posts message 12 to a Handler, which recomputes the line offset
 * delta and invalidates; draw then renders the lines with a width that follows the size of delta.
 * finishAnimation flags FINISH_RING, and the next draw cancels the pulse and starts a second
 * animator that shrinks a plain stroked ring by circleAnimDeltaRadius. In light mode no pulse runs
 * and a fixed ring is drawn instead. Sizes and timings come from styled attributes, several of
 * them kept in static fields shared by every instance.
 */
package com.telsavan.droidbooster.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.telsavan.droidbooster.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CircleAnimationView extends View {

    /**
     * These fields are static, so values read from one instance's attributes in init also apply to
     * every other instance, and lineWidth is rewritten on each pulsing frame.
     */
    public static float minLineWidth = 4;
    public static float lineWidth = minLineWidth;
    public static float maxLineWidthDelta = 20;
    public static int animationFullTime = 2000;
    /**
     * Angular gap between lines; with 8 the loop in draw draws 45 lines, at 0, 8, and so on up to
     * 352 degrees.
     */
    private static int stepDegres = 8;
    /**
     * Recomputed in onMeasure; the 500 default only applies before the first measure pass.
     */
    private int radius = 500;

    private enum State {
        PULSING, FINISH_RING, RING_ANIMATE
    }

    private Paint mPaint;
    /**
     * Volatile so the flag written by finishAnimation is seen by the next draw; draw itself moves
     * FINISH_RING on to RING_ANIMATE.
     */
    private volatile State state = State.PULSING;
    private ObjectAnimator pulseAnimator;
    /**
    The time of animating one ring to the size of another
    */
    private int circleAnimDuration = 500;
    /**
     * The amount on which ring is growing during circle animation
     */
    private float circleAnimDeltaRadius = 50.0f;
    private ObjectAnimator circleAnimator;
    private float circleAnimProgress = 0.0f;
    private float finishCircleWidth = 6.0f;





    /**
     * Created on the thread that builds the view, so animator updates become redraws there;
     * message 12 first advances delta, then invalidates.
     */
    private final Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 12:
                    calculateAnimationOptions();
                    invalidate();
                    break;
            }
        }
    };
    private float animProgress = 0f;
    private float delta = 0f;
    private boolean light = false;
    /**
     * That can be changed but depends on others parameters
     */
    private float min_delta = 5.0f;
    /**
     * That can be changed but depends on others parameters
     */
    private float max_delta = 50.0f;



    public CircleAnimationView(Context context) {
        super(context);
        init(context, null);

    }

    public CircleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    /**
     * Reads only the first line of /proc/meminfo, splits it on whitespace and takes the second
     * field as kilobytes; any IOException yields -1. Each field is also logged, with the whole
     * line as the tag.
     */
    public static long getMemorySize() {
        long initial_memory = -1;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);

            String str = reader.readLine();//meminfo
            String[] fields = str.split("\\s+");

            for (String num : fields) {
                Log.i(str, num + "\t");
            }

            initial_memory = Integer.valueOf(fields[1]).intValue() * 1024L;//获得系统总内存，单位是KB，乘以1024转换为Byte

            reader.close();

        } catch (IOException e) {
            initial_memory = -1;
        }

        return initial_memory;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured first, so the radius follows this pass's size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightVal = getMeasuredHeight();
        int widthVal = getMeasuredWidth();
        int min = Math.min(heightVal, widthVal);
        // Leaves room for the longest outward line plus its end caps. Example: a 1000 x 1000 view
        // with default sizes gives 500 - (5 + 50 + 2 * (4 + 20)) = 397.
        radius = (int) (min / 2 - (min_delta + max_delta + 2 * (minLineWidth + maxLineWidthDelta)));
    }

    /**
     * The setter is named so ObjectAnimator can drive the "animProgress" property by reflection;
     * renaming it breaks the pulse animator.
     */
    public float getAnimProgress() {
        return animProgress;
    }

    public void setAnimProgress(float animProgress) {
        this.animProgress = animProgress;
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().
                    obtainStyledAttributes(attrs, R.styleable.CircleAnimationView, 0, 0);
            try {

                // Attributes are read by index, so 0 to 9 must follow the attribute order of the
                // CircleAnimationView styleable.
                stepDegres = a.getInteger(0, stepDegres);
                animationFullTime = a.getInteger(1, animationFullTime);
                circleAnimDuration = a.getInteger(2, circleAnimDuration);
                min_delta = a.getDimensionPixelSize(3, (int) min_delta);
                max_delta = a.getDimensionPixelSize(4, (int) max_delta);
                minLineWidth = a.getDimensionPixelSize(6, (int)minLineWidth);
                maxLineWidthDelta = a.getDimensionPixelSize(7, (int) maxLineWidthDelta);
                finishCircleWidth = a.getDimensionPixelSize(8, (int) finishCircleWidth);
                circleAnimDeltaRadius = a.getDimensionPixelSize(9, (int) circleAnimDeltaRadius);

                // A failed meminfo read returns -1, which also counts as below the limit and turns
                // light mode on.
                boolean val = a.getBoolean(5, false);
                // light mode only when total memory is below about 1 GB
                if (val && getMemorySize() < 1000000000L) {
                    light = true;
                }
            } finally {
                a.recycle();
            }
        }

        // One cycle runs animProgress from 0 to 4 over animationFullTime, and getNextDelta maps
        // this to four phases; it repeats with linear timing until cancelled. The duration is
        // fixed here, so animationFullTime must already be set when init reaches this line.
        pulseAnimator = ObjectAnimator.ofFloat(this, "animProgress", 0, 4);
        pulseAnimator.setDuration(animationFullTime);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                h.sendEmptyMessage(12);
            }
        });

        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the view center and rotates by -90 degrees, so angle 0 in getPoint
        // points straight up.
        canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        canvas.rotate(-90);

        if (mPaint == null) {
            initPaint();
        }

        if (!light) {
            if (state == State.PULSING || state == State.FINISH_RING) {
                // The first frame after finishAnimation still draws lines, then stops the pulse
                // and starts the shrinking ring.
                if (state == State.FINISH_RING) {
                    state = State.RING_ANIMATE;
                    pulseAnimator.cancel();
                    initAndStartCircleAnimation();
                }
                setPaintConfig(mPaint);
                // All lines share one delta, truncated to int, and one stroke width per frame.
                for (int i = 0; i < 360; i += stepDegres) {
                    drawLine(canvas, i, (int) delta, mPaint);
                }
            } else if (state == State.RING_ANIMATE) {
                // circleAnimProgress runs from 0 to 1, so the ring shrinks from radius to radius -
                // circleAnimDeltaRadius, for example from 397 to 347 with defaults.
                drawCircle(canvas, (int) (radius - circleAnimDeltaRadius * circleAnimProgress), mPaint);
            }
        } else {
            // Light mode draws only the end state of the shrinking ring, on every frame.
            drawCircle(canvas, (int) (radius - circleAnimDeltaRadius), mPaint);
        }

        canvas.restore();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(lineWidth);

        int[] mColors = new int[]{
                0xFFFCD6B2,
                0xFFCE6164,
                0xFFB1A3A2,
                0xFFFCD6B2
        };

        // Centered at the translated origin so the gradient sweeps around the ring; the first and
        // last colors match, so no seam shows where the sweep wraps.
        SweepGradient mShader = new SweepGradient(0, 0, mColors, new float[]{0, .25f, .66f, 1});
        mPaint.setShader(mShader);
    }

    public float getCircleAnimProgress() {
        return circleAnimProgress;
    }

    public void setCircleAnimProgress(float circleAnimProgress) {
        this.circleAnimProgress = circleAnimProgress;
    }

    private void initAndStartCircleAnimation() {
        // Animated by reflection through get/setCircleAnimProgress, from 0 to 1 over
        // circleAnimDuration; each update posts message 12 so the ring redraws.
        circleAnimator = ObjectAnimator.ofFloat(this, "circleAnimProgress", 0, 1);
        circleAnimator.setDuration(circleAnimDuration);
        circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                h.sendEmptyMessage(12);
            }
        });
        circleAnimator.setInterpolator(new LinearInterpolator());
        circleAnimator.start();
    }

    private void drawCircle(Canvas canvas, int radius, Paint mPaint) {
        // Changes the style and width of the shared paint that the line drawing also uses.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(finishCircleWidth);
        canvas.drawOval(new RectF(0 - radius, 0 - radius, radius + 0, radius + 0), mPaint);
    }

    /**
     * The outer point sits at radius + delta, and the other end sits min_delta / 2 across the base
     * circle, so positive deltas grow outward and negative ones inward. Example: radius 397 and
     * delta 30 give a line from 394.5 to 427, capped by dots half the line width across.
     */
    private void drawLine(Canvas canvas, int angle, int delta, Paint paint) {
        PointF end = getPoint(radius + delta, angle);
        PointF start;
        if (delta > 0) {
            start = getPoint(radius - min_delta / 2, angle);
        } else {
            start = getPoint(radius + min_delta / 2, angle);
        }
        canvas.drawLine(start.x, start.y, end.x, end.y, paint);
        //set circles
        canvas.drawCircle(start.x, start.y, lineWidth / 2, paint);
        canvas.drawCircle(end.x, end.y, lineWidth / 2, paint);
    }

    private PointF getPoint(float r, int angle) {
        float  x = (float) (r * Math.cos(Math.toRadians(angle)));
        float  y = (float) (r * Math.sin(Math.toRadians(angle)));

        return new PointF(x, y);
    }

    private void calculateAnimationOptions() {
        if (state == State.PULSING || state == State.FINISH_RING) {
            getNextDelta();
        }
    }

    /**
     * Maps animProgress 0–4 onto delta: from 0 to 1 it rises from min_delta to min_delta +
     * max_delta, from 1 to 2 it falls back, and 2 to 4 repeat this mirrored to negative values.
     * Example with defaults: 0.5 gives 30 and 2.5 gives -30; just past 2, delta jumps from 5 to
     * about -5.
     */
    private void getNextDelta() {
        float progress = getAnimProgress();
        if (progress <= 1) {
            delta = min_delta + max_delta * progress;
        } else if (progress <= 2) {
            progress -= 1;
            delta = min_delta + max_delta * (1 - progress);
        } else if (progress <= 3) {
            progress -= 2;
            delta = -min_delta - max_delta * progress;
        } else if (progress <= 4) {
            progress -= 3;
            delta = -min_delta - max_delta * (1 - progress);
        }
    }

    public void finishAnimation() {
        state = State.FINISH_RING;
    }

    /**
     * Width grows linearly with the size of delta relative to its largest value. Example: delta
     * -30 with defaults gives 4 + 20 * 30 / 55, about 14.9. It writes the static lineWidth that
     * drawLine uses for the end caps.
     */
    public void setPaintConfig(Paint mPaint) {
        float absolute = Math.abs(delta);
        float fullDelta = min_delta + max_delta;
        float percentage = absolute / fullDelta;
        lineWidth = minLineWidth + maxLineWidthDelta * percentage;
        mPaint.setStrokeWidth(lineWidth);
    }

    /**
     * In light mode nothing is started, so the fixed ring is drawn without updates.
     */
    public void startAnimation() {
        if (!light) {
            pulseAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repeating pulse so it no longer posts redraws once the view leaves the window.
        pulseAnimator.cancel();
        super.onDetachedFromWindow();
    }


}
