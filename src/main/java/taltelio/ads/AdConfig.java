/*
 * Holds the ad count handed to each provider API; the no-argument constructor gives six.
 */
package taltelio.ads;

public class AdConfig {

    private int adsCount;

    public AdConfig(int adCount){
        adsCount = adCount;
    }

    public AdConfig(){
        this(6);
    }

    public int getAdsCount(){
        return adsCount;
    }

}
