/*
 * Specializes CustomRadioButton by supplying only the health-pack list item layout and the id of
 * its radio button. Each constructor passes its arguments unchanged to the base class.
 */
package com.telsavan.droidbooster.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telsavan.droidbooster.R;

public class HealthPackCustomRadioButton extends CustomRadioButton {
    public HealthPackCustomRadioButton(Context context) {
        super(context);
    }

    public HealthPackCustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthPackCustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HealthPackCustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Overrides a base-class hook; this returns a layout resource id, while getRadioButtonId
     * returns a view id.
     */
    @Override
    public int getLayoutId() {
        return R.layout.health_pack_radio_list_item;
    }

    @Override
    public int getRadioButtonId() {
        return R.id.health_pack_radio_button;
    }
}
