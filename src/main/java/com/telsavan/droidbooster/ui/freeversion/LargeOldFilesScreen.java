/*
 * Supplies the three resource ids that FreeVersionScreenFragment shows when its arg is 3: a title
 * string, a background drawable and a description string.
 */
package com.telsavan.droidbooster.ui.freeversion;

import hightlyrecomended.ads.ads.R;

public class LargeOldFilesScreen implements ScreenVersionsAbstractFactory {
    @Override
    public int getTitle() {
        return R.string.title_pro_title_booster;
    }

    @Override
    public int getImage() {
        return R.drawable.background_apps_one;
    }

    @Override
    public int getDescription() {
        return R.string.description_pro_one;
    }
}
