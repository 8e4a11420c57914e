package taltelio.ads;

/**
 * Tells AdsAPI.getFilteredAds which advertised app ids to leave out.
 */
public interface AppsIdFilter {

    /**
     * True when ads for this app id must be dropped.
     */
    boolean contain(String appId);
}
