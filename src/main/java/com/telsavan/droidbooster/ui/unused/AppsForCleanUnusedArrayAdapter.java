/*
 * Backs the unused-apps list with one row per item and fills in each app's installed size
 * asynchronously. For every item, the constructor and later updateCount ask the PackageManager for
 * package stats through reflection on getPackageSizeInfo. The observer callback stores code plus
 * data size both by package name and by row position. It then posts a message to a Handler whose
 * handleMessage calls the listener. The owning fragment reacts by refreshing the list and
 * re-summing the checked sizes from getAppSizes, while getView binds the name, icon and
 * position-indexed size into UnusedAppView rows.
 */
package com.telsavan.droidbooster.ui.unused;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.models.AppsCleanUnusedListItem;
import com.telsavan.droidbooster.ui.ram.IconLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class AppsForCleanUnusedArrayAdapter extends
        ArrayAdapter<AppsCleanUnusedListItem> {
    private final List<AppsCleanUnusedListItem> content;
    private final Context context;
    private final PackageManager packageManager;
    private IconLoader iconLoader = new IconLoader();
    private OnAdapterChangedListener onAdapterChangedListener;
    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so the adapter
     * must be created on the main thread for onChanged to run there; the message payload is
     * ignored, and any message just triggers onChanged.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            onAdapterChangedListener.onChanged();
        }

    };

    /**
     * Per-package status: 1 once a size request has been issued, 2 after its stats have arrived.
     */
    private Map<String, Integer> statuses = new Hashtable<String, Integer>();
    /**
     * Keyed by package name and read by the fragment when it totals the selection; Hashtable
     * methods are synchronized, and entries are written from background threads.
     */
    private Map<String, Long> sizes = new Hashtable<String, Long>
            ();
    /**
     * Sizes by row position, read by getView; each slot holds 0, shown as blank, until its
     * callback overwrites it.
     */
    private List<Long> sizesList = new ArrayList<>();

    private class ViewHolder {
        UnusedAppView appView;

    }

    public AppsForCleanUnusedArrayAdapter(Context context,
                                          List<AppsCleanUnusedListItem> objects, PackageManager packageManager, OnAdapterChangedListener onAdapterChangedListener) {
        super(context, R.layout.clean_app_list_item, objects);
        this.context = context;
        this.content = objects;
        this.packageManager = packageManager;
        this.onAdapterChangedListener = onAdapterChangedListener;
        int counter = 0;

        // Seeds a zero slot before each request, so the callback's set(position) has an index to
        // write and getView can read it immediately.
        for (AppsCleanUnusedListItem app : content) {
            sizesList.add(0l);
            String packageName = app.getPackageName();
            calculateSize(packageName, counter++);

        }
    }

    public void updateCount() {
        int counter = 0;

        for (AppsCleanUnusedListItem app : content) {
            // Requests restart at position 0, so callbacks write into the first content.size()
            // slots, which are the ones getView reads.
            sizesList.add(0l);
            String packageName = app.getPackageName();
            calculateSize(packageName, counter++);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppsCleanUnusedListItem app = getItem(position);
        final ViewHolder holder; // to reference the child views for later actions
        // Recycled rows reuse the holder stored in their tag, avoiding a fresh inflation and view
        // lookup on every bind.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.clean_app_list_item, null);
            holder = new ViewHolder();
            holder.appView = (UnusedAppView) convertView.findViewById(R.id.appView);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        holder.appView.setAppData(app);
        try {
            // The icon is fetched synchronously on each bind; for an app removed since the list
            // was built, NameNotFoundException is printed and the row keeps whatever icon it last
            // showed.
            holder.appView.getImageViewIcon().setImageDrawable(packageManager
                    .getApplicationIcon(app.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Shows the position-indexed size, for example 0 until stats arrive, which UnusedAppView
        // renders as empty text.
        holder.appView.setSize(sizesList.get(position));
        return convertView;
    }

    @Override
    public int getCount() {
        return content.size();
    }

    public Map<String, Long> getAppSizes() {
        return sizes;
    }

    private void calculateSize(final String packageName, final int position) {
        try {
            // getPackageSizeInfo is not part of the public PackageManager API, so it is found by
            // reflection; if lookup or invocation fails, the exception is printed and that row's
            // size stays 0.
            Method getPackageSizeInfo = packageManager.getClass().getMethod(
                    "getPackageSizeInfo", String.class, IPackageStatsObserver.class);

            statuses.put(packageName, 1); // working
            getPackageSizeInfo.invoke(packageManager, packageName,
                    new IPackageStatsObserver.Stub() {
                        String mPackageName = packageName;
                        int mPos = position;

                        @Override
                        public void onGetStatsCompleted(final PackageStats pStats,
                                                        boolean succeeded) throws RemoteException {

                            // The binder callback hands off to a new thread, which stores the sum
                            // (for example, codeSize 4 MB + dataSize 1 MB = 5 MB) in both maps and
                            // then signals the handler.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    statuses.put(mPackageName, 2);
                                    sizes.put(mPackageName, pStats.codeSize + pStats.dataSize);
                                    sizesList.set(mPos, pStats.codeSize + pStats.dataSize);

                                    Message msg = new Message();
                                    msg.obj = pStats.codeSize + pStats.dataSize;

                                    handler.sendMessage(msg);
                                }
                            }).start();
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public interface OnAdapterChangedListener {
        void onChanged();
    }
}
