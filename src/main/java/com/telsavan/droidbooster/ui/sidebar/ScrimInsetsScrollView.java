package com.telsavan.droidbooster.ui.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.ScrollView;

/**
 * Scroll view of the navigation drawer. When it is laid out under the status bar or the
 * navigation bar, it keeps a dark scrim over those bars' areas so the drawer content scrolling
 * beneath them stays apart from the bar icons.
 */
public class ScrimInsetsScrollView extends ScrollView {

    private final Paint scrimPaint = new Paint();
    private int insetTop;
    private int insetBottom;

    public ScrimInsetsScrollView(Context context) {
        this(context, null);
    }

    public ScrimInsetsScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrimInsetsScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scrimPaint.setColor(0x44000000);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        insetTop = insets.getSystemWindowInsetTop();
        insetBottom = insets.getSystemWindowInsetBottom();
        postInvalidateOnAnimation();
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The canvas follows the scroll, so the scrim is drawn at the scroll offset to stay put.
        int left = getScrollX();
        int top = getScrollY();
        if (insetTop > 0) {
            canvas.drawRect(left, top, left + getWidth(), top + insetTop, scrimPaint);
        }
        if (insetBottom > 0) {
            canvas.drawRect(left, top + getHeight() - insetBottom, left + getWidth(), top + getHeight(), scrimPaint);
        }
    }
}
