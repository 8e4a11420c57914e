/*
 * A text view that, in every constructor, replaces its typeface with a Typeface newly loaded from
 * the bold Oxygen font asset.
 */
package com.telsavan.droidbooster.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view styled with bold Oxygen font.
 */
public class OxygenBoldTextView extends TextView {

	public OxygenBoldTextView(Context context) {
		super(context);
		setOxygenTypeface(context);
	}

	public OxygenBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOxygenTypeface(context);
	}

	public OxygenBoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOxygenTypeface(context);
	}

	private void setOxygenTypeface(Context context) {
		// In the layout editor's edit mode the asset is not loaded and the default typeface stays.
		if (!isInEditMode()) {
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/oxygen-bold.ttf");
			this.setTypeface(tf);
		}
	}
}
