/*
 * Swaps the main activity's fragment container between feature screens (game booster, file
 * cleaner, uninstaller, offerwall, remote help and a free-version preview). Each method builds a
 * new fragment, keeps it in a field and replaces the single container, so only the latest screen
 * is shown. Some methods also set the title or current screen and send analytics through the
 * activity's EventSender. commitAllowingStateLoss lets a switch happen even after the activity
 * saved its state, at the risk of the change being lost on restore.
 */
package com.telsavan.droidbooster.ui;

import android.app.FragmentManager;
import android.os.Bundle;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.analytics.EventSender;
import com.telsavan.droidbooster.ui.filecleaner.FileCleanerFragment;
import com.telsavan.droidbooster.ui.freeversion.FreeVersionScreenFragment;
import com.telsavan.droidbooster.ui.gameboost.GameBoosterFragment;
import com.telsavan.droidbooster.ui.uninstaller.UninstallerFragment;
import com.telsavan.droidbooster.ui.view.GeekOnDemandFragment;

import taltelio.ads.turnoffad.TurnOffAdStatusFragment;
import taltelio.ads.turnoffad.UIBuilderTurnOffAd;

public class MainActivityNavigator {
    /**
     * Owning activity; it supplies the fragment manager, the title, the current-screen setter and
     * analytics.
     */
    private MainActivity activity;
    private GameBoosterFragment gameBoosterFragment;
    private FileCleanerFragment fileCleanerFragment;
    private TurnOffAdStatusFragment turnOffAdStatusFragment;
    private UninstallerFragment uninstallerFragment;
    private GeekOnDemandFragment geekOnDemandFragment;
    private FreeVersionScreenFragment preview;

    public MainActivityNavigator(MainActivity activity) {
        this.activity = activity;
    }

    void goToGeekOnDemand() {
        geekOnDemandFragment = new GeekOnDemandFragment();
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_main_activity, geekOnDemandFragment)
                .commitAllowingStateLoss();
    }

    void showPreviewFragment(int drawerUtilItem) {
        preview = new FreeVersionScreenFragment();
        Bundle args = new Bundle();
        // The preview receives the drawer item under the "arg" key.
        args.putInt("arg", drawerUtilItem);
        preview.setArguments(args);

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_main_activity, preview)
                .commitAllowingStateLoss();
    }

    void goToTapJoy() {
        activity.setTitle(activity.getString(R.string.drawer_menu_earn_money));
        // The color is set before the fragment is created so its UI uses the drawer icon color.
        UIBuilderTurnOffAd.setPrimaryColor(activity.getResources().getColor(R.color.drawer_icon_bg));
        turnOffAdStatusFragment = TurnOffAdStatusFragment.getInstance("YOUR_TAPJOY_SDK_KEY", "Offerwall");
        activity.getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_main_activity, turnOffAdStatusFragment)
                .commitAllowingStateLoss();
    }

    void showGameBooster() {
        activity.setTitle(activity.getString(R.string.drawer_menu_game_booster));
        gameBoosterFragment = new GameBoosterFragment();
        activity.getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_main_activity, gameBoosterFragment)
                .commitAllowingStateLoss();
    }

    void showFileCleaner() {
        // The screen is recorded before the analytics event is sent.
        activity.setCurrentScreen(EventSender.Screens.LARGE_OLD_FILES);
        fileCleanerFragment = new FileCleanerFragment();
        getEventSender().sendLargeOldFilesScreen();
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_main_activity, fileCleanerFragment)
                .commitAllowingStateLoss();
    }

    void showUninstaller() {
        activity.setCurrentScreen(EventSender.Screens.UNINSTALLER);
        uninstallerFragment = new UninstallerFragment();
        // A click event is sent before the transaction and a screen event after it.
        getEventSender().sendUninstallerViewClick();
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_main_activity, uninstallerFragment)
                .commitAllowingStateLoss();

        getEventSender().sendUninstallerScreen();
    }

    private EventSender getEventSender() {
        return activity.getEventSender();
    }

    /**
     * Uses the platform android.app FragmentManager, not the support library's.
     */
    private FragmentManager getFragmentManager() {
        return activity.getFragmentManager();
    }
}
