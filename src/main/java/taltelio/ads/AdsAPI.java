/*
 * One provider's fetch: execute reports success, then results are read.
 */
package taltelio.ads;

import java.util.ArrayList;

public interface AdsAPI {

    boolean execute();

    ArrayList<Ad> getFilteredAds(AppsIdFilter filter);

    long getTTLForAds();

}
