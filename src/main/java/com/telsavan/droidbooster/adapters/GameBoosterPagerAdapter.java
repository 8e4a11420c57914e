/*
 * A pager that builds one page per BoosterWall in code rather than from a layout file. A wall with
 * games gets a gray LinearLayout holding a ListView backed by a GameBoosterAppsAdapter; an empty
 * wall gets a centered "No result" text. Tapping a row gathers its icon, progress wheel and check
 * image into a GameElementUI and passes them, with the item, to
 * GameBoosterUtilCleaner.cleanAndRun. A single ElementLock shared by all pages lets only one tap
 * at a time start that work, and taps made while it is held are ignored. Page views serve as their
 * own keys for isViewFromObject.
 */
package com.telsavan.droidbooster.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavan.droidbooster.core.Cleaner;
import com.telsavan.droidbooster.holders.GameElementUI;
import com.telsavan.droidbooster.models.GameAppItem;
import com.telsavan.droidbooster.ui.gameboost.BoosterWall;
import com.telsavan.droidbooster.ui.view.ProgressWheel;
import com.telsavan.droidbooster.ui.view.RoundedImageView;
import com.telsavan.droidbooster.utils.ElementLock;
import com.telsavan.droidbooster.utils.GameBoosterUtilCleaner;

import hightlyrecomended.ads.ads.R;

import java.util.List;

public class GameBoosterPagerAdapter extends PagerAdapter {

    private List<BoosterWall> wall;
    /**
     * Titles by position; more than two walls would make getPageTitle throw
     * ArrayIndexOutOfBoundsException.
     */
    private String[] tabTitles = {"GAMES", "ALL APPS"};
    /**
     * One lock for the whole adapter, so while an earlier tap holds it, a tap on either tab is
     * blocked; it is passed into cleanAndRun along with the row.
     */
    private final ElementLock lock = new ElementLock();
    private Cleaner cleaner;

    public GameBoosterPagerAdapter(List<BoosterWall> wall) {
        this.wall = wall;
        // cleaner is still null at this point, so getCleaner creates the instance.
        cleaner = getCleaner();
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
        BoosterWall gameWall = wall.get(position);
        List<GameAppItem> games = gameWall.get();
        if (games.size() > 0) {
            LinearLayout layout = getLinearLayout(context, false);
            ListView listView = getListView(context, games);
            layout.addView(listView);
            res = layout;
        } else {
            res = getEmptyResultLayout(context);
        }
        container.addView(res);
        return res;
    }

    private ListView getListView(final Context context, final List<GameAppItem> games) {
        ListView listView = new ListView(context);
        setListViewDivider(listView);
        // The background argument is a color resource id, which the row adapter resolves with
        // getColor.
        listView.setAdapter(new GameBoosterAppsAdapter(context, games, R.color.background_gray));
        listView.setVerticalScrollBarEnabled(false);
        // The listener reads the same games list as the row adapter, and no header views are
        // added, so a click position maps straight to the item shown in that row.
        listView.setOnItemClickListener(getOnItemClickListener(context, games));
        return listView;
    }

    private void setListViewDivider(ListView listView) {

        listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{0, 0xff888888, 0}));
        listView.setDividerHeight(2);
    }

    private AdapterView.OnItemClickListener getOnItemClickListener(final Context context, final List<GameAppItem> games) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // tryLock returns false while an earlier tap still holds the lock, and the click
                // then does nothing.
                if (lock.tryLock()) {
                    GameElementUI element = new GameElementUI();
                    GameAppItem item = getGameAppItem(view, position, games, element);
                    GameBoosterUtilCleaner.cleanAndRun(context, item, element, lock);
                }
            }
        };
    }

    /**
     * Reads the clicked row's views straight from the view rather than from its holder, because
     * the holder from GameBoosterAppsAdapter keeps only the icon and title.
     */
    private GameAppItem getGameAppItem(View v, int position, List<GameAppItem> gamesList, GameElementUI element) {
        GameAppItem item = gamesList.get(position);
        element.icon = (RoundedImageView) v.findViewById(R.id.app_icon);
        element.progress = (ProgressWheel) v.findViewById(R.id.progress_wheel);
        element.okImg = (ImageView) v.findViewById(R.id.list_item_ok_img);
        return item;
    }

    /**
     * A full-size layout with the shared gray background; only the empty-result page asks for
     * center gravity, so its text sits in the middle.
     */
    private LinearLayout getLinearLayout(Context context, boolean isCenterGravity) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (isCenterGravity) layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(context.getResources().getColor(R.color.background_gray));
        return layout;
    }

    private LinearLayout getEmptyResultLayout(Context context) {
        LinearLayout linearLayout = getLinearLayout(context, true);
        TextView text = new TextView(context);
        text.setTextSize(21f);
        text.setTextColor(context.getResources().getColor(R.color.secondary_text_color));
        text.setText("No result");
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(text);
        return linearLayout;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    /**
     * Creates the Cleaner on first use and returns the same instance afterwards.
     */
    private Cleaner getCleaner() {
        if (cleaner == null) cleaner = new Cleaner();
        return cleaner;
    }
}
