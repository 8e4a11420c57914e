package taltelio.ads.utils.geo;

/**
 * The reply of ipinfo.io/json, read with Gson; "country" holds the two-letter code.
 */
public class GeoIpInfo {
    public String country;
}
