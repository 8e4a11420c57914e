package com.telsavan.droidbooster.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Skips the font in edit mode for the layout editor. Despite the method name, it loads
 * roboto-regular.ttf for each instance.
 */
public class RobotoRegular extends TextView {

	public RobotoRegular(Context context) {
		super(context);
		setOxygenTypeface(context);
	}

	public RobotoRegular(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOxygenTypeface(context);
	}

	public RobotoRegular(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOxygenTypeface(context);
	}

	private void setOxygenTypeface(Context context) {
		if (!isInEditMode()) {
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/roboto-regular.ttf");
			this.setTypeface(tf);
		}
	}
}
