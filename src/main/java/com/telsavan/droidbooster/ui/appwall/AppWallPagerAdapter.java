/*
 * Supplies one page per app wall to a ViewPager. A page is a list of the wall's ads, or an
 * inflated empty layout when the wall has no ads. Tapping an ad opens its click URL with an
 * ACTION_VIEW intent, then reports the click with the wall's title under the given event category.
 * Page views are added to the container when created and removed when destroyed, and each view
 * doubles as its page's key.
 */
package com.telsavan.droidbooster.ui.appwall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import valreria.libs.imageloader.thread.ImageLoader;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.analytics.EventSender;

import taltelio.ads.Ad;

import java.util.ArrayList;
import java.util.List;

public class AppWallPagerAdapter extends PagerAdapter {

    private ArrayList<AppWall> appWalls;
    private ImageLoader imageLoader;
    private int listItemResID;
    private String eventSenderCategory;

    public AppWallPagerAdapter(ArrayList<AppWall> appWalls,
                               ImageLoader imageLoader, String eventSenderCategory,
                               final int listItemResID) {
        this.appWalls = appWalls;
        this.imageLoader = imageLoader;
        this.eventSenderCategory = eventSenderCategory;
        this.listItemResID = listItemResID;
    }

    /**
     * Uses the built-in row layout for ad rows.
     */
    public AppWallPagerAdapter(ArrayList<AppWall> appWalls,
                               ImageLoader imageLoader, String eventSenderCategory) {
        this(appWalls, imageLoader, eventSenderCategory,
                R.layout.hr_appwall_row);
    }

    @Override
    public int getCount() {
        return appWalls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is enough to match a page to
        // its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Context context = container.getContext();
        final AppWall appWall = appWalls.get(position);
        final List<Ad> ads = appWall.getAds();
        View res;
        // The wall's ad list must be non-null; an empty list gets the empty layout instead of a
        // list.
        if (ads.size() > 0) {
            ListView listView = new ListView(context);
            listView.setAdapter(new AppWallAdsListAdapter(context,
                    listItemResID, ads,
                    imageLoader));
            // No row dividers and no vertical scrollbar.
            listView.setDivider(null);
            listView.setVerticalScrollBarEnabled(false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // position here is the tapped row's index, not the page's, and it indexes the
                    // same ads list the row adapter shows.
                    openAdUrl(ads.get(position), context);
                    // Runs after startActivity; if that throws, for instance when no activity
                    // handles the URL, no click event is sent.
                    EventSender.getInstance()
                            .setCategory(eventSenderCategory)
                            .sendAdvClick(appWall.getTitle());
                }
            });
            res = listView;
        } else {
            res = getEmptyView(context);
        }
        // The pager expects the page to be attached to the container here; destroyItem removes the
        // same view.
        container.addView(res);
        return res;
    }

    private void openAdUrl(Ad ad, Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(ad.getClickUrl()));
        context.startActivity(i);
    }

    private View getEmptyView(Context context) {
        return LayoutInflater.from(context).inflate(
                R.layout.hr_appwall_emptyview, null);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem for this position.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Stays empty when the list or its entry is null, or when reading the title throws
        // ClassCastException.
        String title = "";
        if (appWalls != null && appWalls.get(position) != null) {
            try {
                title = appWalls.get(position).getTitle();
            } catch (ClassCastException e){
            }
        }
        return title;
    }
}
