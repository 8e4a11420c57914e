/*
 * Shows a tabbed pager of app walls built from the fragment's arguments. onCreateView reads the
 * serialized walls and an optional UI configurator. It then builds a pager adapter whose image
 * loader and row layout follow that configurator, and links the pager to a sliding tab strip.
 * Impressions for the walls' ads are reported on a static pool and filtered by ad tag. Any
 * exception while reading arguments or wiring the views is logged to Crashlytics, and the inflated
 * layout is still returned.
 */
package com.telsavan.droidbooster.ui.appwall;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valreria.libs.imageloader.thread.ImageLoader;

import com.crashlytics.android.Crashlytics;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.Utils;
import com.telsavan.droidbooster.ui.view.slidingtab.SlidingTabLayout;

import taltelio.ads.Ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppWallFragment extends Fragment {
    /**
     * Static, so one pool of three threads serves every instance of the fragment and outlives any
     * single one.
     */
    private static ExecutorService exec = Executors.newFixedThreadPool(3);
    /**
     * Holds the ad tags this instance has already reported. Each tag is notified at most once per
     * instance, even if the same ad appears in several walls or two pool tasks run at once.
     */
    private Set<String> sentImpressions = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This view is returned on every path, including missing arguments and failures, so the
        // caller always gets the layout.
        View view = inflater.inflate(R.layout.fragment_app_wall, null);
        try {
            Bundle arguments = getArguments();
            // Without arguments there is no data, and the layout is returned without a pager
            // adapter.
            if (arguments == null){
                showEmptyView();
                return view;
            }
            // Lets the bundle resolve the app's own classes when it reads the stored wall list and
            // configurator.
            arguments.setClassLoader(this.getActivity().getClassLoader());
            ArrayList<AppWall> appWalls = (ArrayList<AppWall>) arguments.getSerializable("BUNDLE_KEY_APP_WALLS");
            AppWallUiConfigurator uiConfigurator = null;
            if (arguments.containsKey("BUNDLE_KEY_UI_CONFIGURATOR")) {
                uiConfigurator = (AppWallUiConfigurator) arguments
                        .getSerializable("BUNDLE_KEY_UI_CONFIGURATOR");
            }
            // A missing category is only logged; getString then yields null, and the adapter
            // carries that null into click events.
            if (!arguments.containsKey("BUNDLE_KEY_EVENT_SENDER_CATEGORY")) {
                Log.e("AppWallFragment",
                        "need event sender category in arguments under key BUNDLE_KEY_EVENT_SENDER_CATEGORY");
            }
            AppWallPagerAdapter adapter = initAppWallPagerAdapter(
                    uiConfigurator,
                    appWalls, arguments
                    .getString("BUNDLE_KEY_EVENT_SENDER_CATEGORY"));
            // Runs asynchronously and does not wait, so the pager setup below proceeds at once.
            sendImpression(appWalls);
            ViewPager viewPager = (ViewPager) view.findViewById(R.id.hr_pager);
            viewPager.setAdapter(adapter);
            SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view
                    .findViewById(R.id.hr_sliding_tabs);
            // Without a configurator the tab strip keeps its own default tab view and colors.
            if (uiConfigurator != null) {
                configSlidingTabLayout(uiConfigurator, slidingTabLayout);
            }
            slidingTabLayout.setViewPager(viewPager);
        } catch (Exception e) {
            Crashlytics.log("Added new class loader, and migrate to Serializable");
            Crashlytics.logException(e);
            Log.e("AppWallFragment", "Parcel error", e);
            showEmptyView();
        }
        return view;
    }

    /**
     * Queues the work on the shared pool and returns immediately; a null list leads to
     * showEmptyView on a pool thread instead.
     */
    public void sendImpression(final List<AppWall> appWalls) {
        exec.execute(new Runnable() {
            @Override
            public void run() {
                if (appWalls != null) {
                    notifyImpression(appWalls);
                } else {
                    showEmptyView();
                }
            }
        });
    }

    private void showEmptyView() {

    }

    /**
     * Walks every wall, skipping walls whose ad list is null. Set.add returns false for a tag
     * already present, which is how repeats are dropped. With walls A{x,y} and B{y,z}, the ads
     * tagged x, y and z are each notified once.
     */
    private void notifyImpression(List<AppWall> appWalls) {
        if (appWalls != null) {
            for (AppWall appWall : appWalls) {
                List<Ad> adList = appWall.getAds();
                if (adList != null) {
                    for (Ad ad : adList) {
                        if (sentImpressions.add(ad.getTag())) {
                            ad.notifyImpression();
                            Log.d("AppWallFragment", "notifyImpression = " + ad.getTag());
                        }
                    }
                }
            }
        }
    }

    private void configSlidingTabLayout(
            final AppWallUiConfigurator uiConfigurator,
            SlidingTabLayout slidingTabLayout) {
        // -1 is the Builder's unset value; a custom tab view is applied only when both the layout
        // id and the text view id are set.
        if (uiConfigurator.slidingTabItemLayoutId != -1
                && uiConfigurator.slidingTabItemTextViewId != -1) {
            slidingTabLayout.setCustomTabView(
                    uiConfigurator.slidingTabItemLayoutId,
                    uiConfigurator.slidingTabItemTextViewId);
        }
        // Every tab position gets the same indicator color from the configurator.
        slidingTabLayout
                .setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

                    @Override
                    public int getIndicatorColor(int position) {
                        return uiConfigurator.slidingTabColor;
                    }
                });
        // Tabs share the strip's width equally instead of sizing to their titles.
        slidingTabLayout.setDistributeEvenly(true);
    }

    private AppWallPagerAdapter initAppWallPagerAdapter(
            AppWallUiConfigurator uiConfigurator, ArrayList<AppWall> appWalls,
            String eventSenderCategory) {
        AppWallPagerAdapter adapter;
        if (uiConfigurator != null) {
            // The configurator's preload image resource is passed for both image arguments of the
            // loader.
            ImageLoader imageLoader = Utils.initImageLoader(getActivity(),
                    uiConfigurator.iconPreLoadImageRes,
                    uiConfigurator.iconPreLoadImageRes);
            // -1 falls back to the constructor that uses the default row layout.
            if (uiConfigurator.listItemLayoutId != -1) {
                adapter = new AppWallPagerAdapter(appWalls,
                        imageLoader, eventSenderCategory,
                        uiConfigurator.listItemLayoutId);
            } else {
                adapter = new AppWallPagerAdapter(appWalls,
                        imageLoader, eventSenderCategory);
            }
        } else {
            adapter = new AppWallPagerAdapter(appWalls,
                    Utils.initImageLoader(getActivity()),
                    eventSenderCategory);
        }
        return adapter;
    }
}
