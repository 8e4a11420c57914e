/*
 * Three resource ids that FreeVersionScreenFragment resolves and displays together on one screen.
 */
package com.telsavan.droidbooster.ui.freeversion;

public interface ScreenVersionsAbstractFactory {
    int getTitle();
    int getImage();
    int getDescription();
}
