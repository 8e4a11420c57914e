/*
 * Four constants naming kinds of details, with no fields or behavior.
 */
package com.telsavan.droidbooster.ui;

public enum DetailsType {
    UNDEF,
    JUNK,
    MEMORY,
    UNINSTALL;
}
