/*
 * Builds an app wall from preloaded ads and hosts it in a fragment, opened from the widget and
 * sending the user back to it on back. onCreate keeps the optional Cleaner from the launching
 * intent, takes the ads the application's ads loader already holds, sends a widget wall screen
 * event, and passes the ads to startAppWall. That method sorts ads from providers 1 and 5 into app
 * and game maps keyed by app id, and tells the loader which providers it read. It then shuffles
 * both lists and hands them, with a UI configurator, to AppWallFragment. Back navigation reopens
 * WidgetActivity with the same Cleaner.
 */
package com.telsavan.droidbooster.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.analytics.EventSender;
import com.telsavan.droidbooster.core.Cleaner;
import com.telsavan.droidbooster.ui.appwall.AppWall;
import com.telsavan.droidbooster.ui.appwall.AppWallFragment;
import com.telsavan.droidbooster.ui.appwall.AppWallUiConfigurator;

import taltelio.ads.Ad;
import taltelio.ads.LoadedAdsHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppWallWidgetActivity extends KeeperBaseActivity {

    private LoadedAdsHolder adsHolder;
    /**
     * Parcelable state received under WidgetActivity.EXTRA_KEY_PROGRESS. It stays null when the
     * intent lacks that extra, and it is only read again in onBackPressed.
     */
    private Cleaner cleaner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_wall_widget);
        if(getIntent().hasExtra(WidgetActivity.EXTRA_KEY_PROGRESS)) {
            cleaner = getIntent().getParcelableExtra(WidgetActivity.EXTRA_KEY_PROGRESS);
        }
        // May be null; startAppWall then builds no walls but still shows the fragment.
        adsHolder = KeeperApplication.get().getAdsLoader().getLoadedAds();
        EventSender.getInstance().setCategory(getString(R.string.ANALYTICS_APP_WALL_TAG)).sendWidgetWallScreen();
        startAppWall(adsHolder);
    }

    private void startAppWall(LoadedAdsHolder adsHolder) {

        // Keyed by app id, so an ad seen twice keeps one entry. A later put for the same id
        // replaces the earlier ad, so for an id both providers return, the provider 5 ad wins.
        HashMap<String, Ad> appsMap = new HashMap<>();
        HashMap<String, Ad> gameMap = new HashMap<>();

        if(adsHolder != null) {

            // provider ids: 1 is Obderen, 5 is Taptica
            LoadedAdsHolder.LoadedAds  obderenAds = adsHolder.getAdsForProvider(1);
            LoadedAdsHolder.LoadedAds  tapticaAds = adsHolder.getAdsForProvider(5);
            ArrayList<Integer> providers = new ArrayList<>(2);

            // put obderen loaded ads to show in grid
            if(obderenAds != null) {
                // These count only new keys in this provider's pass, so each category takes at
                // most 1000 distinct app ids from provider 1. Replacing an existing id does not
                // count.
                int appsAdded = 0;
                int gameAdded = 0;

                for(Ad ad : obderenAds.getAds()) {
                    if(appsAdded > 1000 && gameAdded > 1000) {
                        break;
                    }
                    switch (ad.getCategory()) {
                        case APP:
                            if(appsAdded < 1000) {
                                if(appsMap.put(ad.getAppId(), ad) == null) {
                                    appsAdded++;
                                }
                            }
                            break;
                        case GAME:
                            if(gameAdded < 1000) {
                                if(gameMap.put(ad.getAppId(), ad) == null) {
                                    gameAdded++;
                                }
                            }
                            break;
                    }
                }
                // The provider id is recorded whenever its ad set was non-null, even if the set
                // held no APP or GAME ads.
                providers.add(1);
            }

            // add taptica apps
            if(tapticaAds != null) {
                // The counters restart at zero, so provider 5 may add up to 1000 more new ids per
                // category. Example: provider 1 gives apps A and B and provider 5 gives B and C.
                // The map ends with A, B from provider 5 and C, and this apps counter reaches 1.
                int appsAdded = 0;
                int gameAdded = 0;

                for(Ad ad : tapticaAds.getAds()) {
                    if(appsAdded > 1000 && gameAdded > 1000) {
                        break;
                    }
                    switch (ad.getCategory()) {
                        case APP:
                            if(appsAdded < 1000) {
                                if(appsMap.put(ad.getAppId(), ad) == null) {
                                    appsAdded++;
                                }
                            }
                            break;
                        case GAME:
                            if(gameAdded < 1000) {
                                if(gameMap.put(ad.getAppId(), ad) == null) {
                                    gameAdded++;
                                }
                            }
                            break;
                    }
                }
                providers.add(5);
            }

            // Only providers whose ads were read here are reported; with neither present the
            // loader is not called.
            if(providers.size() > 0) {
                KeeperApplication.get().getAdsLoader().invalidateAds(providers);
            }
        }

        List<Ad> appsList = new ArrayList<>(appsMap.values());
        List<Ad> gamesList = new ArrayList<>(gameMap.values());

        // Shuffled so each opening shows the ads in a new random order.
        Collections.shuffle(gamesList);
        Collections.shuffle(appsList);

        ArrayList<AppWall> appWalls = new ArrayList<>();
        // The games tab goes first and the apps tab second. An empty category gets no tab, so the
        // list holds zero, one or two walls.
        if(gamesList.size() > 0) {
            appWalls.add(new AppWall(getString(R.string.games), gamesList));
        }
        if(appsList.size() > 0) {
            appWalls.add(new AppWall(getString(R.string.apps), appsList));
        }

        AppWallFragment fragment = new AppWallFragment();
        Bundle bundle = new Bundle();
        // AppWallFragment receives the walls, the UI configurator and the analytics category only
        // through these argument keys.
        bundle.putParcelableArrayList("BUNDLE_KEY_APP_WALLS", appWalls);
        bundle.putParcelable("BUNDLE_KEY_UI_CONFIGURATOR", getAppWallUiConfigurator());
        bundle.putString("BUNDLE_KEY_EVENT_SENDER_CATEGORY", getString(R.string.ANALYTICS_APP_WALL_TAG));
        fragment.setArguments(bundle);
        // The spinner is hidden at once while the cross-fade below runs: the wall container goes
        // from transparent to opaque over 1500 ms, and the progress layout from opaque to
        // transparent over 1000 ms.
        findViewById(android.R.id.progress).setVisibility(View.GONE);
        getFragmentManager().beginTransaction().replace(R.id.wallContainer, fragment).commit();

        ObjectAnimator.ofFloat(findViewById(R.id.wallContainer), View.ALPHA, 0, 1).setDuration(1500).start();
        ObjectAnimator.ofFloat(findViewById(R.id.progressLayout), View.ALPHA, 1, 0).setDuration(1000).start();
    }
    @Override
    public void onBackPressed() {
        // Back restarts the widget screen rather than only closing, forwarding the Cleaner when
        // one was received. super then finishes this activity.
        Intent intent = new Intent(this, WidgetActivity.class);
        if(cleaner != null)
            intent.putExtra(WidgetActivity.EXTRA_KEY_PROGRESS, cleaner);
        startActivity(intent);
        // Applies the fade animations to the switch to WidgetActivity.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onBackPressed();
    }

    /**
     * Bundles the item layout, tab colour, tab layout, tab text view id and placeholder icon for
     * the wall fragment, which receives it as a parcelable argument.
     */
    private AppWallUiConfigurator getAppWallUiConfigurator() {
        AppWallUiConfigurator.Builder builder = new AppWallUiConfigurator.Builder();
        builder.setListItemLayoutId(R.layout.wall_item);
        builder.setSlidingTabColor(Color.WHITE);
        builder.setSlidingTabItemLayoutId(R.layout.wall_sliding_tab_item);
        builder.setSlidingTabItemTextViewId(R.id.title);
        builder.setIconDefImageRes(R.drawable.icon_def);
        return builder.build();
    }
}
