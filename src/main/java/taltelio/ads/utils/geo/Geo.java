package taltelio.ads.utils.geo;

/**
 * The reply of ip-api.com/json, read with Gson; only the country code is used.
 */
public class Geo {
    public String countryCode;
}
