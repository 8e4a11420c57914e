/*
 * Holds one PubNative ad and exposes it through the shared Ad interface. parseJson builds it from
 * one entry of the server's ads array, including its beacons and its optional app details. The
 * Parcel constructor and writeToParcel carry the same fields in the same order, so the ad can be
 * passed between Android components through CREATOR. checkForInstall copies the advertised app's
 * installed state into the details and into every beacon, and notifyImpression uses the first
 * beacon.
 */
package com.telsavan.droidbooster.ads.pubnativesdk.model;

import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.telsavan.droidbooster.ads.pubnativesdk.PubNativeApi;
import com.telsavan.droidbooster.ads.pubnativesdk.model.ad.AppDetails;
import com.telsavan.droidbooster.ads.pubnativesdk.model.ad.Beacon;

import taltelio.ads.Ad;
import taltelio.ads.utils.PackageUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubnativeAd extends Ad {
  /**
   * Rebuilds ads through the private Parcel constructor; newArray makes an Ad array of the
   * requested size.
   */
  public static Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {
    @Override
    public Ad createFromParcel(Parcel source) {
      return new PubnativeAd(source);
    }

    @Override
    public Ad[] newArray(int size) {
      return new Ad[size];
    }
  };
  /**
   * Null when the JSON type is neither native nor image, and written to a Parcel as -1.
   */
  private PubnativeAdsType adType;
  private int points;
  private String title;
  private String description;
  private String ctaText;
  private String iconUrl;
  private String bannerUrl;
  private String portraitBannerUrl;
  private String clickUrl;
  private List<Beacon> beaconList;
  private AppDetails appDetails;

  /**
   * Only parseJson uses this constructor. It starts with no type and an empty beacon list, so an
   * ad without beacons still has a list to check.
   */
  private PubnativeAd() {
    adType = null;
    beaconList = new ArrayList<Beacon>();
  }

  public static PubnativeAd parseJson(JSONObject json) throws JSONException {
    PubnativeAd res = new PubnativeAd();
    final String type = json.optString("type");
    // The match is case-sensitive against lower-case names, so "Native" or any unknown value
    // leaves the type null.
    if ("native".equals(type)) res.adType = PubnativeAdsType.NATIVE;
    if ("image".equals(type)) res.adType = PubnativeAdsType.IMAGE;
    // optString turns missing text fields into empty strings, and missing points become 0.
    res.points = json.optInt("points", 0);
    res.title = json.optString("title");
    res.description = json.optString("description");
    res.ctaText = json.optString("cta_text");
    res.iconUrl = json.optString("icon_url");
    res.bannerUrl = json.optString("banner_url");
    res.portraitBannerUrl = json.optString("portrait_banner_url");
    res.clickUrl = json.optString("click_url");

    final JSONArray beacons = json.optJSONArray("beacons");
    if (beacons != null) {
      for (int i = 0; i < beacons.length(); i++) {
        // A beacon entry that is not an object throws JSONException, which aborts this ad and, in
        // PubNativeApi.parse, every entry after it.
        final JSONObject item = beacons.getJSONObject(i);
        res.beaconList.add(Beacon.parseJson(item));
      }
    }

    final JSONObject details = json.optJSONObject("app_details");
    // Without app details, getAppId gives "", getStoreRating 0 and checkForInstall looks nothing up.
    if (details != null) {
      res.appDetails = AppDetails.parseJson(details);
    }
    return res;
  }

  /**
   * Fields are read in exactly the order writeToParcel writes them. Changing one side without the
   * other shifts every later field.
   */
  private PubnativeAd(Parcel in) {
    int tmpAdType = in.readInt();
    // A stored -1 restores a null type, and any other value is taken as an enum ordinal.
    // Reordering PubnativeAdsType would therefore change the type read back from parcels written
    // before the change.
    this.adType = tmpAdType == -1 ? null : PubnativeAdsType.values()[tmpAdType];
    this.points = in.readInt();
    this.title = in.readString();
    this.description = in.readString();
    this.ctaText = in.readString();
    this.iconUrl = in.readString();
    this.bannerUrl = in.readString();
    this.portraitBannerUrl = in.readString();
    this.clickUrl = in.readString();
    this.beaconList = new ArrayList<>();
    in.readList(this.beaconList, Beacon.class.getClassLoader());
    this.appDetails = in.readParcelable(AppDetails.class.getClassLoader());
  }

  /**
   * Sends the first beacon's URL as the impression and reads and discards the body. Failures are
   * only logged. An ad without beacons has no impression to send.
   */
  @Override
  public void notifyImpression() {
    if (beaconList.isEmpty()) return;
    try {
      URL url = new URL(getImpressionUrl());
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      connection.connect();
      int responseCode = connection.getResponseCode();
      if (responseCode != HttpURLConnection.HTTP_OK) {
        throw new IOException("response code is: " + responseCode);
      } else {
        PubNativeApi.inputStreamToString(connection.getInputStream());
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public String getName() {
    return title;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getIconUrl() {
    return iconUrl;
  }

  @Override
  public String getClickUrl() {
    return clickUrl;
  }

  /**
   * Throws IndexOutOfBoundsException when there are no beacons; notifyImpression checks for this
   * before calling.
   */
  public String getImpressionUrl() {
    return beaconList.get(0).getUrl();
  }

  @Override
  public float getStoreRating() {
    return appDetails == null ? 0 : appDetails.getStoreRating();
  }

  @Override
  public String getAppId() {
    return appDetails == null ? "" : appDetails.getStoreId();
  }

  @Override
  public String getTag() {
    return "Pubnative";
  }

  /**
   * PubNativeApi.parse calls this right after parsing. The store id is passed to PackageUtil as
   * the package name whose installation is checked.
   */
  public void checkForInstall(PackageManager packageManager) {
    if (appDetails == null) return;
    boolean isInstalled = PackageUtil.isPackageInstalled(appDetails.getStoreId(), packageManager);
    appDetails.setInstalled(isInstalled);
    for (Beacon beacon : beaconList) {
      beacon.setInstalled(isInstalled);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Write order must mirror the Parcel constructor. The type is stored as its ordinal, and the
   * beacons as a list.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.adType == null ? -1 : this.adType.ordinal());
    dest.writeInt(this.points);
    dest.writeString(this.title);
    dest.writeString(this.description);
    dest.writeString(this.ctaText);
    dest.writeString(this.iconUrl);
    dest.writeString(this.bannerUrl);
    dest.writeString(this.portraitBannerUrl);
    dest.writeString(this.clickUrl);
    dest.writeList(this.beaconList);
    dest.writeParcelable(this.appDetails, flags);
  }
}
