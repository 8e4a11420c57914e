package ixvirix.tracksdk.util;

/**
 * The tracker's name for the app's SharedPreferences helper: values live in the file named by
 * prefName, opened in multi-process mode so every process of the app sees the same values.
 */
public class PrefUtil extends taltelio.ads.utils.PrefUtil {
}
