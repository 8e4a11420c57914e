/*
 * Builds the main performance display by layering a full-size MainCircleProgress under a centered
 * inflated layout that holds the blink view and the text labels. setProgress takes a fraction
 * where 1 means full. It pushes that fraction into the circle and writes the rounded percentage
 * and a performance level label. The first time the fraction reaches 1, it fires the
 * blink-and-vibrate effect. The text getters and setters put up with missing labels, while the
 * progress and animation calls hand off to the circle and rely on init having created it.
 */
package com.telsavan.droidbooster.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.Utils;

/**
 * A custom view representing the main performance progress display
 */
public class MainCircleView extends RelativeLayout {

	/**
	 * Taken from the inflated layout and used only to run the blink-and-vibrate effect.
	 */
	private BlinkView blinkView;

	private MainCircleProgress circleProgress;

	TextView percentageText;
	TextView percentageSymbol;
	TextView performLevelText;
	TextView titleText;

	ViewGroup rescanContainer;

	private boolean disposed = false;

	// indicates whether blink and vibrate on full performance is needed
	private boolean canVibrate = true;

	/**
	 * Set to true the first time setProgress sees a value of 1 or more and never reset, so the
	 * effect fires at most once per instance. It is latched even when canVibrate is false, so a
	 * later enable does not replay it.
	 */
	private boolean blinked = false;

	public MainCircleView(Context context) {
		super(context);
		init(context, null);
	}

	public MainCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MainCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	// sets shadow effect for the percentage text
	private void initPercentageText(final TextView percentageText) {
		percentageText.setShadowLayer(20f, 0f, 10f, Color.BLACK);
	}

	public void blinkAndVibrate() {
		if (canVibrate) {
			blinkView.blinkAndVibrate();
		}
	}

	public void dispose() {
		disposed = true;
		if (circleProgress != null) {
			circleProgress.dispose();
		}
	}

	public void setCanVibrate(final boolean canVibrate) {
		this.canVibrate = canVibrate;

	}

	/**
	 * The circle is added before the inflated layout, so it is drawn underneath the labels. When
	 * use_korona is not set, the circle is built with it enabled.
	 */
	private void init(final Context context, final AttributeSet attrs) {
		boolean useKorona = true;

		TypedArray attributes = getContext().obtainStyledAttributes(attrs,
				R.styleable.MainCircleView);

		if (attributes != null) {
			useKorona = attributes.getBoolean(
					R.styleable.MainCircleView_use_korona, true);
			attributes.recycle();
		}

		circleProgress = new MainCircleProgress(context, useKorona);
		RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		circleProgress.setLayoutParams(circleParams);

		addView(circleProgress);

		// Inflating with a null root drops the XML root's layout params, so explicit centered
		// WRAP_CONTENT params are set below before adding it.
		final View lay = LayoutInflater.from(context).inflate(
				R.layout.main_screen_korona_title_progress_rescan, null);

		blinkView = (BlinkView) lay.findViewById(R.id.blink_view);

		percentageText = (TextView) lay
				.findViewById(R.id.tvPerformanceProgressText);


		percentageSymbol = (TextView) lay
				.findViewById(R.id.tvPerformanceProgressSymbol);


		initPercentageText(percentageText);


		performLevelText = (TextView) lay
				.findViewById(R.id.tvPerformanceLevelText);

		titleText = (TextView) lay.findViewById(R.id.tvTitle);

		rescanContainer = (ViewGroup) lay.findViewById(R.id.rescanContainer);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		lay.setLayoutParams(layoutParams);
		addView(lay);

	}

	/**
	 * Converts the fraction to a whole percentage, for example 0.734 becomes Math.round(73.4) =
	 * 73. Values above 1 also trigger the one-time blink and show more than 100.
	 */
	public void setProgress(final float progress) {
		if (progress >= 1) {
			if (!blinked) {
				blinked = true;
				blinkAndVibrate();
			}
		}
		if (circleProgress != null)
			circleProgress.setProgess(progress);
		if (percentageText != null)
			percentageText.setText(String.valueOf(Math.round(progress * 100)));

		if (performLevelText != null)
			performLevelText.setText(Utils.getPerfomanceLevel(progress)
					.toString());



	}

	/**
	 * Reads the value back from the circle, so it fails if init did not create it.
	 */
	public float getCurrentProgress() {
		return circleProgress.getProgress();
	}

	/**
	 * Returns null rather than an empty string when the layout has no level label.
	 */
	public String getPerformLevelText() {
		return performLevelText != null ? performLevelText.getText().toString()
				: null;
	}

	public void setPerformLevelText(final String value) {
		if (performLevelText != null) {
			performLevelText.setText(value);
		}
	}

	public String getTitleText() {
		return titleText != null ? titleText.getText().toString() : null;
	}

	public void setTitleText(final String value) {
		if (titleText != null) {
			titleText.setText(value);
		}
	}

	/**
	 * Animate "appearing" of MainCircleView
	 */
	public void animateAppearing() {
		circleProgress.animateAppearing();
	}

	/**
	 * Hook an {@linkplain Animator.AnimatorListener} to listen "appearing" animation events
	 * @param listener
	 */
	public void setAnimateAppearingListener(final Animator.AnimatorListener listener) {
		circleProgress.setAnimateAppearingListener(listener);
	}
}
