// Stand-in for the Tapjoy offer wall ("earn to turn ads off"): a plain screen saying the offer wall is
// unavailable, in the primary colour set through UIBuilderTurnOffAd.
package taltelio.ads.turnoffad;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TurnOffAdStatusFragment extends Fragment {

    /**
     * The offer wall is never reached, so the SDK key and placement are not kept.
     */
    public static TurnOffAdStatusFragment getInstance(String sdkKey, String placement) {
        return new TurnOffAdStatusFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setTextColor(UIBuilderTurnOffAd.getPrimaryColor());
        text.setText("The offer wall is unavailable.");
        return text;
    }
}
