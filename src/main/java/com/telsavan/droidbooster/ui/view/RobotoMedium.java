/*
 * A TextView subclass in which each of the three constructors calls the matching TextView
 * constructor and then swaps in the Roboto Medium typeface from the app assets.
 */
package com.telsavan.droidbooster.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Skips the font in edit mode for the layout editor. It loads roboto-medium.ttf for each instance.
 */
public class RobotoMedium extends TextView {

	public RobotoMedium(Context context) {
		super(context);
		setRobotoTypeface(context);
	}

	public RobotoMedium(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRobotoTypeface(context);
	}

	public RobotoMedium(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setRobotoTypeface(context);
	}

	private void setRobotoTypeface(Context context) {
		// The path is relative to the assets folder, and createFromAsset fails during construction
		// if the file is missing there.
		if (!isInEditMode()) {
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/roboto-medium.ttf");
			this.setTypeface(tf);
		}
	}
}
