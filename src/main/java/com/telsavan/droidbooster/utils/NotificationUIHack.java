/*
 * Process-wide singleton that reports a boolean intent extra as present at most once per key.
 * hasKeyInBundle returns true the first time an intent carries the key as true, then remembers the
 * key, so later calls with that key return false for the life of the process. setKeyInBundle puts
 * the flag on an intent.
 */
package com.telsavan.droidbooster.utils;

import android.content.Intent;

import java.util.HashSet;

public class NotificationUIHack {
	private HashSet<String>	keys	= new HashSet<String>();
	private static NotificationUIHack	instance;

private NotificationUIHack() {
}

public synchronized static NotificationUIHack get() {
	if (instance == null) {
		instance = new NotificationUIHack();
	}
	return instance;
}

public boolean hasKeyInBundle(Intent intent, String key) {
    // Both operands are always evaluated because & does not short-circuit, and the result is the
    // same as with &&.
    boolean res = (intent.getBooleanExtra(key, false) & !keys.contains(key));
    if(res)
        keys.add(key);
	return res;
}

public void setKeyInBundle(Intent intent, String key) {
	intent.putExtra(key, true);
}
}
