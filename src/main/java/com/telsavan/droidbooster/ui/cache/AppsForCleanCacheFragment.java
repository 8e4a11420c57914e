/*
 * Presents plain cache junk and advanced junk in an expandable list and reports how much would be
 * cleaned. updateFragmentData wraps the raw lists in JunkData and AdvancedJunkData and hands both
 * to CleanCacheAdapter through a new SourceWrapper. Checking an advanced entry adjusts
 * AdvancedJunkData's running checked size and calls the CacheDataChangedListener. After that,
 * getCacheSize and getCheckedApps give the current totals.
 */
package com.telsavan.droidbooster.ui.cache;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.models.AppsCleanCacheListItem;
import com.telsavan.droidbooster.models.DirtyAppForUI;
import com.telsavan.droidbooster.ui.AppsForCleanBaseFragment;

import java.util.ArrayList;
import java.util.Vector;

@SuppressWarnings("ifNotBraceCheck")
public class AppsForCleanCacheFragment extends AppsForCleanBaseFragment {

    private ExpandableListView mListView;
    private CleanCacheAdapter mAdapter;

    public AppsForCleanCacheFragment() {
    }

    private CacheDataChangedListener listener;

    /**
     * Keeps the callback that is passed on to each AdvancedJunkData. With the no-argument
     * constructor it stays null and check changes are not reported.
     */
    public AppsForCleanCacheFragment(CacheDataChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        final Activity activity = getActivity();
        setHasOptionsMenu(true);
        // The adapter is created before any view exists so that updateFragmentData can refresh it.
        // It starts from junkData and advancedJunkData as they stand now; both are null until data
        // is supplied, which gives zero groups.
        mAdapter = new CleanCacheAdapter(activity, getSourceWrapper(), activity.getPackageManager());
    }

    private CleanCacheAdapter.SourceWrapper getSourceWrapper() {
        return new CleanCacheAdapter.SourceWrapper(junkData, advancedJunkData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_junk_list, container, false);
        mListView = (ExpandableListView) v.findViewById(R.id.listView);
        emptyView = v.findViewById(android.R.id.empty);

        mListView.setAdapter(mAdapter);
        updateEmptyView();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        int indicatorStart =
                getResources().getDimensionPixelOffset(R.dimen.cache_list_indicator_start);
        int indicatorEnd = getResources().getDimensionPixelOffset(R.dimen.cache_list_indicator_end);
        // Relative bounds, which follow layout direction, exist from API 18 on; older releases use
        // absolute left and right bounds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mListView.setIndicatorBounds(indicatorStart, indicatorEnd);
        } else {
            mListView.setIndicatorBoundsRelative(indicatorStart, indicatorEnd);
        }
    }

    /**
     * Replaces both holders rather than editing them, so earlier check states are dropped and
     * checked sizes restart from each advanced item's install state. Before onCreate the adapter
     * is null and only the fields change; onCreate then picks them up.
     */
    public void updateFragmentData(ArrayList<AppsCleanCacheListItem> junkData, long cacheSize,
            ArrayList<DirtyAppForUI> advancedJunkData, long advancedCacheSize) {
        this.junkData = new JunkData(junkData, cacheSize);
        this.advancedJunkData =
                new AdvancedJunkData(advancedJunkData, advancedCacheSize, listener);
        if (mAdapter != null) {
            mAdapter.setListSource(getSourceWrapper());
            mAdapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    public long getCacheSize() {

        // Zero until both holders exist. Otherwise it is the full cache size plus only the checked
        // part of the advanced junk: 10 MB of cache and two checked advanced apps of 2 MB and 1 MB
        // give 13 MB.
        return (junkData != null && advancedJunkData != null) ? (junkData.getCacheSize()
                + advancedJunkData.getCheckedCacheSize()) : 0;
    }

    public ArrayList<DirtyAppForUI> getCheckedApps() {
        return advancedJunkData == null ? new ArrayList<DirtyAppForUI>()
                : advancedJunkData.getCheckedApps();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // The empty view shows when there is no adapter yet or when both lists are empty,
            // because getGroupCount counts only non-empty lists.
            emptyView.setVisibility((mAdapter == null || mAdapter.getGroupCount() == 0) ? View.VISIBLE
                    : View.GONE);
        }
    }

    /**
     * Holds the plain cache list as wrappers plus the size passed in; that size is stored as
     * given, not summed from the items.
     */
    public class JunkData {
        private Vector<CleanCacheJunkInfoWrapper> wrappers;
        private long cacheSize;

        public JunkData(ArrayList<AppsCleanCacheListItem> junkData, long cacheSize) {
            this.cacheSize = cacheSize;
            initJunkWrappers(junkData);
        }

        private void initJunkWrappers(ArrayList<AppsCleanCacheListItem> junkData) {
            if (junkData != null) {
                wrappers = new Vector<>();
                for (AppsCleanCacheListItem appsCleanCacheListItem : junkData) {
                    // Skips items with no package name and any package whose name contains
                    // "com.telsavan".
                    if (appsCleanCacheListItem.getPackageName() != null
                            && !appsCleanCacheListItem.getPackageName().contains(
                            "com.telsavan")) {
                        wrappers.add(new CleanCacheJunkInfoWrapper(appsCleanCacheListItem));
                    }
                }
            }
        }

        public Vector<CleanCacheJunkInfoWrapper> getApps() {
            return wrappers;
        }

        public long getCacheSize() {
            return cacheSize;
        }
    }

    /**
     * Holds the advanced list and keeps checkedCacheSize equal to the summed sizes of the checked
     * wrappers, updated step by step through checkListener.
     */
    public class AdvancedJunkData {
        private long checkedCacheSize;
        private long totalCacheSize;
        private Vector<CleanAdvancedCacheJunkInfoWrapper> wrappers = new Vector<>();
        private CacheDataChangedListener listener;
        private CleanAdvancedCacheJunkInfoWrapper.JunkCheckListener checkListener =
                new CleanAdvancedCacheJunkInfoWrapper.JunkCheckListener() {

                    @Override
                    public void onJunkCheckChanged(CleanAdvancedCacheJunkInfoWrapper sender,
                            boolean isChecked) {
                        // setChecked calls this before storing the new value, so isChecked() still
                        // reports the old state, and a repeated value is ignored. Checking a
                        // 4096-byte item adds 4096; unchecking it subtracts 4096 again.
                        if (sender != null && sender.isChecked() != isChecked) {
                            checkedCacheSize +=
                                    (isChecked ? 1 : -1) * sender.getCacheSize();
                            if (AdvancedJunkData.this.listener != null) {
                                AdvancedJunkData.this.listener.onCacheDataChanged();
                            }
                        }
                    }
                };

        public AdvancedJunkData(ArrayList<DirtyAppForUI> advancedJunkData, long cacheSize,
                CacheDataChangedListener listener) {
            // checkListener is already set by its field initializer, so the initial setChecked
            // calls feed checkedCacheSize. listener is assigned afterwards, so those first checks
            // do not fire onCacheDataChanged.
            totalCacheSize = cacheSize;
            initAdvancedJunkWrappers(advancedJunkData);
            this.listener = listener;
        }

        public long getCheckedCacheSize() {
            return checkedCacheSize;
        }

        public Vector<CleanAdvancedCacheJunkInfoWrapper> getApps() {
            return wrappers;
        }

        public ArrayList<DirtyAppForUI> getCheckedApps() {
            ArrayList<DirtyAppForUI> apps = new ArrayList<>();
            for (CleanAdvancedCacheJunkInfoWrapper wrapper : wrappers) {
                if (wrapper.isChecked()) {
                    apps.add(wrapper.getItem());
                }
            }

            return apps;
        }

        private void initAdvancedJunkWrappers(ArrayList<DirtyAppForUI> advancedJunkData) {
            if (advancedJunkData != null) {
                // Skips items whose package name is null or contains the same marker that the
                // cache list filters on.
                wrappers = new Vector<>();
                for (DirtyAppForUI dirtyAppForUi : advancedJunkData) {
                    if (dirtyAppForUi.getPkgName() != null
                            && !dirtyAppForUi.getPkgName().contains("com.telsavan")) {
                        CleanAdvancedCacheJunkInfoWrapper wrapper =
                                new CleanAdvancedCacheJunkInfoWrapper(dirtyAppForUi, checkListener);
                        // Uninstalled items start checked and installed ones unchecked, so
                        // checkedCacheSize begins as the total size of the uninstalled items.
                        wrapper.setChecked(!dirtyAppForUi.isInstalled());
                        wrappers.add(wrapper);
                    }
                }

            }

        }

    }

    /**
     * Called after an advanced item's check state changes, so the receiver can reread getCacheSize
     * or getCheckedApps.
     */
    public interface CacheDataChangedListener {
        void onCacheDataChanged();
    }

    private JunkData junkData;
    private AdvancedJunkData advancedJunkData;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.apps_for_clean_fragment, menu);
    }

}
