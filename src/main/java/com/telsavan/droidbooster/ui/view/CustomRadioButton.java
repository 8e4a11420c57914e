package com.telsavan.droidbooster.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

/**
 * A whole row that acts as one radio button. A subclass names the row layout and the radio button
 * in it; the row takes the taps and the radio button shows the state. Checking a row unchecks the
 * other rows of the enclosing CustomRadioGroup.
 */
public abstract class CustomRadioButton extends FrameLayout implements Checkable {

    private CompoundButton radioButton;

    public CustomRadioButton(Context context) {
        super(context);
        init();
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public abstract int getLayoutId();

    public abstract int getRadioButtonId();

    private void init() {
        inflate(getContext(), getLayoutId(), this);
        radioButton = (CompoundButton) findViewById(getRadioButtonId());
        // Taps on the radio button itself fall through to the row.
        radioButton.setClickable(false);
        radioButton.setFocusable(false);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        setChecked(true);
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof CustomRadioGroup)) {
            parent = parent.getParent();
        }
        if (parent instanceof CustomRadioGroup) {
            ((CustomRadioGroup) parent).onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return radioButton.isChecked();
    }

    /**
     * Like a radio button, a checked row stays checked.
     */
    @Override
    public void toggle() {
        setChecked(true);
    }
}
