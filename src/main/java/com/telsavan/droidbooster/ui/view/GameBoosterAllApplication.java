/*
 * Lists the apps returned by ApplicationSearcher.getApps as game entries. On a tap, it hands the
 * tapped item and that row's icon, progress wheel and check image to
 * GameBoosterUtilCleaner.cleanAndRun. An ElementLock lets only one tap through at a time, and the
 * back button is ignored while the lock is held.
 */
package com.telsavan.droidbooster.ui.view;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.adapters.GameBoosterAppsAdapter;
import com.telsavan.droidbooster.holders.GameElementUI;
import com.telsavan.droidbooster.models.GameAppItem;
import com.telsavan.droidbooster.utils.ApplicationSearcher;
import com.telsavan.droidbooster.utils.ElementLock;
import com.telsavan.droidbooster.utils.GameBoosterUtilCleaner;

import java.util.List;

public class GameBoosterAllApplication extends ListActivity {

    public static String TAG = GameBoosterAllApplication.class.getSimpleName();
    public static String CLEANER_EXTRA = "CLEANER";

    private List<GameAppItem> gamesList;
    /**
     * Passed to cleanAndRun with the work; this class only acquires and checks it and never
     * releases it.
     */
    private ElementLock lock = new ElementLock();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getListView().setBackgroundColor(getResources().getColor(R.color.background_white));
        setAdapter();
    }

    private void setAdapter() {
        ApplicationSearcher searcher = new ApplicationSearcher();
        gamesList = searcher.getApps(this);
        GameBoosterAppsAdapter adapter = new GameBoosterAppsAdapter(this, gamesList, null);
        setListAdapter(adapter);

    }

    @Override
    protected void onListItemClick(ListView lv, View v, int position, long id) {
        // tryLock fails while an earlier run holds the lock, so repeated taps are dropped rather
        // than queued.
        if (lock.tryLock()) {
            GameElementUI element = new GameElementUI();
            GameAppItem item = getGameAppItem(v, position, element);
            GameBoosterUtilCleaner.cleanAndRun(getApplicationContext(), item, element, lock);
        }
    }

    private GameAppItem getGameAppItem(View v, int position, GameElementUI element) {
        // position indexes gamesList directly, which matches the rows because the adapter was
        // built over this same list.
        GameAppItem item = gamesList.get(position);
        // The tapped row must hold views with these ids and types, or the casts fail.
        element.icon = (RoundedImageView) v.findViewById(R.id.icon);
        element.progress = (ProgressWheel) v.findViewById(R.id.progress);
        element.okImg = (ImageView) v.findViewById(R.id.rip);
        return item;
    }

    @Override
    public void onBackPressed() {
        // While a run holds the lock, the back press is swallowed.
        if (!lock.isLocked()) {
            super.onBackPressed();
        }
    }
}
