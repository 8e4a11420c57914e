/*
 * A text view that, in every constructor, replaces its typeface with a Typeface newly loaded from
 * the regular Oxygen font asset.
 */
package com.telsavan.droidbooster.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view styled with Oxygen font.
 */
public class OxygenTextView extends TextView {

	public OxygenTextView(Context context) {
		super(context);
		setOxygenTypeface(context);
	}

	public OxygenTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOxygenTypeface(context);
	}

	public OxygenTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOxygenTypeface(context);
	}

	/**
	 * Loads and sets text font
	 * @param context
	 */
	private void setOxygenTypeface(Context context) {
		// Skipped in edit mode, so layout previews keep the default typeface.
		if (!isInEditMode()) {
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/oxygen-regular.ttf");
			this.setTypeface(tf);
		}
	}
}
