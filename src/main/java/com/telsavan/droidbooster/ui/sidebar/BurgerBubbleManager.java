/*
 * Decides when to draw attention to drawer rows for related apps that are not installed. The
 * burger (home-as-up) icon switches to a bubble variant, and the row gets a bubble plus an HTML
 * subtitle listing recommended installed apps. The last show time is kept in shared preferences
 * under one key: the constructor loads it and updateDrawerItemsData rewrites it, so the bubble can
 * reappear at most once every five days. The items are the same objects the drawer displays, so
 * each change reaches the screen through updateViewData. resetItemsToDefState and hideBurgerBubble
 * undo the bubble state.
 */
package com.telsavan.droidbooster.ui.sidebar;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.ListedAppsProvider;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.Utils;

import taltelio.ads.utils.PrefUtil;

import java.util.ArrayList;
import java.util.Set;

public class BurgerBubbleManager {

    public static final String TAG = BurgerBubbleManager.class.getSimpleName();

    //activity
    private AppCompatActivity appCompatActivity;
    //action bar
    private ActionBar supportActionBar;
    //drawer items
    private ArrayList<DrawerItem> drawerItems;
    //is bubble shown state
    private boolean isBubbleShown = false;

    //last time burger shown
    private long lastTimeShown;

    public BurgerBubbleManager(AppCompatActivity appCompatActivity, ArrayList<DrawerItem> drawerItems) {
        this.appCompatActivity = appCompatActivity;
        this.drawerItems = drawerItems;
        supportActionBar = appCompatActivity.getSupportActionBar();
        // -1L is the default passed when nothing is stored, and updateDrawerItemsData reads it as
        // meaning no show time has been recorded yet.
        lastTimeShown = PrefUtil.getLong(appCompatActivity, Config.PREFERENCE_NAME, "PREF_KEY_TIME_BURGER_LAST_SHOWN", -1L);
    }

    /**
     * On the first call it only records the current time, so no bubble appears until at least five
     * days later. After that, each uninstalled family row with id 8 or 9 gets the bubble, and the
     * timestamp is refreshed, which restarts the five-day wait.
     */
    public void updateDrawerItemsData() {
        if (lastTimeShown == -1L) {
            lastTimeShown = System.currentTimeMillis();
            PrefUtil.saveLong(appCompatActivity, Config.PREFERENCE_NAME, "PREF_KEY_TIME_BURGER_LAST_SHOWN", lastTimeShown);
        } else if (Utils.daysDiffBetween(lastTimeShown, System.currentTimeMillis()) >= 5) {
            for (DrawerItem drawerItem : drawerItems) {
                //app locker or battery saver item
                if (drawerItem.getItemId() == 8 ||
                        drawerItem.getItemId() == 9) {
                    // The cast relies on ids 8 and 9 being created as DrawerFamilyItem, as
                    // fillFamilyList does.
                    DrawerFamilyItem appLockerItem = (DrawerFamilyItem) drawerItem;
                    if (!appLockerItem.isItemInstalled()) {
                        //show bubble
                        showBurgerBubble();
                        //calculate apps
                        Set<String> appLockerRecommendedApps = ListedAppsProvider.getInstalledApplokerRecommendedApps(appCompatActivity);
                        StringBuilder installedAppsStr = new StringBuilder();
                        // The prefix is emitted before each name and starts empty, so the set {A,
                        // B} gives "A, B" with no trailing separator. A null or empty set uses the
                        // fallback resource string instead.
                        if (appLockerRecommendedApps != null && appLockerRecommendedApps.size() > 0) {
                            String prefix = "";
                            for (String app : appLockerRecommendedApps) {
                                installedAppsStr.append(prefix);
                                prefix = ", ";
                                installedAppsStr.append(app);
                            }
                        } else {
                            installedAppsStr.append(appCompatActivity.getString(R.string.burger_bubble_apps_fallback));
                        }
                        String startAppsStr = appCompatActivity.getString(R.string.burger_bubble_apps_start);
                        String endAppsStr = appCompatActivity.getString(R.string.burger_bubble_apps_end);
                        //present string
                        //we need <b></b>
                        appLockerItem.setUseDefaultSubtitle(false);
                        // The subtitle is rendered with Html.fromHtml, so the joined app list
                        // appears bold. Turning off the default subtitle first is required, or
                        // updateViewData would show the stored default text instead.
                        appLockerItem.setSubTitle(String.format(startAppsStr + "<b>%1$s</b>" + endAppsStr, installedAppsStr.toString()));
                        //bubble
                        appLockerItem.setNeedBubble(true);
                        // The item's view must already have been created by getView, because
                        // DrawerFamilyItem.updateViewData reads view without a null check.
                        appLockerItem.updateViewData();
                        //save time now
                        lastTimeShown = System.currentTimeMillis();
                        PrefUtil.saveLong(appCompatActivity, Config.PREFERENCE_NAME, "PREF_KEY_TIME_BURGER_LAST_SHOWN", lastTimeShown);
                    }
                }
            }
        }
    }

    /**
     * The flag only changes when an action bar exists, so isBubbleShown stays false in an activity
     * without one.
     */
    public void showBurgerBubble() {
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_menu_with_bubble);
            isBubbleShown = true;
        }
    }

    /**
     * Only rows currently flagged for a bubble are reset. Each reset clears the flag, restores the
     * default subtitle on family rows, and re-renders the row.
     */
    public void resetItemsToDefState() {
        for (DrawerItem drawerItem : drawerItems) {
            if (drawerItem.isNeedBubble()) {
                drawerItem.resetToDefState();
            }
        }
    }

    public void hideBurgerBubble() {
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_menu_plain);
            isBubbleShown = false;
        }
    }

    public boolean isBubbleShown() {
        return isBubbleShown;
    }
}
