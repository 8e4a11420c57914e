/*
 * Posts and cancels an ongoing status-bar notification under id 7, showing a performance
 * percentage in a custom RemoteViews layout. The percentage picks the icon, text colors and
 * progress bar layout from the same bands: 0, 1–49, 50–74, 75–89, 90–99 and 100. Any value outside
 * 0–100 falls back to the perfect defaults. showNotification reposts only when the value changes
 * or the caller forces it. The Cleaner given to the constructor or to updateCleaner is attached as
 * an extra to the activity intents built on each post.
 */
package com.telsavan.droidbooster.ui.view;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.core.Cleaner;
import com.telsavan.droidbooster.service.BubbleManagerService;
import com.telsavan.droidbooster.ui.WidgetActivity;

public class PerfNotificationManager {

	/**
	 * Starts at 0 and is reset to 0 by hideNotification, so an unforced call with 0 posts nothing
	 * until a different value has been shown.
	 */
	private int lastPerformance = 0;
	private NotificationManager notificationManager;

	private Cleaner cleaner;

	public PerfNotificationManager(final Context context,
			final Cleaner cleaner) {
		this.cleaner = cleaner;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * For example, 74 falls in the 50–74 band and gives status_bar_bad, while -5 or 120 match no
	 * branch and keep status_bar_perfect.
	 */
	private static int getPerformanceImageResId(final int performance) {
		int res = R.drawable.status_bar_perfect;
		if (performance == 0) {
			res = R.drawable.status_bar_critical;
		} else if (performance > 0 && performance < 50) {
			res = R.drawable.status_bar_very_bad;
		} else if (performance >= 50 && performance < 75) {
			res = R.drawable.status_bar_bad;
		} else if (performance >= 75 && performance < 90) {
			res = R.drawable.status_bar_good;
		} else if (performance >= 90 && performance < 100) {
			res = R.drawable.status_bar_excellent;
		} else if (performance == 100) {
			res = R.drawable.status_bar_perfect;
		}
		return res;
	}

	private static int getPerformanceProgressTextColor(final Context context,
			final int performance) {
		Resources resources = context.getResources();
		int res = resources.getColor(R.color.perfect);
		if (performance == 0) {
			res = resources.getColor(R.color.critical);
		} else if (performance > 0 && performance < 50) {
			res = resources.getColor(R.color.verybad);
		} else if (performance >= 50 && performance < 75) {
			res = resources.getColor(R.color.bad);
		} else if (performance >= 75 && performance < 90) {
			res = resources.getColor(R.color.good);
		} else if (performance >= 90 && performance < 100) {
			res = resources.getColor(R.color.excellent);
		} else if (performance == 100) {
			res = resources.getColor(R.color.perfect);
		}
		return res;
	}

	/**
	 * Picks a whole progress-bar layout per band, which getPerformanceNotification inflates as a
	 * nested RemoteViews.
	 */
	private static int getPerformanceProgressBarId(final int performance) {
		int res = R.layout.notification_perfect;
		if (performance == 0) {
			res = R.layout.notification_critical;
		} else if (performance > 0 && performance < 50) {
			res = R.layout.notification_verybad;
		} else if (performance >= 50 && performance < 75) {
			res = R.layout.notification_bad;
		} else if (performance >= 75 && performance < 90) {
			res = R.layout.notification_good;
		} else if (performance >= 90 && performance < 100) {
			res = R.layout.notification_excellent;
		} else if (performance == 100) {
			res = R.layout.notification_perfect;
		}
		return res;
	}

	/**
	 * Returns a color resource id, not a color value; getBtnBoostTextColor resolves it.
	 */
	private static int getBoostTextColorId(final int perfomance) {
		int color = R.color.perfect;
		if (perfomance == 0) {
			color = R.color.critical;
		} else if (perfomance > 0 && perfomance < 50) {
			color = R.color.verybad;
		} else if (perfomance >= 50 && perfomance < 75) {
			color = R.color.bad;
		} else if (perfomance >= 75 && perfomance < 90) {
			color = R.color.good;
		} else if (perfomance >= 90 && perfomance < 100) {
			color = R.color.excellent;
		} else if (perfomance == 100) {
			color = R.color.perfect;
		}
		return color;
	}

	/**
	 * The perfect-state text is used only at exactly 100.
	 */
	private static String getBtnBoostText(final Context context,
			final int perfomance) {
		return perfomance == 100 ? context
				.getString(R.string.widget_performance_perfect_boost_text)
				: context.getString(R.string.widget_performance_boost_text);
	}

	/**
	 * At 100 the button color is made half transparent, for example an opaque color's alpha goes
	 * from 255 to Math.round(127.5) = 128.
	 */
	private static int getBtnBoostTextColor(final Context context,
			final int perfomance) {
		Resources resources = context.getResources();
		int color = resources.getColor(getBoostTextColorId(perfomance));
		if (perfomance == 100) {
			color = adjustAlpha(color, 0.5f);
		}
		return color;
	}

	/**
	 * Scales only the alpha channel and keeps the red, green and blue values.
	 */
	private static int adjustAlpha(final int color, final float factor) {
		int alpha = Math.round(Color.alpha(color) * factor);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		return Color.argb(alpha, red, green, blue);
	}

	/**
	 * Only notifications built after this call carry the new cleaner, because it is read when the
	 * intents are created.
	 */
	public void updateCleaner(final Cleaner cleaner) {
		this.cleaner = cleaner;
	}

	public void showNotification(final Context context,
			final int performanceValue, final boolean force) {
		Log.d("PerfNotificationManager", "lastPerformance  " + lastPerformance
				+ "; performanceValue "
				+ performanceValue);
		// A repeated value is skipped unless force is true, which avoids reposting an identical
		// notification.
		if (force || lastPerformance != performanceValue) {
			notificationManager.notify(
					7,
					getPerformanceNotification(context, performanceValue)
							.build());
			lastPerformance = performanceValue;
		}
	}

	public void showNotification(final Context context,
			final int performanceValue) {
		showNotification(context, performanceValue, false);
	}

	/**
	 * Ongoing with auto-cancel off, so the notification stays until hideNotification cancels it.
	 * The body click uses request code 11 and the boost button uses 10, so the two activity
	 * PendingIntents stay distinct even though their intents match apart from extras.
	 */
	private NotificationCompat.Builder getPerformanceNotification(
			final Context context, final int performancePercent) {
		NotificationCompat.Builder res = new NotificationCompat.Builder(context);

		res.setAutoCancel(false);
		res.setSmallIcon(getPerformanceImageResId(performancePercent));
		res.setOngoing(true);

		res.setContentIntent(getContentIntent(context, false, 11));

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_perfomance_info);

		remoteViews.setImageViewResource(R.id.widgetPerformanceInfoImage,
				getPerformanceImageResId(performancePercent));
		remoteViews.setTextColor(R.id.widgetPerformanceInfoText,
				getPerformanceProgressTextColor(context, performancePercent));
		remoteViews.setTextViewText(R.id.widgetPerformanceInfoText,
				String.valueOf(performancePercent) + " %");
		remoteViews.setTextViewText(R.id.widgetPerformanceBoost,
				getBtnBoostText(context, performancePercent));
		remoteViews.setTextColor(R.id.widgetPerformanceBoost,
				getBtnBoostTextColor(context, performancePercent));

		RemoteViews remoteViewsProgress = new RemoteViews(
				context.getPackageName(),
				getPerformanceProgressBarId(performancePercent));
		remoteViews.addView(R.id.widgetPerformanceInfoProgressContainer,
				remoteViewsProgress);
		remoteViewsProgress.setProgressBar(
				R.id.widgetPerformanceInfoProgressEmpty, 100,
				performancePercent, false);

		// At 100 the boost button starts BubbleManagerService. Below 100 it opens WidgetActivity
		// with the force-fix extra.
		if (performancePercent == 100) {
			remoteViews.setOnClickPendingIntent(
					R.id.widgetPerformanceBoost,
					PendingIntent.getService(context,
							10, new Intent(
									context, BubbleManagerService.class),
							PendingIntent.FLAG_UPDATE_CURRENT));
		} else {
			remoteViews
					.setOnClickPendingIntent(
					R.id.widgetPerformanceBoost,
					getContentIntent(context, true, 10));
		}

		res.setContent(remoteViews);
		return res;
	}

	/**
	 * FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the latest
	 * cleaner is delivered. The force-fix extra is absent, not false, when forceFix is false.
	 */
	private PendingIntent getContentIntent(final Context context,
			final boolean forceFix, final int requestCode) {
		Intent mainIntent = new Intent(context, WidgetActivity.class);
		mainIntent.setAction("ACTION_NOTIFICATION_CLICK");
		mainIntent.putExtra(WidgetActivity.EXTRA_KEY_PROGRESS, cleaner);

		if (forceFix) {
			mainIntent.putExtra("EXTRA_KEY_FORCE_FIX", forceFix);
		}

		return PendingIntent.getActivity(context, requestCode,
				mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Resetting lastPerformance means the next unforced nonzero value posts again.
	 */
	public void hideNotification() {
		notificationManager.cancel(7);
		lastPerformance = 0;
	}

}
