/*
 * Works out the device's country code in this order: a value cached in preferences, then an IP
 * geolocation lookup over the network, then the default locale's country. Whatever value results
 * is written back to the cache. The two lookup methods fall back to each other once when a request
 * or parse throws, and the boolean flag stops any further fallback, so one call makes at most two
 * requests.
 */
package ixvirix.tracksdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Locale;

public class CommonUtils {

	/**
	 * The result is saved every time, so after one successful lookup no further requests are made.
	 * If the locale's country is also empty, the empty string is stored and the next call tries
	 * the network again.
	 */
	public static String getLocation(Context context){
		String location = getPrefLocation(context);
		if (TextUtils.isEmpty(location)) {
			location = getLocationIpInfo(false);
		}
		if (TextUtils.isEmpty(location)) {
			Locale locale = Locale.getDefault();
			location = locale.getCountry();
			savePrefLocation(location, context);
		} else {
			savePrefLocation(location, context);
		}
		 return location;
	}

	/**
	 * An empty body returns "" without falling back. Only a thrown exception moves to the other
	 * service, and only when isSecondChance is false.
	 */
	private static String getLocationIpInfo(boolean isSecondChance) {
		String location = "";
		try {
			String json = NetworkUtil.getJSON("http://ipinfo.io/json", 3000);
			if (!TextUtils.isEmpty(json)) {
				GeoIpInfo result = new Gson().fromJson(json, GeoIpInfo.class);
				location = result.country;
			}
		} catch (Exception e) {
			if (!isSecondChance) {
				return getLocationIpApi(true);
			}
		}
		return location;
	}
	/**
	 * Same flow as getLocationIpInfo but reads countryCode from a Geo object. It is reached with
	 * true from there, so its own fallback branch does not run on that path.
	 */
	private static String getLocationIpApi(boolean isSecondChance) {
		String location = "";
		try {
			String json = NetworkUtil.getJSON("http://ip-api.com/json", 3000);

			if (!TextUtils.isEmpty(json)) {
				Geo result = new Gson().fromJson(json, Geo.class);
				location = result.countryCode;
			}
		} catch (Exception e) {
			if (!isSecondChance) {
				return getLocationIpInfo(true);
			}
		}
		return location;
	}

	/**
	 * The preference file name and the key are the same string.
	 */
	private static String getPrefLocation(Context context){
		return PrefUtil.getString(context.getApplicationContext(), "locationtacksdk", "locationtacksdk");
	}
	private static void savePrefLocation(String location, Context context){
		PrefUtil.saveString(context.getApplicationContext(), "locationtacksdk", "locationtacksdk", location);
	}
}
