/*
 * Specializes CustomRadioButton by supplying only the first-aid list item layout and the id of its
 * radio button. Each constructor passes its arguments unchanged to the base class.
 */
package com.telsavan.droidbooster.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telsavan.droidbooster.R;

public class FirstAidCustomRadioButton extends CustomRadioButton {
    public FirstAidCustomRadioButton(Context context) {
        super(context);
    }

    public FirstAidCustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstAidCustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FirstAidCustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Overrides a base-class hook; this returns a layout resource id, while getRadioButtonId
     * returns a view id.
     */
    @Override
    public int getLayoutId() {
        return R.layout.first_aid_radio_list_item;
    }

    @Override
    public int getRadioButtonId() {
        return R.id.first_aid_radio_button;
    }
}
