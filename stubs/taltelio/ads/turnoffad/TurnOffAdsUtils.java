// Stand-in for the Tapjoy offer wall ("earn to turn ads off"): ads stay on unless the stored flag says off.
package taltelio.ads.turnoffad;

import android.content.Context;

import taltelio.ads.utils.PrefUtil;

public final class TurnOffAdsUtils {
    private static final String PREF_NAME = "turn_off_ads";
    private static final String KEY_ADS_OFF = "ads_off";

    private TurnOffAdsUtils() {
    }

    public static boolean isOffAds(Context context) {
        return PrefUtil.getBoolean(context, PREF_NAME, KEY_ADS_OFF, false);
    }
}
