/*
 * Turns a provider id into a new AdsAPI client and into a name for logging. Id 1 builds an
 * ObderenAPI from the ad config and the site id given to the constructor; id 5 builds a TapticaAPI
 * from the context and config. Any other id yields null from getAdsAPIById and an empty name from
 * getAdsAPIName.
 */
package taltelio.ads;

import android.content.Context;

import taltelio.ads.appiasdk.ObderenAPI;
import taltelio.ads.taptica.TapticaAPI;

public class AdsManager {
    protected AdConfig config;
    protected Context context;
    private String obderenApiSiteId;
    public AdsManager(Context c, AdConfig adConfig, String siteId) {
        context = c;
        config = adConfig;
        obderenApiSiteId = siteId;
    }

    /**
     * Maps provider ids to a new API instance on every call: 1 gives Obderen, 5 gives Taptica. Any
     * other id returns null.
     */
    protected AdsAPI createApi(int adsApiId) {
        AdsAPI result = null;
        switch (adsApiId) {
            case 1: // Obderen
                result = getObderenAPI();
                break;
            case 5: // Taptica
                result = getTapticaAPI();
                break;
        }
        return result;
    }

    /**
     * Delegates to createApi, so a subclass that overrides createApi changes which client every
     * caller gets.
     */
    public AdsAPI getAdsAPIById (int adsApiId){
        return createApi(adsApiId);
    }

    public ObderenAPI getObderenAPI(){
        return new ObderenAPI(config,obderenApiSiteId);
    }

    public TapticaAPI getTapticaAPI(){
        return new TapticaAPI(context,config,"");
    }

    public static String getAdsAPIName(int adsAPIId){
        String name = "";
        switch (adsAPIId) {
            case 1:
                name = "ObderenApi";
                break;
            case 5:
                name = "TapticaApi";
                break;
        }
        return name;
    }

}
