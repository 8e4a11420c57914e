/*
 * A shop radio button that supplies its layout resource and inner radio button id to
 * CustomRadioButton through two overrides. Its four constructors only pass their arguments on to
 * the matching parent constructors, including the one that takes a default style resource.
 */
package com.telsavan.droidbooster.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telsavan.droidbooster.R;

/**
 * Custom radio button for the power bundle shop item
 */
public class PowerBundleCustomRadioButton extends CustomRadioButton {

	public PowerBundleCustomRadioButton(Context context) {
		super(context);
	}

	public PowerBundleCustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PowerBundleCustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PowerBundleCustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public int getLayoutId() {
		return R.layout.shop_power_bundle_item_exclusive;
	}

	@Override
	public int getRadioButtonId() {
		return R.id.powerBundleRadioButton;
	}
}
