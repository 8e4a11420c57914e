// Stand-in for MoPub ads: the reason a failed load reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
