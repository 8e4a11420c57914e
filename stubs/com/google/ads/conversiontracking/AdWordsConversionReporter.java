// Stand-in for AdWords conversion tracking: a conversion is only logged; nothing is sent.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public final class AdWordsConversionReporter {
    private AdWordsConversionReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        Log.d("AdWordsConversion", "conversion " + conversionId + " " + label + " " + value);
    }
}
