/*
 * A pager with one page per FileCleanerWall, each page built from the same inflated layout. A wall
 * with files attaches its own FileCleanerAdapter to the page's list view. An empty wall gets the
 * layout with its empty_list view made visible instead. instantiateItem returns the page view
 * itself as the key, which isViewFromObject relies on.
 */
package com.telsavan.droidbooster.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telsavan.droidbooster.ui.filecleaner.FileCleanerWall;

import hightlyrecomended.ads.ads.R;

import java.io.File;
import java.util.List;

public class FileCleanerPagerAdapter extends PagerAdapter {

    private List<FileCleanerWall> wall;
    /**
     * Titles by position; getPageTitle throws ArrayIndexOutOfBoundsException if more than two
     * walls are paged.
     */
    private static String[] tabTitles = {"OLD", "LARGE"};
    private Activity activity;

    public FileCleanerPagerAdapter(Activity activity, List<FileCleanerWall> wall) {
        this.wall = wall;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return wall.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View res;
        FileCleanerWall cleanerWall = wall.get(position);
        List<File> files = cleanerWall.getFiles();
        // Emptiness is judged from the wall's file list while the rows come from the wall's
        // adapter, so both are expected to describe the same files.
        if (files.size() > 0) {
            View layout = getLinearLayout(context, container, false);
            configureListView(layout, cleanerWall.getAdapter());
            res = layout;
        } else {
            res = getLinearLayout(context, container, true);
        }
        container.addView(res);
        return res;
    }

    private ListView configureListView(View layout, FileCleanerAdapter adapter) {
        ListView listView = (ListView) layout.findViewById(R.id.file_cleaner_list);
        setListViewDivider(listView);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        return listView;
    }

    private void setListViewDivider(ListView listView) {

        // A horizontal gradient from transparent through opaque gray and back to transparent, so
        // each divider fades at both edges; it is 2 pixels tall.
        listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{0, 0xff888888, 0}));
        listView.setDividerHeight(2);
    }

    private View getLinearLayout(Context context, ViewGroup container, boolean isEmpty) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View result = inflater.inflate(R.layout.file_cleaner_fragment_for_view_pager, container, false);

        // The empty page reuses the same layout with the empty_list view shown, and its list view
        // gets no adapter.
        if (isEmpty) {
            result.findViewById(R.id.empty_list).setVisibility(View.VISIBLE);
        }
        return result;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }


}
