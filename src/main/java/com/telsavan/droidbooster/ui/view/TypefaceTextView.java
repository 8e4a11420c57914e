/*
 * Gives each instance a font loaded from the app's assets while it is constructed. All three
 * constructors pass through the private setTypeface, which reads the styleable attribute, frees
 * the TypedArray and builds the Typeface from the asset path.
 */
package com.telsavan.droidbooster.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telsavan.droidbooster.R;

/**
 * Text view whose font is a file of assets/fonts named by the "typeface" attribute, for example
 * app:typeface="oxygen-bold.ttf". Without the attribute it uses roboto-regular.ttf.
 */
public class TypefaceTextView extends TextView {

    public TypefaceTextView(Context context) {
        super(context);
        setTypeface(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(context, attrs);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(context, attrs);
    }

    private void setTypeface(Context context, AttributeSet attrs) {
        // The layout editor preview skips the styled attribute read and the asset loading, so it
        // keeps the default font.
        if (isInEditMode()) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
        String font = a.getString(R.styleable.TypefaceTextView_typeface);
        // The font name is read into a String before recycle, because a recycled TypedArray must
        // not be read again.
        a.recycle();
        setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/" + (font != null ? font : "roboto-regular.ttf")));
    }
}
