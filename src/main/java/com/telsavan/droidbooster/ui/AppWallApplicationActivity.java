/*
 * Shows a wall of promoted apps and games drawn from two ad networks. On every resume it builds an
 * ads manager and gives both network clients a config of 30. A background thread then fetches and
 * filters their ads, merges them by app id into separate app and game maps, shuffles each, and
 * wraps the non-empty ones as AppWall tabs. Back on the UI thread, if the activity has not
 * stopped, the walls go to an AppWallFragment in the container with a one-second fade-in. If there
 * are no ads at all, a toast is shown and the activity finishes.
 */
package com.telsavan.droidbooster.ui;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.telsavan.droidbooster.ListedAppsProvider;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ads.BoosterAdsManager;
import com.telsavan.droidbooster.analytics.EventSender;
import com.telsavan.droidbooster.ui.appwall.AppWall;
import com.telsavan.droidbooster.ui.appwall.AppWallFragment;
import com.telsavan.droidbooster.ui.appwall.AppWallUiConfigurator;

import taltelio.ads.Ad;
import taltelio.ads.AdConfig;
import taltelio.ads.AdsManager;
import taltelio.ads.BasicListFilter;
import taltelio.ads.appiasdk.ObderenAPI;
import taltelio.ads.taptica.TapticaAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppWallApplicationActivity extends KeeperBaseActivity {
    /**
     * Written in onStart and onStop and read in the UI-thread callback of startAppWall, so all
     * access happens on the main thread.
     */
    private boolean isActivityStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_wall_activity);

        EventSender eventSender = EventSender.getInstance();
        eventSender.setCategory(getString(R.string.screens_category)).sendAppWallScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen fetches the ads again and replaces the
        // fragment.
        startAppWall();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityStopped = true;
    }

    private void startAppWall() {
        // The ads manager gets AdConfig(1) and a slot value read from an integer resource; the two
        // network clients then receive their own config of 30.
        AdsManager adsManager = new BoosterAdsManager(getApplicationContext(), new AdConfig(1),
                String.valueOf(getResources().getInteger(R.integer.obderen_slots_application)));
        final ObderenAPI obderenAPI = adsManager.getObderenAPI();
        final TapticaAPI tapticaAPI = adsManager.getTapticaAPI();

        obderenAPI.setConfig(new AdConfig(30));
        tapticaAPI.setConfig(new AdConfig(30));

        // The execute calls run on this plain thread, and results reach the views only through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AppWall> appWalls = new ArrayList<AppWall>();
                final HashMap<String, Ad> appsMap = new HashMap<>();
                final HashMap<String, Ad> gameMap = new HashMap<>();
                // A network whose execute returns false contributes nothing, and the other network
                // is still queried.
                if (obderenAPI.execute()) {
                    List<Ad> adsList = obderenAPI.getFilteredAds(new BasicListFilter(ListedAppsProvider
                            .getEnemiesApps(AppWallApplicationActivity.this), getApplicationContext()));
                    // The counters are per network, so each network can add up to 1000 new apps
                    // and 1000 new games.
                    int appsCount = 0, gamesCount = 0;
                    for (Ad ad : adsList) {
                        if (appsCount > 1000 && gamesCount > 1000) {
                            break;
                        }

                        switch (ad.getCategory()) {
                            case APP:
                                if (appsCount < 1000) {
                                    // put returns null only for an app id not seen before, so a
                                    // duplicate replaces the earlier ad without raising the count;
                                    // for example, two ads with one id leave appsCount at 1.
                                    if (appsMap.put(ad.getAppId(), ad) == null) {
                                        appsCount++;
                                    }
                                }
                                break;
                            case GAME:
                                if (gamesCount < 1000) {
                                    if (gameMap.put(ad.getAppId(), ad) == null) {
                                        gamesCount++;
                                    }
                                }
                                break;
                        }
                    }
                }

                // The second network merges into the same maps, so for an id that both networks
                // return, this network's ad replaces the first one.
                if (tapticaAPI.execute()) {
                    List<Ad> adsList = tapticaAPI.getFilteredAds(new BasicListFilter(ListedAppsProvider
                            .getEnemiesApps(AppWallApplicationActivity.this), getApplicationContext()));
                    int appsCount = 0, gamesCount = 0;
                    for (Ad ad : adsList) {
                        if (appsCount > 1000 && gamesCount > 1000) {
                            break;
                        }

                        switch (ad.getCategory()) {
                            case APP:
                                if (appsCount < 1000) {
                                    if (appsMap.put(ad.getAppId(), ad) == null) {
                                        appsCount++;
                                    }
                                }
                                break;
                            case GAME:
                                if (gamesCount < 1000) {
                                    if (gameMap.put(ad.getAppId(), ad) == null) {
                                        gamesCount++;
                                    }
                                }
                                break;
                        }
                    }
                }

                // The map values come out in no set order, and the shuffle gives a new random
                // order each time the wall is built.
                final ArrayList<Ad> appsList = new ArrayList<>(appsMap.values());
                final ArrayList<Ad> gamesList = new ArrayList<>(gameMap.values());

                Collections.shuffle(appsList);
                Collections.shuffle(gamesList);

                // Only non-empty categories become tabs, so the wall can have zero, one or two
                // tabs.
                if (appsList.size() > 0) {
                    appWalls.add(new AppWall(getString(R.string.app_wall_title_applications), appsList));
                }

                if (gamesList.size() > 0) {
                    appWalls.add(new AppWall(getString(R.string.app_wall_title_games), gamesList));
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when the activity stopped during loading, so neither the
                        // fragment transaction nor the toast runs on a hidden screen.
                        if (!isActivityStopped()) {
                            if (appWalls.size() > 0) {
                                AppWallFragment appWallFragment = new AppWallFragment();
                                Bundle data = new Bundle();
                                // The walls and the UI configurator are passed to the fragment as
                                // serializable arguments under these keys.
                                data.putSerializable("BUNDLE_KEY_APP_WALLS", appWalls);
                                data.putSerializable("BUNDLE_KEY_UI_CONFIGURATOR", getAppWallUiConfigurator());
                                data.putString("BUNDLE_KEY_EVENT_SENDER_CATEGORY", getString(R.string.screens_category));
                                // Gives the bundle this activity's class loader to rebuild these
                                // classes when the arguments are read back.
                                data.setClassLoader(getClass().getClassLoader());
                                appWallFragment.setArguments(data);

                                findViewById(android.R.id.progress).setVisibility(View.GONE);
                                getFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.container, appWallFragment)
                                        .commitAllowingStateLoss();
                                View container = findViewById(R.id.container);
                                ObjectAnimator.ofFloat(container, View.ALPHA, 0f, 1f).setDuration(1000).start();
                            } else {
                                // Having no ads from either network is reported with the
                                // no-internet message, and the screen closes.
                                Toast.makeText(AppWallApplicationActivity.this, getString(R.string.title_appwall_no_internet),
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        }
                    }
                });

            }
        }).start();
    }

    private boolean isActivityStopped() {
        return isActivityStopped;
    }

    private AppWallUiConfigurator getAppWallUiConfigurator() {
        // Item and tab layouts, a black tab color and a default icon image that the fragment's
        // list uses.
        AppWallUiConfigurator.Builder builder = new AppWallUiConfigurator.Builder();
        builder.setListItemLayoutId(R.layout.app_wall_app_item_vertical);
        builder.setSlidingTabColor(Color.BLACK);
        builder.setSlidingTabItemLayoutId(R.layout.app_wall_tab_item);
        builder.setSlidingTabItemTextViewId(R.id.text);
        builder.setIconDefImageRes(R.drawable.app_wall_def_icon);
        return builder.build();
    }
}
