/*
 * Stacks a pulsing CircleAnimationView under a centered text block inside one RelativeLayout. It
 * exposes the text, a 0–100 percentage label, and the start and finish calls of the animation. The
 * animation layer is added first and stays invisible until showAnimProgress, so the text draws on
 * top of it.
 */
package com.telsavan.droidbooster.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavan.droidbooster.R;

public class CircleAnimTextView extends RelativeLayout {

    CircleAnimationView animationView;
    TextView text;
    TextView percentageText;

    public CircleAnimTextView(Context context) {
        super(context);
        init(context);
    }

    public CircleAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleAnimTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    private void init(Context context) {
        // Inflated with a null parent, so the XML root's layout_ attributes are ignored; the
        // MATCH_PARENT params set next make the ring fill this layout. The cast requires
        // circle_anim_layout's root to be a CircleAnimationView.
        animationView = (CircleAnimationView)LayoutInflater.from(context).inflate(R.layout.circle_anim_layout, null);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        animationView.setLayoutParams(params);
        addView(animationView);
        animationView.setVisibility(INVISIBLE);

        // Added after the animation view so it draws above it, and CENTER_IN_PARENT keeps the
        // wrapped text in the middle of the ring.
        View lay = LayoutInflater.from(context).inflate(R.layout.circle_anim_text_layout, null);
        percentageText = (TextView)lay.findViewById(R.id.main_percentage_text);
        text = (TextView)lay.findViewById(R.id.main_text);
        initPercentageText(percentageText);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_IN_PARENT, TRUE);
        lay.setLayoutParams(textParams);
        addView(lay);
    }

    private void initPercentageText(TextView percentageText) {
        percentageText.setShadowLayer(20f, 0f, 10f, 0xff000000);
    }

    /**
     * Rejects values outside 0 to 100 with IllegalArgumentException before touching the label, so
     * 101 throws while 100 shows "100".
     */
    public void setPercentage(int v) {
        if (v < 0 || v > 100) {
            throw new IllegalArgumentException("value must be 0-100");
        }
        if (percentageText != null) {
            percentageText.setText(String.valueOf(v));
        }
    }

    public String getText() {
        return text != null ? text.getText().toString() : null;
    }

    public void setText(String v) {
        if (text != null) {
            text.setText(v);
        }
    }

    public void showAnimProgress() {
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
            animationView.startAnimation();
        }
    }

    /**
     * Asks the ring to leave its pulsing state; the switch to the shrinking-ring finish happens on
     * its next drawn frame.
     */
    public void finishAnim() {
        animationView.finishAnimation();
    }

}
