/*
 * Layout that stacks an ObderenWebView under a semi-transparent overlay holding a spinner, both
 * wrap-content. init builds the web view through the overridable createWebView, links it back to
 * this container and starts with the overlay hidden. onMeasure then sizes the overlay to the web
 * view's actual width and height so the overlay covers the ad exactly. The scale value is only
 * stored and returned here.
 */
package com.obderen.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * View holding the ad web view and a progress overlay.
 */
public class ObderenAdView extends RelativeLayout {

    // init()'ed with defaults
    protected Context mContext;
    public boolean mForceExactWidth = true;
    public boolean mForceExactHeight = false;

    protected ObderenWebView mObderenWebView;

    private LinearLayout mProgressLayout;
    
    private int mScaleSize = 0;

    public ObderenAdView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Hides the progress overlay.
     */
    public void hideProgress() {
        mProgressLayout.setVisibility(View.GONE);
    }

    public ObderenWebView getWebView() {
        return mObderenWebView;
    }

    /**
     * A protected hook called from init, so a subclass can supply a different ObderenWebView;
     * mContext is already set when it runs.
     */
    protected void createWebView() {
        mObderenWebView = new ObderenWebView(mContext, this);
    }

    /**
     * setup view when an ObderenAdView instance has been created
     */
    public void init(Context context) {
        // Must be set before createWebView, which reads mContext.
        this.mContext = context;

        // enforce wrap content in both sizes
        RelativeLayout.LayoutParams rlParams
                = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                        , RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Replaces any layout params a caller may have set with wrap-content in both directions.
        this.setLayoutParams(rlParams);

        RelativeLayout.LayoutParams wvLayoutParams
                = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                        , RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams progressLayoutParams
                = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                        , RelativeLayout.LayoutParams.WRAP_CONTENT);

        // zero size until sized in onMeasure
        progressLayoutParams.width = 0;
        // Zero size until onMeasure copies the web view's size into these params.
        progressLayoutParams.height = 0;

        // "Creating mProgressLayout"
        mProgressLayout = new LinearLayout(mContext);
        // Alpha 192 out of 255 gives black at about 75% opacity, which dims the ad behind the
        // spinner.
        mProgressLayout.setBackgroundColor(Color.argb(192, 0, 0, 0));
        mProgressLayout.setGravity(Gravity.CENTER);

        // "Creating mProgressBar"
        ProgressBar progressBar = new ProgressBar(mContext);
        progressBar.setIndeterminate(true);

        // The spinner is fixed at 50 by 50 pixels and centred both by its own gravity and by the
        // overlay's gravity.
        LinearLayout.LayoutParams progressBarLayoutParams
                = new LinearLayout.LayoutParams(50, 50);
        progressBarLayoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressBarLayoutParams);

        mProgressLayout.addView(progressBar);

        createWebView();
        mObderenWebView.setAdViewContainer(this);
        // The overlay starts as GONE, so until hideProgress is undone it takes no space and draws
        // nothing.
        hideProgress();

        addView(mObderenWebView, wvLayoutParams);
        // Added after the web view so that the overlay draws on top of it.
        addView(mProgressLayout, progressLayoutParams);

    }

    /**
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (mProgressLayout != null) {
            // The params object is changed in place before the parent measures, so a web view of
            // 320 by 50 gives an overlay of 320 by 50 in this same pass.
            mProgressLayout.getLayoutParams().height = mObderenWebView.actualHeight;
            mProgressLayout.getLayoutParams().width = mObderenWebView.actualWidth;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Left empty, so rotation has no effect on this view.
     */
    public void willRotateToInterfaceOrientation(int toInterfaceOrientation,
            double duration) {
    }

    /**
     * Gets the percent scale size for the web view content.
     * @return the percent scale size
     */
    public int getScaleSize() {
        return mScaleSize;
    }

    public void setScaleSize(int mScaleSize) {
        this.mScaleSize = mScaleSize;
    }

}
