/*
 * Device performance rating, whose text is the uppercase constant name except for the undefined
 * level.
 */
package com.telsavan.droidbooster.ui;

public enum PerformanceLevel {

    UNDEF, POOR, AVERAGE, GOOD, EXCELLENT;

    @Override
    public String toString() {
        String str = "";
        // UNDEF reads "Not defined"; every other constant returns its own name.
        switch (this) {
            case UNDEF:
                str = "Not defined";
                break;
            case POOR:
                str = "POOR";
                break;
            case AVERAGE:
                str = "AVERAGE";
                break;
            case GOOD:
                str = "GOOD";
                break;
            case EXCELLENT:
                str = "EXCELLENT";
                break;
        }
        return str;
    }
}
