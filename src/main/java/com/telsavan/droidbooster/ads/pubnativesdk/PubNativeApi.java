/*
 * Fetches native ads from the PubNative HTTP API and hands them, minus apps the caller filters
 * out, to the shared ad manager. The constructor captures the package name, PackageManager and
 * device data. execute then builds the request URL from these and from the config, downloads the
 * JSON with HttpURLConnection and parses each entry into a PubnativeAd, marking whether the
 * advertised app is installed. The parsed list is kept in the ads field, which getFilteredAds
 * reads, so execute must run before getFilteredAds.
 */
package com.telsavan.droidbooster.ads.pubnativesdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.telsavan.droidbooster.ads.pubnativesdk.model.PubnativeAd;
import com.telsavan.droidbooster.ads.pubnativesdk.model.PubnativeAdsType;
import com.telsavan.droidbooster.ads.pubnativesdk.request.IconSize;
import com.telsavan.droidbooster.ads.pubnativesdk.request.RequestBuilder;

import taltelio.ads.Ad;
import taltelio.ads.AdConfig;
import taltelio.ads.AdsAPI;
import taltelio.ads.AppsIdFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubNativeApi implements AdsAPI {
  private AdConfig config;
  private List<Ad> ads;

  /**
   * These are read once at construction, so every request from this instance sends the same app
   * and device values.
   */
  private final String bundleId;
  private final PackageManager packageManager;
  private final String osVer;
  private final String deviceModel;

  public PubNativeApi(Context context, AdConfig config) {
    this.config = config;
    bundleId = context.getPackageName();
    packageManager = context.getPackageManager();
    osVer = Build.VERSION.RELEASE;
    deviceModel = Build.MODEL;
  }

  /**
   * Reads the whole stream as UTF-8 and appends the lines with no separator, so line breaks are
   * dropped. A read error is only logged, and the text read up to that point is returned.
   */
  public static String inputStreamToString(InputStream is) {
    String line = "";
    StringBuilder total = new StringBuilder();
    BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
    try {
      while ((line = rd.readLine()) != null) {
        total.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return total.toString();
  }


  @Override
  public boolean execute() {
    boolean success = false;
    // The list is reset before the request, so a failed fetch leaves it empty rather than holding
    // the ads of an earlier run.
    ads = new ArrayList<>();

    Locale locale = Locale.getDefault();
    Log.v("PubNativeApi", "loc:" + locale.getLanguage() + "   " + locale.getCountry());

    // Asks for config.getAdsCount() native ads with 256x256 icons and describes the app, locale,
    // OS version and device model.
    RequestBuilder builder = RequestBuilder.newRequest().setAdsType(PubnativeAdsType.NATIVE)
        .setAppToken("YOUR_PUBNATIVE_APP_TOKEN")
        .setBundleId(bundleId)
        .setAddParam("device_type", "phone")
        .setAdCount(config.getAdsCount())
        .setLocale(locale)
        .setIconSize(IconSize.SIZE_256X256)
        .setOs("android")
        .setOsVersion(osVer)
        .setDeviceModel(deviceModel)
        .setUserIdentifier("android_id", Build.SERIAL);

    String url = builder.buildRequestUrl();
    Log.v("PubNativeApi", "URL:" + url);

    try {
      String response = executeRequest(url);
      ads = parse(response);
      // Success needs at least one parsed ad. A reply whose status is not ok, or whose ads array
      // is empty, gives false even though the HTTP request itself worked.
      if (ads.size() > 0) success = true;
    } catch (URISyntaxException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return success;
  }

  @Override
  public ArrayList<Ad> getFilteredAds(AppsIdFilter filter) {
    ArrayList<Ad> res = new ArrayList<>();
    // Keeps, in fetched order, each ad whose app id the filter does not contain.
    for (Ad ad : ads) {
      if (!filter.contain(ad.getAppId())) res.add(ad);
    }
    return res;
  }

  @Override
  public long getTTLForAds() {
    return Long.MAX_VALUE;
  }

  /**
   * Returns an empty list unless the reply's status is ok. A malformed reply or a bad ad entry is
   * logged and ends parsing, but the ads parsed before it are kept.
   */
  private List<Ad> parse(String response) {
    List<Ad> res = new ArrayList<>();
    try {
      JSONObject json = new JSONObject(response);
      String status = json.optString("status");
      if ("ok".equals(status)) {
        JSONArray ads = json.optJSONArray("ads");
        if (ads != null) {
          for (int i = 0; i < ads.length(); i++) {
            PubnativeAd pubnativeAd = PubnativeAd.parseJson(ads.getJSONObject(i));
            // Install state is set before the ad is listed, and this also updates each of the ad's
            // beacons.
            pubnativeAd.checkForInstall(packageManager);
            res.add(pubnativeAd);
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return res;
  }

  private String executeRequest(String urlString)
      throws IOException, URISyntaxException {
    URL url = new URL(urlString);
    // The builder has already encoded the query's values, so the URL is only checked here, not
    // quoted again.
    URI uri = url.toURI();
    // Connecting and reading each time out after 10 seconds.
    HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(10000);
    connection.connect();
    int responseCode = connection.getResponseCode();
    // Any status but 200 becomes an IOException, which execute catches and logs.
    if (responseCode != HttpURLConnection.HTTP_OK) {
      throw new IOException("response code is: " + responseCode);
    } else {
      return inputStreamToString(connection.getInputStream());
    }
  }

}
