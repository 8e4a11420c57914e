/*
 * Application subclass that adds no behaviour to Android's default lifecycle.
 */
package com.telsavan.droidbooster;

import android.app.Application;

public class BaseApplication extends Application {
}
