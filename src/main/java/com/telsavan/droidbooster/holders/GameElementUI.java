/*
 * Groups a rounded icon, a progress wheel and the image view okImg for one displayed element.
 */
package com.telsavan.droidbooster.holders;

import android.widget.ImageView;

import com.telsavan.droidbooster.ui.view.ProgressWheel;
import com.telsavan.droidbooster.ui.view.RoundedImageView;

public class GameElementUI {
    public RoundedImageView icon;
    public ProgressWheel progress;
    public ImageView okImg;
}
