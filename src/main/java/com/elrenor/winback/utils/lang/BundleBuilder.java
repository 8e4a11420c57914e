/*
 * Wraps one Bundle and returns it from build, so chained putBoolean calls all fill that same
 * instance.
 */
package com.elrenor.winback.utils.lang;

import android.os.Bundle;

public class BundleBuilder {
    final Bundle bundle = new Bundle();

    public BundleBuilder() {
    }

    public Bundle build() {
        return bundle;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }
}
