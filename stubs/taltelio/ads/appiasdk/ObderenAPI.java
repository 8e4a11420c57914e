// Stand-in for the Obderen ad-network client: its offer format is unknown and nothing is requested, so
// every load fails and there are no ads.
package taltelio.ads.appiasdk;

import java.util.ArrayList;

import taltelio.ads.Ad;
import taltelio.ads.AdConfig;
import taltelio.ads.AdsAPI;
import taltelio.ads.AppsIdFilter;

public class ObderenAPI implements AdsAPI {

    public ObderenAPI(AdConfig config, String siteId) {
    }

    public void setConfig(AdConfig config) {
    }

    @Override
    public boolean execute() {
        return false;
    }

    @Override
    public ArrayList<Ad> getFilteredAds(AppsIdFilter filter) {
        return new ArrayList<>();
    }

    @Override
    public long getTTLForAds() {
        return 0;
    }
}
