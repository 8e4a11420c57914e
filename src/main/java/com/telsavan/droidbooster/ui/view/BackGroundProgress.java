/*
 * Paints a full-view background as up to four stacked radial gradients, centered half a width in
 * from the left and top, that cross-fade from the first palette to the fourth as a progress value
 * rises from 0 to 1. The palettes come from styled attributes when the view has an attribute set,
 * and from the field defaults otherwise. setProgress stores the value and invalidates, and draw
 * then picks which layers to paint and at what alpha.
 */
package com.telsavan.droidbooster.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.telsavan.droidbooster.R;

/**
 * Custom drawn background color for app
 */
public class BackGroundProgress extends View {

    /**
     * Read only by draw, which compares it against 0.5, 0.7, 0.9 and 1.0 to choose layers.
     */
    private float progress = 0;

    /**
     * Each palette holds three gradient stops that match the positions 0, 0.3 and 1 in
     * drawlayerInternal.
     */
    int[] colorsDL1 = new int[]{-947613, -2074012, 2038816};   // default red
    int[] colorsDL2 = new int[]{-10664, -1676485, -3983846};   // default orange
    int[] colorsDL3 = new int[]{-4859526, -5456824, -9594854};   // default green
    int[] colorsDL4 = new int[]{-15080470, -16272949, -16152393};   // default blue

    public BackGroundProgress(Context context) {
        super(context);
        init(context, null);
    }

    public BackGroundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BackGroundProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attr) {
        if (attr != null) {

            TypedArray a = context.obtainStyledAttributes(
                    attr, R.styleable.CustomBackGroundProgress, -1, 0);

            try {
                // Indices 0 to 11 are taken three per palette, and each fallback equals the field
                // default, so an unset attribute leaves that stop unchanged.
                colorsDL1 = new int[]{a.getColor(0, -947613), a.getColor(1, -2074012), a.getColor(2, 2038816)};
                colorsDL2 = new int[]{a.getColor(3, -10664), a.getColor(4, -1676485), a.getColor(5, -3983846)};
                colorsDL3 = new int[]{a.getColor(6, -4859526), a.getColor(7, -5456824), a.getColor(8, -9594854)};
                colorsDL4 = new int[]{a.getColor(9, -15080470), a.getColor(10, -16272949), a.getColor(11, -16152393)};

            } finally {
                // Recycling in finally returns the TypedArray even if a getColor call throws.
                a.recycle();
            }
        }
    }

    private void drawlayerInternal(Canvas canvas, Paint p, int colors[]) {
        // getWidth() / 2 is integer division, so the gradient radius is 1.2 times the rounded-down
        // half width, e.g. width 1000 gives 600, and CLAMP paints everything beyond it in the last
        // stop.
        float pw = getWidth() / 2 * 1.2f;
        float positions[] = {0f, .3f, 1f};

        p.setAntiAlias(true);
        RadialGradient radial = new RadialGradient(0, 0, pw, colors, positions, Shader.TileMode.CLAMP);
        p.setShader(radial);
        p.setDither(true);
        // Distance from the translated origin to a bottom corner of the view, offset by scroll, so
        // the circle covers the whole clip: width 1000, height 1600, scrollY 0 gives sqrt(1100² +
        // 500²) ≈ 1208.
        float radius = (float) Math.sqrt(Math.pow(getHeight() - getWidth()/2 + getScrollY(), 2) + Math.pow(getWidth() / 2, 2));
        canvas.drawCircle(0, 0, radius, p);
    }

    private void drawlayer1(Canvas canvas, Paint p) {
        drawlayerInternal(canvas, p, colorsDL1);
    }

    private void drawlayer2(Canvas canvas, Paint p) {
        drawlayerInternal(canvas, p, colorsDL2);
    }

    private void drawlayer3(Canvas canvas, Paint p) {
        drawlayerInternal(canvas, p, colorsDL3);
    }

    private void drawlayer4(Canvas canvas, Paint p) {
        drawlayerInternal(canvas, p, colorsDL4);
    }

    @Override
    public void draw(Canvas canvas) {
        // Color 0 is fully transparent, so each frame starts from an empty canvas before the
        // layers are stacked.
        canvas.drawColor(0);

        canvas.save();

        canvas.clipRect(0, Math.abs(getScrollY()), getWidth(), getHeight() + Math.abs(getScrollY()));

        // The same offset on both axes puts the gradient center half a width below the top, not at
        // the view's vertical middle.
        float dX = getWidth() / 2;
        // translate to the center of the view
        canvas.translate(dX, dX);

        // Layer 1 below 0.7, layer 2 between 0.5 and 0.9, layer 3 between 0.7 and 1.0, layer 4
        // above 0.9; later layers are drawn on top, so the overlapping ranges cross-fade.
        if (progress < 0.7) {
            Paint p = new Paint();
            drawlayer1(canvas, p);
        }
        if (progress > 0.5 && progress < 0.9) {

            // The alpha ramps over the first 0.2 of the band and then holds: progress 0.6 gives
            // min(0.2, 0.1) / 0.2 = 0.5, so alpha 127.
            float alpha = Math.min(0.2f, progress - 0.5f) / 0.2f;
            Paint p = new Paint();
            p.setAlpha((int)(alpha * 255));

            drawlayer2(canvas, p);
        }
        if (progress > 0.7 && progress < 1.0f) {

            float alpha = Math.min(0.2f, progress - 0.7f) / 0.2f;
            Paint p = new Paint();
            p.setAlpha((int)(alpha * 255));

            drawlayer3(canvas, p);
        }

        if (progress > 0.9) {

            // This alpha ramps over 0.1, e.g. progress 0.95 gives 0.5 (alpha 127) and 1.0 gives
            // full 255.
            float alpha = (progress - 0.9f) / 0.1f;
            Paint p = new Paint();

            p.setAlpha((int)(alpha * 255));

            drawlayer4(canvas, p);
        }

        // Undoes the clip and the translation so anything drawn after this view is unaffected.
        canvas.restore();
    }

    public void setProgress(float progress) {
        // percentage is used only in the log line.
        int percentage = Math.round(progress*100);
        Log.d("BackGroundProgress", "percentage = "+ percentage + " progress = "+progress);
        this.progress = progress;
        invalidate();
    }

}
