/*
 * Shows the filtered apps as a multiple-choice list, keeps a running total of the checked apps'
 * sizes, and uninstalls the checked apps one at a time through the system uninstall dialog. The
 * list is loaded from GetRunningApps when the view is created, pre-checking the packages from
 * ListedAppsProvider; later reloads go through swapListData, which keeps checks by package name.
 * startUninstall sends the first checked app to the dialog and remembers its package and size. A
 * removal broadcast for that package credits the size to KeeperApplication, reloads the list and
 * starts the next checked app. The size total is recomputed whenever checks change or the adapter
 * reports a newly arrived size.
 */
package com.telsavan.droidbooster.ui.unused;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.ListedAppsProvider;
import com.telsavan.droidbooster.receivers.PackageReceiver;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.handlers.impl.GetRunningApps;
import com.telsavan.droidbooster.models.AppsCleanUnusedListItem;
import com.telsavan.droidbooster.ui.AppsForCleanBaseFragment;
import com.telsavan.droidbooster.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppsForCleanUnusedFragment extends AppsForCleanBaseFragment implements AdapterView.OnItemClickListener {

    private AppsForCleanUnusedArrayAdapter mAdapter;
    private ArrayList<AppsCleanUnusedListItem> appsList = new ArrayList<AppsCleanUnusedListItem>();
    private TextView tvSize;
    private BroadcastReceiver receiver;
    private CheckBox checkBox;
    private long deletedApkSize = 0L;
    private String deletedPackage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity activity = getActivity();
        setHasOptionsMenu(true);
        // Built in onCreate around appsList, which starts empty; setListData and swapListData
        // refill that same list object, so the adapter sees their changes without being replaced.
        mAdapter = new AppsForCleanUnusedArrayAdapter(activity,
                appsList, activity.getPackageManager(), new AppsForCleanUnusedArrayAdapter.OnAdapterChangedListener() {
            @Override
            public void onChanged() {
                mAdapter.notifyDataSetChanged();
                calculateAllSelectedSize();
            }
        });
        // Fires for every fully removed package, not only the ones this fragment started
        // uninstalling; any removal reloads the list, but only the app sent to the uninstall
        // dialog is credited and carries on with the next one.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Compares the package in the intent's data URI, of the form package:<name>, with
                // the one last sent to the uninstall dialog.
                boolean requested = intent.getData() != null && deletedPackage != null
                        && deletedPackage.equals(intent.getData().getSchemeSpecificPart());
                if (requested) {
                    // Clearing deletedPackage first means a repeated broadcast for the same
                    // package is not credited twice.
                    deletedPackage = null;
                    addAndSaveCleanResults(deletedApkSize);
                }
                PackageReceiver.dumpIntent(intent);
                invalidateAppList();
                // Checks are counted after the reload, once swapListData has restored them by
                // package name, so the removed app no longer counts; for example, three checked
                // apps with one removed leave two, and the next one goes to the dialog.
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                int selectedCount = 0;
                for (int i = 0; i < mListView.getCount(); ++i) {
                    if (checked.get(i)) {
                        selectedCount++;
                    }
                }

                // continue with the next selected app
                if (requested && selectedCount > 0) {
                    startUninstall();
                }


            }
        };
        IntentFilter intentFilter =
                new IntentFilter("android.intent.action.PACKAGE_FULLY_REMOVED");
        // These broadcasts carry a package: data URI, and without a matching data scheme the
        // filter would not receive them.
        intentFilter.addDataScheme("package");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    private void addAndSaveCleanResults(long appSize) {
        KeeperApplication.get().addAndSaveCleanResults(appSize);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver lives from onCreate to
        // onDestroy, across any recreation of the view.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void selectAll(boolean check) {

        // Before onCreateView the list is null, so the loop is skipped, but the total is still
        // recalculated.
        if (mListView != null) {
            for (int i = 0; i < mListView.getCount(); i++) {
                mListView.setItemChecked(i, check);
            }
        }
        calculateAllSelectedSize();
    }

    public void selectByPackage(Collection<String> packageNames) {
        if (mListView != null) {
            for (int i = 0; i < mListView.getCount(); i++) {
                AppsCleanUnusedListItem itemAtPosition = (AppsCleanUnusedListItem) mListView.getItemAtPosition(i);
                // Only adds checks; rows already checked whose package is not in packageNames stay
                // checked.
                if (packageNames.contains(itemAtPosition.getPackageName())) {
                    mListView.setItemChecked(i, true);
                }

            }

        }
        calculateAllSelectedSize();
    }

    /**
     * Does nothing while detached. An empty result empties the list.
     */
    public void invalidateAppList() {
        if (getActivity() != null) {
            List<AppsCleanUnusedListItem> listItems = GetRunningApps.getFilteredApps(getActivity());
            swapListData(listItems);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_apps_list_advanced, container,
                false);
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        emptyView = view.findViewById(android.R.id.empty);
        // mListView and emptyView are fields of the base fragment, assigned here.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);


        // Set OnItemClickListener so we can be notified on item clicks
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                calculateAllSelectedSize();
            }
        });
        tvSize = (TextView) view.findViewById(R.id.tvSize);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        // Checking or unchecking the header box applies the same state to every row.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectAll(isChecked);
            }
        });
        updateEmptyView();
        if (getActivity() != null) {
            invalidateAppList();
            // Preselection runs after the load, so the rows it checks already exist.
            selectByPackage(ListedAppsProvider.getEnemiesApps(getActivity()));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        calculateAllSelectedSize();
    }

    private void calculateAllSelectedSize() {
        long size = 0;
        List<AppsCleanUnusedListItem> selectedAppsCleanUnusedListItem = new ArrayList<>();
        int len = mAdapter.getCount();

        Map<String, Long> sizes = mAdapter.getAppSizes();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < len; i++) {
            if (checked.get(i)) {
                AppsCleanUnusedListItem appsCleanUnusedListItem = (AppsCleanUnusedListItem) mListView.getItemAtPosition(i);
                selectedAppsCleanUnusedListItem.add(appsCleanUnusedListItem);
            }
        }
        for (AppsCleanUnusedListItem listItem : selectedAppsCleanUnusedListItem) {
            // Apps whose size has not arrived yet are skipped, so the total grows as callbacks
            // land; for example, checked apps of 5 MB and 3 MB with a third still pending show 8
            // MB.
            if (sizes.containsKey(listItem.getPackageName()))
                size += sizes.get(listItem.getPackageName());
        }
        onSizeChanged(size);
    }

    /**
     * Replaces the contents of appsList instead of the list object, because the adapter keeps a
     * reference to it; updateCount then requests sizes for the new items.
     */
    public void setListData(List<AppsCleanUnusedListItem> newAppList) {
        appsList.clear();
        appsList.addAll(newAppList);
        mAdapter.updateCount();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    public void swapListData(List<AppsCleanUnusedListItem> newAppList) {
        // Null data leaves the current rows; empty data, as after the last app is removed,
        // empties the list.
        if (newAppList == null) {
            return;
        }
        // With no list view, no current rows or an empty adapter, there is no selection to carry
        // over, so the data is set directly.
        if (mListView == null || appsList == null || appsList.size() == 0 || mAdapter.getCount() == 0) {
            setListData(newAppList);
            return;
        }
        // remember the checked packages so the selection survives the list update
        SparseBooleanArray sparseBooleanArray = mListView
                .getCheckedItemPositions();
        Set<String > selectedPackage = new HashSet<>();
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            // The keyAt bound skips checked positions beyond the current row count.
            if (sparseBooleanArray.valueAt(i) && mAdapter.getCount() > sparseBooleanArray.keyAt(i)) {
                selectedPackage.add(mAdapter.getItem(sparseBooleanArray.keyAt(i)).getPackageName());
            }

        }

        appsList.clear();
        appsList.addAll(newAppList);

        mAdapter.updateCount();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Restores checks by package, so an app that moves from row 2 to row 1 stays checked and a
        // removed app drops out of the selection.
        for (int j = 0; j < mAdapter.getCount(); j++) {
            mListView.setItemChecked(j, selectedPackage.contains(mAdapter.getItem(j).getPackageName()));
        }
        updateEmptyView();

    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // The empty view is shown only while appsList has no items.
            emptyView.setVisibility((appsList == null || appsList.size() == 0) ? View.VISIBLE
                    : View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.apps_unused, menu);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnFragmentInteractionListener, or attaching fails with a
            // ClassCastException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (null != mListener) {
        }
    }



    public int startUninstall() {

        List<AppsCleanUnusedListItem> selectedAppsCleanUnusedListItem = new ArrayList<>();
        int len = mListView.getCount();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < len; i++) {
            if (checked.get(i)) {
                // Reading appsList by position matches the list rows, because the adapter is built
                // on that same list.
                AppsCleanUnusedListItem appsCleanUnusedListItem = appsList.get(i);
                selectedAppsCleanUnusedListItem.add(appsCleanUnusedListItem);
            }
        }
        if (mAdapter != null && selectedAppsCleanUnusedListItem.size() > 0) {
            Intent intent = new Intent(Intent.ACTION_DELETE);
            // Only the first checked app goes to the dialog; the rest follow, one per removal
            // broadcast.
            String packageName = selectedAppsCleanUnusedListItem.get(0).getPackageName();
            deletedPackage = packageName;
            intent.setData(Uri.parse("package:" + packageName));
            if (mAdapter.getAppSizes() != null && packageName != null) {
                Long appSize = mAdapter.getAppSizes().get(packageName);
                // A size that is still loading is recorded as 0 for the credited result.
                deletedApkSize = appSize != null ? appSize : 0L;
            }
            if (getActivity() != null) {
                // The actual removal is detected by the broadcast receiver, not from this
                // activity's result.
                getActivity().startActivityForResult(intent, 666);
            }
        } else {
            if (getActivity() != null)
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_app_selected), Toast.LENGTH_SHORT).show();
        }
        // Returns the number of checked apps, which is 0 when the toast was shown.
        return selectedAppsCleanUnusedListItem.size();
    }

    public void onSizeChanged(long size) {
        if (tvSize != null) {
            // A zero total shows empty text rather than a formatted size.
            tvSize.setText(size == 0 ? "" : String.format("%s", UIUtils.byteCountToDisplaySizeWithUnits(size)));
            tvSize.invalidate();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list whatever the request or result code.
        invalidateAppList();
    }
}
