/*
 * Groups the bold title text view and rounded icon view of one app entry.
 */
package com.telsavan.droidbooster.holders;

import com.telsavan.droidbooster.ui.view.OxygenBoldTextView;
import com.telsavan.droidbooster.ui.view.RoundedImageView;

public class GameBoosterAppDataHolder {
    public OxygenBoldTextView title;
    public RoundedImageView icon;
}
