/*
 * Builds the two fixed lists of sidebar rows: navigation rows and related-app rows. Each row gets
 * a numeric itemId that is also stored as its view tag, so the click listener passed in can
 * identify rows by id. BurgerBubbleManager looks for the family rows by their ids, 8 and 9.
 */
package com.telsavan.droidbooster.ui.sidebar;

import android.content.Context;
import android.view.View;

import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.Utils;

import taltelio.ads.turnoffad.TurnOffAdsUtils;

import java.util.ArrayList;

public class DrawerUtils {

    /**
     * Rows appear in insertion order, so their ids are not sequential on screen: home 1,
     * uninstaller 2, game booster 10, large files 3, the optional turn-off-ads row 5, settings 6
     * and feedback 7. All rows start with no bubble and no count badge (-1).
     */
    public static ArrayList<DrawerItem> fillNavigationList(Context context, View.OnClickListener drawerItemClickListener) {

        ArrayList<DrawerItem> res = new ArrayList<>();

        res.add(new DrawerNavigationItem(context, R.drawable.drawer_ic_home, context.getString(R.string.drawer_item_home_title), false, false, -1, 1).addOnItemClickListener(drawerItemClickListener));
        res.add(new DrawerNavigationItem(context, R.drawable.drawer_ic_uninstaller, context.getString(R.string.drawer_item_uninstaller_title), false, false, -1, 2).addOnItemClickListener(drawerItemClickListener));
        // The pro logo is shown on the game booster and large files rows only when the app is not
        // the pro version.
        res.add(new DrawerNavigationItem(context, R.drawable.drawer_ic_game_booster, context.getString(R.string.drawer_item_game_booster_title), !KeeperApplication.get().isProVersion(), false, -1, 10).addOnItemClickListener(drawerItemClickListener));
        res.add(new DrawerNavigationItem(context, R.drawable.drawer_ic_large_files, context.getString(R.string.drawer_item_large_files_title), !KeeperApplication.get().isProVersion(), false, -1, 3).addOnItemClickListener(drawerItemClickListener));
        // The turn-off-ads row is added only for users without the pro version who have not
        // already turned ads off, so the list has either six or seven rows.
        if (!KeeperApplication.get().isProVersion() && !TurnOffAdsUtils.isOffAds(KeeperApplication.get())) {
            res.add(new DrawerNavigationItem(context, R.drawable.drawer_ic_turn_off_ads, context.getString(R.string.drawer_item_turn_off_ads_title), false, false, -1, 5).addOnItemClickListener(drawerItemClickListener));
        }
        res.add(new DrawerNavigationItem(context, R.drawable.drawer_ic_settings, context.getString(R.string.drawer_item_settings_title), false, false, -1, 6).addOnItemClickListener(drawerItemClickListener));
        res.add(new DrawerNavigationItem(context, R.drawable.drawer_ic_feedback, context.getString(R.string.drawer_item_feedback_title), false, false, -1, 7).addOnItemClickListener(drawerItemClickListener));
        return res;
    }

    /**
     * Each row's installed state is checked once, when the list is built, through
     * Utils.isPackageInstalled. Both rows start with no bubble and with their default subtitle,
     * and they use ids 8 and 9.
     */
    public static ArrayList<DrawerItem> fillFamilyList(Context context, View.OnClickListener onClickListener) {
        ArrayList<DrawerItem> res = new ArrayList<>();

        //app locker item
        res.add(new DrawerFamilyItem(context, R.drawable.drawer_ic_app_locker, context.getString(R.string.drawer_family_app_locker_title), context.getString(R.string.drawer_family_app_locker_subtitle), false,
                Utils.isPackageInstalled(Config.PACKAGE_NAME_APP_LOCKER, context),
                8).addOnItemClickListener(onClickListener));

        //battery saver item
        res.add(new DrawerFamilyItem(context, R.drawable.drawer_ic_battery_saver, context.getString(R.string.drawer_family_battery_saver_title), context.getString(R.string.drawer_family_battery_saver_subtitle), false,
                Utils.isPackageInstalled(Config.PACKAGE_NAME_BATTERY_SAVER, context),
                9).addOnItemClickListener(onClickListener));
        return res;
    }
}
