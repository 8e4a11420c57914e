// Stand-in for the Tapjoy offer wall ("earn to turn ads off"): the colour its screen is drawn in.
package taltelio.ads.turnoffad;

import android.graphics.Color;

public final class UIBuilderTurnOffAd {
    private static int primaryColor = Color.BLACK;

    private UIBuilderTurnOffAd() {
    }

    public static void setPrimaryColor(int color) {
        primaryColor = color;
    }

    static int getPrimaryColor() {
        return primaryColor;
    }
}
