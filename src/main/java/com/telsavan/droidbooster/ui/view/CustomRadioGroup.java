package com.telsavan.droidbooster.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Radio group for CustomRadioButton rows placed anywhere inside it: at most one row is checked,
 * and its view id is the checked id.
 */
public class CustomRadioGroup extends LinearLayout {

    private int checkedId = View.NO_ID;

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The id of the checked row, or View.NO_ID when none is checked.
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    void onCheckedChanged(CustomRadioButton button, boolean checked) {
        if (checked) {
            checkedId = button.getId();
            uncheckOthers(this, button);
        } else if (checkedId == button.getId()) {
            checkedId = View.NO_ID;
        }
    }

    private void uncheckOthers(ViewGroup group, CustomRadioButton checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CustomRadioButton) {
                if (child != checked) {
                    ((CustomRadioButton) child).setChecked(false);
                }
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, checked);
            }
        }
    }
}
