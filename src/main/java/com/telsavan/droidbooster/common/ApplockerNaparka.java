/*
 * Shows one-off notifications that promote the AppLocker app, but only while that package has no
 * launch intent. Each stage is timed from this app's first recorded launch. logLaunch stores that
 * timestamp once, and each checkNaparka call shows at most one notification: the earliest stage
 * whose delay has passed and whose shown-flag is unset. It sets that flag so the stage never
 * repeats. All state lives in the "pref_naparka_table" preferences, and every notification opens
 * the AppLocker store page, with the analytics referrer appended when one is known.
 */
package com.telsavan.droidbooster.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;

import taltelio.ads.utils.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class ApplockerNaparka {

    /**
     * Package names whose installed apps are named in the expanded notification's text.
     */
    private static final String[] packs = new String[]{
            "com.google.android.gm",
            "com.whatsapp",
            "com.skype.raider",
            "com.instagram.android",
            "com.facebook.katana",
            "com.viber.voip",
            "com.twitter.android",
            "com.google.android.talk"
    };

    /**
     * Saves the current time only when no first-launch time is stored, because 0 is the default
     * for an unset key; later calls keep the original time.
     */
    public static void logLaunch(Context application) {
        long launch = PrefUtil.getLong(application, "pref_naparka_table", "key_first_launch", 0);
        if (launch == 0) {
            PrefUtil.saveLong(application, "pref_naparka_table", "key_first_launch", System.currentTimeMillis());
        }
    }

    /**
     * True once at least trigger milliseconds have passed since the first launch. If logLaunch
     * never ran, the stored value is 0, the elapsed time is the whole epoch time, and every stage
     * passes at once.
     */
    private static boolean checkTrigger(Context application, long trigger) {
        long launch = PrefUtil.getLong(application, "pref_naparka_table", "key_first_launch", 0);
        return System.currentTimeMillis() - launch >= trigger;
    }

    /**
     * Maps a stage key to its delay in milliseconds: hour 3,600,000, day 86,400,000, and both
     * daymore and 4day 345,600,000; any other key gives 0. These int products stay below
     * Integer.MAX_VALUE before they widen to long.
     */
    private static long getInterval(String interval){
        long res = 0;
        if("key_hour_trigger".equals(interval)){
            res = 1 * 1 * 1 * 60 * 60 * 1000;
        }else if("key_day_trigger".equals(interval)){
            res = 1 * 1 * 24 * 60 * 60 * 1000;
        }else if("key_daymore_trigger".equals(interval) || "key_4day_trigger".equals(interval)){
            res = 4 * 1 * 24 * 60 * 60 * 1000;
        }
        return res;
    }

    /**
     * The else-if chain checks the stages in order. A call made 5 days after first launch with no
     * flags set shows only the one-hour notification, and later calls show the day, expanded and
     * final ones in turn. The daymore and 4day stages share one delay, so the last one differs
     * only in needing a later call.
     */
    public static void checkNaparka(Context application) {
        Intent intent = application.getPackageManager().getLaunchIntentForPackage("com.telsavan.applocker");
        if (intent == null) {
            if(!PrefUtil.getBoolean(application, "pref_naparka_table", "key_hour_trigger", false) && checkTrigger(application, getInterval("key_hour_trigger"))){
                // The stage is marked done before its notification is shown, so the next call
                // moves on to the following stage.
                PrefUtil.saveBoolean(application, "pref_naparka_table", "key_hour_trigger", true);
                showNotificaton(application, "Save your personal data", "Use Droid AppLocker to protect");
            } else if(!PrefUtil.getBoolean(application, "pref_naparka_table", "key_day_trigger", false) && checkTrigger(application, getInterval("key_day_trigger"))){
                PrefUtil.saveBoolean(application, "pref_naparka_table", "key_day_trigger", true);
                showNotificaton(application, "Some apps are not protected", "Use Droid AppLocker to protect");
            } else if(!PrefUtil.getBoolean(application, "pref_naparka_table", "key_daymore_trigger", false) && checkTrigger(application, getInterval("key_daymore_trigger"))){
                PrefUtil.saveBoolean(application, "pref_naparka_table", "key_daymore_trigger", true);
                showExpandedNotification(application);
            } else if (!PrefUtil.getBoolean(application, "pref_naparka_table", "key_4day_trigger", false) && checkTrigger(application, getInterval("key_4day_trigger"))){
                PrefUtil.saveBoolean(application, "pref_naparka_table", "key_4day_trigger", true);
                showNotificaton(application, "Droid AppLocker", "Protect your private apps");
            }
        }
    }

    /**
     * Builds a big-text notification that lists the installed apps from packs. With none installed
     * it shows nothing, but its stage flag is already set, so that stage is skipped for good.
     */
    private static void showExpandedNotification(Context application){
        List<String> res = getNames(application);
        if(res.size() >= 1){
            String names = "";
            for (int i = 0; i < res.size(); i++) {
                // Each name gets a trailing ", ", so labels A and B give the text "Lock A, B, and
                // other.".
                names = names + res.get(i) + ", ";
            }
            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(application);
            mBuilder.setSmallIcon(R.drawable.ic_applock5)
                    .setContentTitle("Droid AppLocker")
                    .setContentText("Never worry about private data in apps may be read by someone again!");

            String myUrl = getMarketURI(application);
            Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
            // The same PendingIntent serves both the notification tap and the Install action.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            application,
                            0,
                            resultIntent,
                            0);
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText("Never worry about private data in apps may be read by someone again! Lock "+names+"and other."); //Textul cel mare adus pe 2 randuri
            mBuilder.setStyle(style).addAction(R.drawable.icon, "Install",
                    resultPendingIntent);

            Notification notification = mBuilder.build();

            NotificationManager mNotificationManager =
                    (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            // This assignment replaces any flags the builder set with auto-cancel alone, so a tap
            // dismisses the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            // Id 2146 differs from the 2145 used by showNotificaton, so it does not replace a
            // plain stage notification; the plain stages do replace each other.
            mNotificationManager.notify(2146, notification);
        }
    }

    private static void showNotificaton(Context application, String title, String text){
        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(application);
        mBuilder.setSmallIcon(R.drawable.ic_applock5)
                .setContentTitle(title)
                .setContentText(text);

        String myUrl = getMarketURI(application);
        Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        application,
                        0,
                        resultIntent,
                        0);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();   //Creez un obiect de decor de tip BidTextStyle
        style.bigText(text);                                                             //Ii trasmit textul care trebuie sa mareasca
        mBuilder.setStyle(style);
        Notification notification = mBuilder.build();

        NotificationManager mNotificationManager =
                (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        mNotificationManager.notify(2145, notification);
    }

    /**
     * Returns "&" followed by the tracker's referrer, or an empty string when the referrer is null
     * or empty.
     */
    private static String getSuffix(Context application){
        String res = "";
        String referrer = KeeperApplication.get().getDaggersTracker().getReferrer();
        if(!TextUtils.isEmpty(referrer)){
            res = "&"+referrer;
        }
        return res;
    }

    /**
     * Returns the display labels of installed apps whose package is in packs, in the order
     * PackageManager lists them.
     */
    private static List<String> getNames(Context application){
        List<String> res = new ArrayList<>();
        final PackageManager pm = application.getPackageManager();
        List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);
        for (ApplicationInfo appInfo : installedApps) {
            if(contains(appInfo.packageName)){
                res.add(appInfo.loadLabel(pm).toString());
            }
        }
        return res;
    }

    private static boolean contains(String str){
        boolean res=false;
        for(String i : packs){
            if(i.contentEquals(str)){
                res=true;
                break;
            }
        }
        return res;
    }

    private static String getMarketURI(Context application) {
        return "market://details?id=com.telsavan.applocker"+getSuffix(application);
    }
}
