package com.telsavan.droidbooster.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Gauge drawn as an arc. Progress is in degrees: callers scale their values to 270, the sweep of
 * the gauge, which starts at the lower left and runs clockwise to the lower right over a faint
 * rim of the same sweep.
 */
public class ProgressWheel extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float barWidth;
    private int barColor;
    private int progress;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = 4 * getResources().getDisplayMetrics().density;
        // The bar takes the theme's accent colour until setBarColor changes it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        barColor = a.getColor(0, 0xFFFFFFFF);
        a.recycle();
        setupPaints();
    }

    private void setupPaints() {
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setColor(barColor);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(barColor);
        rimPaint.setAlpha(0x33);
    }

    private void setupBounds() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height) - barWidth;
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        bounds.set(left, top, left + size, top + size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(bounds, START_ANGLE, SWEEP, false, rimPaint);
        if (progress > 0) {
            canvas.drawArc(bounds, START_ANGLE, progress, false, barPaint);
        }
    }

    /**
     * Degrees of the bar; 270 fills the gauge.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        setupPaints();
        invalidate();
    }

    /**
     * Measures the gauge again from the view's current size and redraws it.
     */
    public void refreshTheWheel() {
        setupBounds();
        invalidate();
    }
}
