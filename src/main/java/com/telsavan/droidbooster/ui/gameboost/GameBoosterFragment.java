/*
 * Builds a pager of app lists. onCreateView inflates the layout, and initViewPager scans installed
 * applications through ApplicationSearcher into two BoosterWall lists, games first and then apps.
 * It hands both lists to GameBoosterPagerAdapter. A SlidingTabLayout is then styled from an
 * AppWallUiConfigurator and bound to the pager. The scan runs synchronously inside onCreateView.
 */
package com.telsavan.droidbooster.ui.gameboost;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavan.droidbooster.adapters.GameBoosterPagerAdapter;
import com.telsavan.droidbooster.ui.appwall.AppWallUiConfigurator;
import com.telsavan.droidbooster.ui.view.slidingtab.SlidingTabLayout;
import com.telsavan.droidbooster.utils.ApplicationSearcher;

import java.util.ArrayList;
import java.util.List;

import hightlyrecomended.ads.ads.R;

public class GameBoosterFragment extends Fragment {

    GameBoosterPagerAdapter mGameBoosterPagerAdapter;
    ViewPager mViewPager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_booster, container, false);
        initViewPager(view);
        return view;
    }

    private void initViewPager(View view) {
        ApplicationSearcher searcher = new ApplicationSearcher();
        List<BoosterWall> wall = new ArrayList<BoosterWall>();
        // The searcher gets the application context rather than the activity; getActivity() is
        // non-null here because onCreateView only runs while the fragment is attached.
        wall.add(new BoosterWall(searcher.getAllGames(getActivity().getApplicationContext())));
        wall.add(new BoosterWall(searcher.getApps(getActivity().getApplicationContext())));
        mGameBoosterPagerAdapter = new GameBoosterPagerAdapter(wall);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setAdapter(mGameBoosterPagerAdapter);
        SlidingTabLayout tabLayoutSliding = (SlidingTabLayout) view.findViewById(R.id.tabs);

        final AppWallUiConfigurator uiConfigurator = getAppWallUiConfigurator();
        configSlidingTabLayout(uiConfigurator, tabLayoutSliding);

        // The pager is attached only after the tab strip's view and color settings are in place.
        tabLayoutSliding.setViewPager(mViewPager);
    }

    private void configSlidingTabLayout(final AppWallUiConfigurator uiConfigurator, SlidingTabLayout tabLayoutSliding) {
        // -1 marks an id that was not set; the custom tab view is used only when both the layout
        // id and its text view id are present, and getAppWallUiConfigurator sets both.
        if (uiConfigurator.slidingTabItemLayoutId != -1 && uiConfigurator.slidingTabItemTextViewId != -1) {
            tabLayoutSliding.setCustomTabView(uiConfigurator.slidingTabItemLayoutId, uiConfigurator.slidingTabItemTextViewId);
        }
        tabLayoutSliding.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every position gets the same color, whatever slidingTabColor holds in the
                // configurator.
                return uiConfigurator.slidingTabColor;
            }
        });
        tabLayoutSliding.setSelectedIndicatorColors(getResources().getColor(R.color.colorBackgroundActionBar));
        tabLayoutSliding.setDistributeEvenly(true);
    }
    private AppWallUiConfigurator getAppWallUiConfigurator() {
        AppWallUiConfigurator.Builder builder = new AppWallUiConfigurator.Builder();

        builder.setListItemLayoutId(R.layout.view_vertical_list_item);
        builder.setSlidingTabItemLayoutId(R.layout.sligin_tab_strip);
        builder.setSlidingTabItemTextViewId(R.id.custom_tab_text_view);
        builder.setIconDefImageRes(R.drawable.icon_apps_boost);
        return builder.build();
    }
}
