// Stand-in for the Taptica offers API client: no network; serves the offers of taptica_offers.json beside
// it (a class-path resource, a JSON array of offer objects), each built by TapticaAd.parse.
package taltelio.ads.taptica;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import com.telsavan.droidbooster.ads.pubnativesdk.PubNativeApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import taltelio.ads.Ad;
import taltelio.ads.AdConfig;
import taltelio.ads.AdsAPI;
import taltelio.ads.AppsIdFilter;

public class TapticaAPI implements AdsAPI {
    private static final String OFFERS_FILE = "taptica_offers.json";

    private AdConfig config;
    private final String bannerId;
    private ArrayList<Ad> ads = new ArrayList<>();

    public TapticaAPI(Context context, AdConfig config, String bannerId) {
        this.config = config;
        this.bannerId = bannerId;
    }

    public void setConfig(AdConfig config) {
        this.config = config;
    }

    /**
     * Reads at most the configured number of offers; false when none could be read. There is no
     * advertising id offline, so it is left empty in the tracking links.
     */
    @Override
    public boolean execute() {
        ads = new ArrayList<>();
        try {
            JSONArray offers = new JSONArray(readOffers());
            for (int i = 0; i < offers.length() && ads.size() < config.getAdsCount(); i++) {
                ads.add(TapticaAd.parse(bannerId, "", offers.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            Log.e("TapticaAPI", "offers not read", e);
        }
        return ads.size() > 0;
    }

    @Override
    public ArrayList<Ad> getFilteredAds(AppsIdFilter filter) {
        ArrayList<Ad> res = new ArrayList<>();
        for (Ad ad : ads) {
            if (!filter.contain(ad.getAppId())) res.add(ad);
        }
        return res;
    }

    /**
     * The offers are fixed, so they never expire.
     */
    @Override
    public long getTTLForAds() {
        return Long.MAX_VALUE;
    }

    private String readOffers() throws IOException {
        InputStream in = TapticaAPI.class.getResourceAsStream(OFFERS_FILE);
        try {
            return PubNativeApi.inputStreamToString(in);
        } finally {
            in.close();
        }
    }
}
