// Stand-in for Facebook Audience Network ads: what the listeners are told about.
package com.facebook.ads;

public interface Ad {
}
