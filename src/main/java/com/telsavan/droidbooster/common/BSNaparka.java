/*
 * Runs a two-stage promotion for the BatterySaver app, shown only while that package has no launch
 * intent. logLaunch records the first launch once in "prefbs_naparka_table". Each checkNaparka
 * call then shows at most one notification: the first stage whose delay has passed and whose flag
 * is unset. A tap goes to CurvedHandsService with an action that names the stage, and each
 * notification shown is logged as an analytics event.
 */
package com.telsavan.droidbooster.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.analytics.EventSender;
import com.telsavan.droidbooster.service.CurvedHandsService;

import taltelio.ads.utils.PrefUtil;

public class BSNaparka {

    /**
     * Stores the current time only if no value is saved yet, since 0 means unset.
     */
    public static void logLaunch(Context application) {
        long launch = PrefUtil.getLong(application, "prefbs_naparka_table", "keybs_first_launch", 0);
        if (launch == 0) {
            PrefUtil.saveLong(application, "prefbs_naparka_table", "keybs_first_launch", System.currentTimeMillis());
        }
    }

    /**
     * If logLaunch never ran, launch is 0 and every stage passes immediately.
     */
    private static boolean checkTrigger(Context application, long trigger) {
        long launch = PrefUtil.getLong(application, "prefbs_naparka_table", "keybs_first_launch", 0);
        return System.currentTimeMillis() - launch >= trigger;
    }

    /**
     * Despite its key name, the first stage waits 30 minutes (1,800,000 ms), and the day stage
     * waits 86,400,000 ms; any other key returns 0.
     */
    private static long getInterval(String interval){
        return "keybs_hour_trigger".equals(interval) ? 1*1*30*60*1000 : "keybs_day_trigger".equals(interval) ? 1*1*24*60*60*1000 : 0;

    }

    /**
     * Each stage saves its flag before showing, so each appears once. Two days after first launch,
     * the first call shows stage 0 and the next call shows stage 1.
     */
    public static void checkNaparka(Context application) {
        Intent intent = application.getPackageManager().getLaunchIntentForPackage("com.telsavan.batterysaver");
        if (intent == null) {
            if (!PrefUtil.getBoolean(application, "prefbs_naparka_table", "keybs_hour_trigger", false) && checkTrigger(application, getInterval("keybs_hour_trigger"))) {
                PrefUtil.saveBoolean(application, "prefbs_naparka_table", "keybs_hour_trigger", true);
                showNotificaton(application, "Boost battery life by up to 50%", "Tap to install Droid BatterySaver", 0);
            } else if (!PrefUtil.getBoolean(application, "prefbs_naparka_table", "keybs_day_trigger", false) && checkTrigger(application, getInterval("keybs_day_trigger"))) {
                PrefUtil.saveBoolean(application, "prefbs_naparka_table", "keybs_day_trigger", true);
                showNotificaton(application, "Prolong your battery life", "Tap to install Droid BatterySaver", 1);
            }
        }
    }

    /**
     * eventCode 0 selects action "gotomarket_BS_1" and label "Batterysaver 01"; any other value
     * selects the second pair.
     */
    private static void showNotificaton(Context application, String title, String text, int eventCode){
        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(application);
        mBuilder.setSmallIcon(R.drawable.ic_stat_batterysaver)
                .setContentTitle(title)
                .setContentText(text);

        Intent resultIntent =  new Intent(application, CurvedHandsService.class);
        resultIntent.setAction(eventCode == 0 ? "gotomarket_BS_1" : "gotomarket_BS_2");
        PendingIntent resultPendingIntent =
                PendingIntent.getService(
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
        // The assignment leaves auto-cancel as the only flag, so a tap dismisses the notification.
        // The shared id 3145 lets the second stage replace the first if it is still visible.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(3145, notification);
        // The analytics event is sent after notify, under the default "Unknown" category because
        // no category is set.
        EventSender ev = EventSender.getInstance();
        if(eventCode == 0){
            ev.sendGoogleEventWithLabel("Notification Show", "Batterysaver 01");
        }else {
            ev.sendGoogleEventWithLabel("Notification Show", "Batterysaver 02");
        }
    }

    public static String getMarketURI() {
        return "market://details?id=com.telsavan.batterysaver&referrer=utm_source=Highlyrecommended&utm_campaign=DroidBooster";
    }
}
