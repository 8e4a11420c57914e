/*
 * Static helpers shared by the UI. Junk and memory ratios are turned into percentages, run through
 * fitted polynomials, scaled to fractions clamped to 0..1, multiplied into a total score, and
 * bucketed into levels. Other helpers pick the activity theme from the stored theme preference and
 * the active TRT, and set up the image loader. The remaining ones launch store, email and share
 * intents, restart the app through an alarm, format durations and hash strings to hex.
 */
package com.telsavan.droidbooster.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import valreria.libs.imageloader.config.LoaderConfiguration;
import valreria.libs.imageloader.thread.ImageLoader;

import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.trt.TRT;
import com.telsavan.droidbooster.utils.UIUtils;

import taltelio.ads.utils.PrefUtil;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Locale;

public class Utils {

    /**
     * Holds the style picked by the latest updateTheme call and is shared across all activities.
     */
    private static int currentStyleID = R.style.KeeperTheme;
    /**
     * Pads each time component to at least two digits, so 5 prints as "05".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("00");

    /**
     * Multiplies the two 0..1 scores, so 0.8 and 0.9 give 0.72. If either score is zero or
     * negative, the result is 0. The log line shows the product times 100 as a percentage.
     */
    public static float calcTotalPerformance(float junkPerf, float memPerf) {

        if (junkPerf <= 0 || memPerf <= 0) {
            return 0.0f;
        }

        float totalPerf = 1.0f * junkPerf * memPerf;

        Log.d("Utils", "TotalPerformance : junk " + String.valueOf(junkPerf) + " + memory " + String.valueOf(memPerf)
                + " = " + String.valueOf(totalPerf * 100.0f) + "%");
        return totalPerf;
    }

    public static float calcJunkPerformance(long currentJunk, long startJunk) {

        float res;

        if (startJunk <= 0) {
            res = 0.0f;
        } else {
            // x is the current junk as a percentage of the starting junk. For example, 50 MB left
            // of 200 MB gives x = 25. At x = 0 the polynomial is 100.113, which becomes 1.00113
            // after the division and is clamped to 1.
            float x = (currentJunk / (float) startJunk) * 100.0f;

            // polynomial fit of performance (in percent) against the junk percentage
            res = (float) (1.89231 * Math.pow(10.0, -7.0) * Math.pow(x, 5.0)
                    - 3.7366 * Math.pow(10.0, -5.0) * Math.pow(x, 4.0) + 2.25237 * Math.pow(10.0, -3.0)
                    * Math.pow(x, 3.0) - 5.45038 * Math.pow(10.0, -2.0) * Math.pow(x, 2.0) + 0.394104 * x
                    + 100.113);

            // Converts the percentage to a fraction, and the next two lines clamp it to 0..1 in
            // case the fit overshoots.
            res = res / 100.0f;

            if (res > 1.0f) res = 1.0f;
            if (res < 0.0f) res = 0.0f;

            Log.d("Utils", "JunkPerformance : " + UIUtils.byteCountToDisplaySizeWithUnits(currentJunk) + " from " + UIUtils.byteCountToDisplaySizeWithUnits(startJunk) + " (" + x + " %) = " + String.valueOf(res * 100.0f) + "%");

        }

        return res;
    }

    public static float calcMemoryPerformance(long availMem, long totalMem) {

        float res;

        if (totalMem <= 0) {
            res = 0.0f;
        } else {
            // x is the available memory as a percentage of the total. At x = 0 the polynomial
            // reduces to 99.7694, giving about 0.9977 after the division.
            float x = (availMem / (float) totalMem) * 100.0f;

            // polynomial fit of performance (in percent) against the memory percentage
            res = (float) (-5.49073 * Math.pow(10.0, -9.0) * Math.pow(x, 6.0)
                    + 1.61118 * Math.pow(10.0, -6.0) * Math.pow(x, 5.0)
                    - 1.68508 * Math.pow(10.0, -4.0) * Math.pow(x, 4.0)
                    + 7.55322 * Math.pow(10.0, -3.0) * Math.pow(x, 3.0) - 1.52782 * Math.pow(10.0, -1.0)
                    * Math.pow(x, 2.0) + 1.04752 * x + 99.7694);

            res = res / 100.0f;

            if (res > 1.0f) res = 1.0f;
            if (res < 0.0f) res = 0.0f;

            Log.d("Utils", "MemoryPerformance : " + UIUtils.byteCountToDisplaySizeWithUnits(availMem) + " from "+ UIUtils.byteCountToDisplaySizeWithUnits(totalMem) + " (" + x + " %) = " + String.valueOf(res * 100.0f) + "%");

        }

        return res;
    }


    public static PerformanceLevel getPerfomanceLevel(float perfomance) {

        // Up to 0.5 is POOR, up to 0.7 is AVERAGE, up to 0.9 is GOOD, and above that is EXCELLENT.
        // Only NaN fails every comparison and reaches UNDEF.
        if (perfomance <= 0.5) {
            return PerformanceLevel.POOR;
        } else if (perfomance <= 0.7) {
            return PerformanceLevel.AVERAGE;
        } else if (perfomance <= 0.9) {
            return PerformanceLevel.GOOD;
        } else if (perfomance > 0.9) {
            return PerformanceLevel.EXCELLENT;
        }
        return PerformanceLevel.UNDEF;
    }

    public static ImageLoader initImageLoader(Context context) {
        LoaderConfiguration.Builder builder = new LoaderConfiguration.Builder();
        // Thumbnails are cached under a "cache" folder inside the external cache directory, sized
        // 200x200, with transitions turned off.
        builder.setCacheDirPath(context.getExternalCacheDir() + File.separator + "cache").setThumbnailSize(200, 200);
        builder.setUseTransition(false);
        return ImageLoader.init(context, builder.build());
    }

    /**
     * Sets up the same configuration as the one-argument overload, plus placeholder images shown
     * while loading and when loading fails.
     */
    public static ImageLoader initImageLoader(Context context, int loadingImageResource, int couldNotLoadImageResource) {
        LoaderConfiguration.Builder builder = new LoaderConfiguration.Builder();
        builder.setCacheDirPath(context.getExternalCacheDir() + File.separator + "cache").setThumbnailSize(200, 200);
        builder.setUseTransition(false);
        builder.setLoadingImageResource(loadingImageResource);
        builder.setCouldNotLoadImageResource(couldNotLoadImageResource);
        return ImageLoader.init(context, builder.build());
    }

    /**
     * The stored theme preference takes priority over everything else. Otherwise an active TRT of
     * type UNMANAGED selects the system style, and any other case selects the default. setTheme
     * only affects views inflated afterwards, so this must run before setContentView.
     */
    public static void updateTheme(Activity activity) {
        boolean paidMode = PrefUtil.getBoolean(activity, Config.PREFERENCE_NAME, activity.getString(R.string.key_theme_mode), false);
        if (paidMode) {
            currentStyleID = R.style.KeeperThemePaid;
            activity.setTheme(currentStyleID);
        } else {
            TRT trt = KeeperApplication.get().getTrtStrategy().getActiveTRT();
            if (trt != null && TRT.Type.UNMANAGED.equals(trt.getType())) {
                currentStyleID = R.style.KeeperThemeSystem;
            } else {
                currentStyleID = R.style.KeeperTheme;
            }
            activity.setTheme(currentStyleID);
        }
    }

    public static void sendFeedbackEmail(Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.feedback_email)});
        i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        i.putExtra(Intent.EXTRA_TEXT, "");
        try {
            // Wrapping the intent in a chooser lets the user pick a mail app. If no activity can
            // handle it, the user sees the failure toast instead.
            context.startActivity(Intent.createChooser(i, context.getString(R.string.feedback_title)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, context.getString(R.string.feedback_failure), Toast.LENGTH_SHORT).show();
        }
    }

    public static void goToPlayStore(Context context, String packageName) {
        goToPlayStore(context, packageName, null);
    }

    public static void goToPlayStore(Context context, String packageName, String referer) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName + (referer == null ? "" : "&referrer=" + referer));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Log.d("Utils", "referrer : " + uri.toString());
        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse(getPlayStoreUrl(packageName + (referer == null ? "" : "&referrer=" + referer)));
            Log.d("Utils", "referrer : " + uri.toString());
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static String getPlayStoreUrl(String packageName) {
        return "http://play.google.com/store/apps/details?id=" + packageName;
    }

    public static boolean isLocaleForAdvancedBoost(String countryIso) {
        // CANADA and CANADA_FRENCH both have the country "CA", so the accepted codes are CA, US
        // and UA. The match is case-sensitive.
        return Locale.CANADA_FRENCH.getCountry().equals(countryIso) || Locale.CANADA.getCountry().equals(countryIso) || Locale.US.getCountry().equals(countryIso) || "UA".equals(countryIso);
    }

    public static String getFormattedPhoneNumber(String number) {
        return PhoneNumberUtils.formatNumber(number);
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // The package counts as installed when its info can be looked up.
            // NameNotFoundException means it is not installed.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int daysDiffBetween(long d1, long d2) {
        // The long division truncates toward zero before rounding. For example, 36 hours gives 1
        // and minus 36 hours gives -1.
        return Math.round(((d2 - d1)) / DateUtils.DAY_IN_MILLIS);
    }

    public static void sendTextToEmail(Context applicationContext, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // NEW_TASK is needed because the activity is started from an application context rather
        // than an activity.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        applicationContext.startActivity(sendIntent);
    }

    /**
     * Schedules a relaunch of the launcher activity 250 ms ahead on the RTC clock, then ends the
     * process with System.exit so the alarm brings the app back. FLAG_CANCEL_CURRENT replaces any
     * pending intent still waiting under the same request code. A missing context, package manager
     * or launch intent is only logged, and so is any exception.
     */
    public static void doRestart(Context c) {
        try {
            if (c != null) {
                PackageManager pm = c.getPackageManager();
                if (pm != null) {
                    Intent mStartActivity = pm.getLaunchIntentForPackage(
                            c.getPackageName()
                    );
                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        int mPendingIntentId = 223344;
                        PendingIntent mPendingIntent = PendingIntent.getActivity(c, mPendingIntentId, mStartActivity,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 250, mPendingIntent);
                        System.exit(0);
                    } else {
                        Log.e("Utils", "Was not able to restart application, mStartActivity null");
                    }
                } else {
                    Log.e("Utils", "Was not able to restart application, PM null");
                }
            } else {
                Log.e("Utils", "Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            Log.e("Utils", "Was not able to restart application");
        }
    }

    /**
     * Hours are not wrapped at 24. For example, 3,723,000 ms gives "01:02:03" and 90,000,000 ms
     * gives "25:00:00".
     */
    public static String timeToHoursAndMinutesAndSeconds(long ms) {
        return new StringBuffer()
                .append(decimalFormat.format(ms / 1000 / (60 * 60)))
                .append(":")
                .append(decimalFormat.format((ms / 1000 % (60 * 60)) / 60))
                .append(":")
                .append(decimalFormat.format((ms / 1000) % 60))
                .toString();
    }

    /**
     * Hashes the string's bytes in the default charset and writes each digest byte as two
     * lowercase hex digits, zero-padded. MD5 produces 16 bytes, so the result is 32 characters. It
     * returns an empty string if MD5 is unavailable.
     */
    public final static String md5(final String s) {
        String result = "";
        try {
            final MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            final byte[] messageDigest = digest.digest();

            final StringBuilder hexString = new StringBuilder();
            for (final byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            result = hexString.toString();

        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }


}
