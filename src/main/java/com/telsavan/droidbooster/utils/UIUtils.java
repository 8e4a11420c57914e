/*
 * Static helpers for screens: three byte-size formatters built on one scale-picking rule, theme
 * attribute lookups, a dial intent, a minutes:seconds string and a top-placed long toast. Each
 * size formatter walks the divisors from TB down and uses the first one the size reaches.
 * byteCountToDisplaySizeValue and byteCountToDisplaySizeUnits return the number and the unit of
 * byteCountToDisplaySizeWithUnits separately. All three repeat the same special cases so the two
 * halves agree, which means a change to one must be made in all three.
 */
package com.telsavan.droidbooster.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.text.DecimalFormat;

public class UIUtils {

    final static String[] units = new String[] { "TB", "GB", "MB", "KB", "bytes" };
    /**
     * Divisors match units index by index, largest first; the descending order is what makes the
     * first match the biggest unit the size reaches.
     */
    final static long[] dividers = new long[] { 1024L * 1024L * 1024L * 1024L, // TB
            1024L * 1024L * 1024L, // GB
            1024L * 1024L, // MB
            1024L, // KB
            1L // Bytes
    };

    /**
     * Only size 0 misses every divisor, so it keeps the "0 byte" default. Example: 1536 is below 1
     * MB but at least 1024, so format gives 1536 / 1024 = "1.5 KB".
     */
    public static String byteCountToDisplaySizeWithUnits(long size) {

        if (size < 0) {
            throw new IllegalArgumentException("Invalid size: " + size);
        }
        String result = "0 byte";

        for (int i = 0; i < dividers.length; i++) {
            long divider = dividers[i];
            if (size >= divider) {
                result = format(size, divider, units[i]);
                break;
            }
        }
        return result;
    }

    /**
     * Sizes of KB and above keep at most one decimal, except MB values of 10 or more, which show
     * as whole numbers; e.g. 15.6 MB gives "16 MB".
     */
    private static String format(long size, long divider, String unitName) {
        double result = divider > 1 ? (double) size / (double) divider : (double) size;

        String res;
        // Only exactly one byte takes the singular; 2 to 1023 bytes print as whole numbers with
        // "bytes".
        if (divider == 1 && result == 1) {
            res = "1 byte";
        } else    if (divider == (1024L * 1024L) && result >= 999.5) {
            res = "1 GB";
        }   else    if (divider == (1024L * 1024L) && result >= 10) {
            res = new DecimalFormat("###0").format(result) + " " + unitName;
        } else {
            res = new DecimalFormat("###0.#").format(result) + " " + unitName;
        }
        return res;
    }

    /**
     * Returns just the number part, with the same cases as format. Unlike
     * byteCountToDisplaySizeWithUnits it does not throw: 0 or a negative size gives "0".
     */
    public static String byteCountToDisplaySizeValue(long size) {
        String res = "0";
        final long[] dividers = new long[]{1024L * 1024L * 1024L * 1024L, // TB
                1024L * 1024L * 1024L, // GB
                1024L * 1024L, // MB
                1024L, // KB
                1L // Bytes
        };

        for (int i = 0; i < dividers.length; i++) {
            long divider = dividers[i];
            // Divisors larger than size are skipped, and the break below stops at the first that
            // fits, so only the largest fitting unit is formatted.
            if (size < divider) {
                continue;
            }
            double result = divider > 1 ? (double) size / (double) divider : (double) size;
            if (divider == 1 && result == 1) {
                res = "1" ;
            } else    if (divider == (1024L * 1024L) && result >= 999.5) {
                res = "1" ;
            }   else    if (divider == (1024L * 1024L) && result >= 10) {
                res = new DecimalFormat("###0").format(result);
            } else {
                res = new DecimalFormat("###0.#").format(result);
            }
            break;
        }
        return res;
    }

    /**
     * Returns only the unit word that pairs with byteCountToDisplaySizeValue for the same size; 0
     * or a negative size gives "byte".
     */
    public static String byteCountToDisplaySizeUnits(long size) {
        String result = "byte";
        final long[] dividers = new long[]{1024L * 1024L * 1024L * 1024L, // TB
                1024L * 1024L * 1024L, // GB
                1024L * 1024L, // MB
                1024L, // KB
                1L // Bytes
        };
        final String[] units = new String[]{"TB", "GB", "MB", "KB", "bytes"};
        for (int i = 0; i < dividers.length; i++) {
            long divider = dividers[i];
            if (size < divider) {continue;}
            result = units[i];
            double res = divider > 1 ? (double) size / (double) divider : (double) size;
            // Mirrors the special cases in format: a single byte is singular, and MB values of
            // 999.5 or more are reported as GB.
            if (divider == 1 && res == 1) {
                result = "byte";
            } else if (divider == (1024L * 1024L)  && res >= 999.5) {
                result = "GB";
            }
            break;
        }
        return result;
    }

	/**
	 * Reads the app label through its string resource id, labelRes, resolved in the context's
	 * current configuration.
	 */
	public static String getApplicationName(Context context) {
		int stringId = context.getApplicationInfo().labelRes;
		return context.getString(stringId);
	}

	/**
	 * Resolves a theme attribute, following references, and returns the raw data such as a color
	 * value; getAttrResId returns the resource id instead.
	 */
	public static int getAttrDataId(Context context, int attr) {
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(attr, typedValue, true);
		return typedValue.data;
	}

	public static int getAttrResId(Context context, int attr) {
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(attr, typedValue, true);
		return typedValue.resourceId;
	}

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
     */
    public static void callToNumber(Context context, String number) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + number));
        context.startActivity(callIntent);
    }

    /**
     * Minutes are not wrapped into hours and seconds are zero-padded; e.g. 125000 ms is 125 s,
     * giving "2:05".
     */
    public static String timeToMinutesAndSeconds(long millis) {
        long seconds = (int) (millis / 1000 % 60);
        long minutes = (int) ((millis / 1000) / 60);
        return String.valueOf(minutes) + ":" + (seconds < 10 ? "0" : "") + String.valueOf(seconds);
    }

    public static Toast getStyledToast(Context context, SpannableString message){

        Toast toast= Toast.makeText(context,
                message,
                Toast.LENGTH_LONG);
        // Places the toast at the top, 300 pixels down, and centers its view within wrap-content
        // bounds; the caller still has to call show().
        toast.setGravity(Gravity.TOP, 0, 300);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity=Gravity.CENTER;
        toast.getView().setLayoutParams(params);

        return toast;
    }
}
