/*
 * Abstract base giving each residual item a display title and a long size.
 */
package com.telsavan.droidbooster.ui.cache;

public abstract class ResidualJunkInfoWrapper {
    public abstract String getTitle();

    public abstract long getSize();
}
