/*
 * Draws a circular progress gauge from bitmaps: a background ring image, with a mask image over it
 * in which a pie wedge is cleared according to progress so the background shows through the cut.
 * Each onDraw rebuilds the masked bitmap into a reused ARGB_8888 buffer and scales both layers to
 * fit the view, centered. An ObjectAnimator on animProgress posts redraw messages through a
 * Handler. After dispose frees the bitmaps, nothing is drawn.
 */
package com.telsavan.droidbooster.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.telsavan.droidbooster.R;

public class MainCircleProgress extends View {
    /**
     * Checked by onDraw, which skips all drawing once dispose has run.
     */
    private boolean disposed = false;
    private Bitmap topLayer;
    private Bitmap backLayer;
    /**
     * Work buffer the size of topLayer, overwritten by makeResBitmap on every draw.
     */
    private Bitmap res;

    private float progress  = 0;
    private float animProgress;
    /**
     * Chooses the background image in init and can only be set through the constructor.
     */
    private boolean useKorona = true;
    private int animationDuration = 1000;

    private ObjectAnimator animator;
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

    public MainCircleProgress(Context context, boolean useKorona) {
        super(context);
        this.useKorona = useKorona;
        init(context);
    }

    /**
     * Recycles the buffer and drops all bitmap references; setting disposed first makes later
     * draws skip the now-null bitmaps.
     */
    public void dispose() {
        disposed = true;
        res.recycle();
        topLayer = null;
        backLayer = null;
        res = null;
        System.gc();
    }

    private void init(Context context) {
        BitmapFactory.Options ops = new BitmapFactory.Options();

        topLayer = BitmapFactory .decodeResource(context.getResources(), R.drawable.progress_mask, ops);
        if (useKorona) {
            backLayer = BitmapFactory .decodeResource(context.getResources(), R.drawable.anim_top, ops);
        } else {
            backLayer = BitmapFactory .decodeResource(context.getResources(), R.drawable.one_ring, ops);
        }
        // Allocated once here and reused, so no bitmap is decoded or allocated per frame.
        res = Bitmap.createBitmap(topLayer.getWidth(), topLayer.getHeight(), Bitmap.Config.ARGB_8888);
        initAnimator();
    }

    private void makeResBitmap(float progress) {
        Canvas c = new Canvas(res);
        Paint paint = new Paint();
        paint.setFlags(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Copies the mask in first, so each frame starts from the full mask before a new wedge is
        // cleared.
        c.drawBitmap(topLayer, 0, 0, paint);
        Paint p = new Paint();
        // CLEAR makes every pixel under the drawn shape fully transparent.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        p.setFlags(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        int outRadius = 500;
        // The oval reaches 500 px past each side of the bitmap, so the wedge covers the bitmap's
        // corners and not just an inscribed circle.
        RectF forArc = new RectF(-outRadius, -outRadius, topLayer.getWidth() + outRadius, topLayer.getHeight() + outRadius);
        float angleForCutOff = 61;
        float actualSweep = 2*angleForCutOff + 180;
        float sweep = progress * actualSweep;
        // The cleared wedge always ends at 61 degrees and starts at -241 + 302 * progress. Example:
        // progress 0 clears 302 degrees, 0.5 clears 151 from -90, and 1 clears nothing. The 58
        // degree gap from 61 to 119 is never cleared.
        float cutStart = -180 -angleForCutOff + sweep;
        float cutSweep = angleForCutOff - cutStart;
        // useCenter true draws a pie slice through the oval's center, which is also the bitmap's
        // center; angles start at the positive x axis and grow clockwise on screen.
        c.drawArc(forArc, cutStart, cutSweep, true, p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!disposed) {
            canvas.save();
            // Example: a 300 x 300 view over a 600 x 600 background gives scale 0.5; taking the
            // smaller ratio keeps the image uncut when the view is not square.
            float scaleX = (float)getWidth() / (float) backLayer.getWidth();
            float scaleY = (float)getHeight() / (float) backLayer.getHeight();
            float scale = Math.min(scaleX, scaleY);
            canvas.translate(getWidth()/2 , getHeight()/2);
            canvas.scale(scale, scale);
            Paint paint = new Paint();
            paint.setFlags(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            makeResBitmap(progress);
            // After the scale, both bitmaps are centered on the origin, so res lies over the
            // middle of backLayer.
            canvas.drawBitmap(backLayer, -backLayer.getWidth()/2 , -backLayer.getHeight()/2, paint);
            canvas.drawBitmap(res, -res.getWidth()/2, -res.getHeight()/2, paint);
            canvas.restore();
        }
    }

    /**
     * Takes a fraction where 0 clears the widest wedge and 1 clears none; it is not clamped, and
     * the wedge is recomputed on the next draw.
     */
    public void setProgess(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public float getAnimProgress() {
        return animProgress;
    }

    public void setAnimProgress(float animProgress) {
        this.animProgress = animProgress;
    }

    private void initAnimator() {
        // Drives animProgress from 0 to 1 over animationDuration by reflection through
        // get/setAnimProgress; every update and the end post message 12, which redraws the view.
        this.animator = ObjectAnimator.ofFloat(this, "animProgress", 0, 1);
        this.animator.setDuration(animationDuration);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                h.sendEmptyMessage(12);
            }
        });
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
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

    public void animateAppearing() {
    }

    /**
     * Adds listeners alongside earlier ones without replacing them, and ignores null.
     */
    public void setAnimateAppearingListener(Animator.AnimatorListener listener) {
        if (listener != null) {
            this.animator.addListener(listener);
        }
    }
}
