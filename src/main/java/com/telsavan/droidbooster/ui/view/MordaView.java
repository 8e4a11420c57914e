/*
 * Draws a face bitmap stretched to the view's measured size, with a curved mouth erased into it
 * whose bend follows the progress. Each draw copies the source face onto an offscreen ARGB_8888
 * bitmap, cuts a transparent quadratic stroke there with a CLEAR transfer mode, and blits the
 * result scaled. setProgress takes a 0–100 value and requests a redraw. dispose recycles the
 * offscreen bitmap and turns draw into a no-op.
 */
package com.telsavan.droidbooster.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.telsavan.droidbooster.R;

/**
 * A custom view representing an animated face whose mouth follows the progress
 */
public class MordaView extends View {

	/**
	 * The default face drawable, replaced in init by the morda_src attribute when the layout sets
	 * one.
	 */
	private int MORDA_RES_ID = R.drawable.frog_grin;

	private Bitmap morda;

	/**
	 * An offscreen copy the size of the face, where the mouth is erased, so the decoded source
	 * bitmap itself is never modified.
	 */
	private Bitmap res;

	/**
	 * The total vertical travel of the mouth curve in source-bitmap pixels, split evenly above and
	 * below the mouth line.
	 */
	private float dh = 50;

	private float progress;

	private boolean disposed = false;

	public MordaView(final Context context) {
		super(context);
		init(context, null);
	}

	public MordaView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MordaView(final Context context, final AttributeSet attrs,
			final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public void dispose() {
		disposed = true;
		res.recycle();
		res = null;
		morda = null;
		System.gc();
	}

	private void init(final Context context, final AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.CustomActivityMainMorda, -1, 0);
			try {
				MORDA_RES_ID = typedArray.getResourceId(
						R.styleable.CustomActivityMainMorda_morda_src,
						MORDA_RES_ID);
			} finally {
				typedArray.recycle();
			}
		}
		morda = BitmapFactory.decodeResource(context.getResources(),
				MORDA_RES_ID);
		res = Bitmap.createBitmap(morda.getWidth(), morda.getHeight(),
				Bitmap.Config.ARGB_8888);
	}

	@Override
	public void draw(final Canvas canvas) {
		// bitmaps are released on dispose, so nothing can be drawn afterwards
		if (!disposed) {
			// Maps source pixels to view pixels on each axis separately, for example a 200 px wide
			// face in a 400 px wide view gives scaleX = 2, so the aspect ratio can change.
			float scaleX = (float) this.getMeasuredWidth() / (float) morda.getWidth();
			float scaleY = (float) this.getMeasuredHeight()
					/ (float) morda.getHeight();

			canvas.save();
			canvas.scale(scaleX, scaleY);
			Canvas resCanvas = new Canvas(res);
			Paint facePaint = new Paint();
			facePaint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG
					| Paint.DITHER_FLAG);
			resCanvas.drawBitmap(morda, 0, 0, facePaint);

			drawMouth(resCanvas, progress);

			Paint paint = new Paint();
			paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG
					| Paint.DITHER_FLAG);
			canvas.drawBitmap(res, 0, 0, paint);
			canvas.restore();
		}
	}

	/**
	 * The origin moves to the horizontal center, 80% of the way down the face. With dh = 50, h =
	 * -25 + 50·progress. At progress 0 the ends sit at y = +25 and the control point at -25, so
	 * the curve bows upward. At 0.5 it is a straight line. At 1 it bows downward. dw makes the
	 * mouth span 60% of the face width.
	 */
	private void drawMouth(final Canvas canvas, final float progress) {
		int widht = morda.getWidth();
		int height = morda.getHeight();
		canvas.save();

		canvas.translate(widht / 2, (int) (height * 0.8f));
		Paint transparentPaint = new Paint();
		transparentPaint.setFlags(Paint.FILTER_BITMAP_FLAG
				| Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		transparentPaint.setAntiAlias(true);
		transparentPaint.setStyle(Paint.Style.STROKE);
		transparentPaint.setStrokeWidth(widht * 0.03f);
		transparentPaint.setColor(getResources().getColor(
				android.R.color.transparent));
		// CLEAR sets every pixel under the stroke to fully transparent, so the mouth shows
		// whatever lies behind the view.
		transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		Path myPath = new Path();
		float h = -dh / 2 + dh * progress;
		float dw = widht * 0.6f / 2;
		myPath.moveTo(-dw, -h);
		myPath.quadTo(0, h, dw, -h);

		canvas.drawPath(myPath, transparentPaint);
		canvas.restore();
	}

	/**
	 * Takes a percentage, for example 50 becomes 0.5, and invalidate schedules the redraw that
	 * reshapes the mouth.
	 */
	public void setProgress(final int progress) {
		this.progress =  progress / 100.f;
		invalidate();
	}
}
