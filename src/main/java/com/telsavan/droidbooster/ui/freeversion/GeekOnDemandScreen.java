/*
 * Supplies the three resource ids that FreeVersionScreenFragment shows when its arg is 11: a title
 * string, a background drawable and a description string.
 */
package com.telsavan.droidbooster.ui.freeversion;

import hightlyrecomended.ads.ads.R;

public class GeekOnDemandScreen implements ScreenVersionsAbstractFactory {
    @Override
    public int getTitle() {
        return R.string.title_pro_version_three;
    }

    @Override
    public int getImage() {
        return R.drawable.background_ram_four;
    }

    @Override
    public int getDescription() {
        return R.string.title_description_pro_version_three;
    }
}
