/*
 * Feeds an ExpandableListView with up to two groups, plain cache junk and advanced junk, read
 * through a SourceWrapper that the owning fragment swaps in with setListSource. Each group header
 * shows its group's size and keeps a reference to its size label, so checking an advanced row can
 * refresh that header in place. Child rows show the icon, names and size of any JunkInfoWrapper. A
 * checkbox is added only for checkable wrappers, and its changes go straight to the wrapper.
 */
package com.telsavan.droidbooster.ui.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.ram.IconLoader;
import com.telsavan.droidbooster.utils.UIUtils;

@SuppressWarnings("ifNotBraceCheck")
public class CleanCacheAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private SourceWrapper source;
    /**
     * These are the size labels of the most recently built header for each group. They are null
     * until getGroupView builds one, and until then the size setters do nothing.
     */
    private TextView textCacheJunkSize;
    private TextView textAdvancedJunkSize;
    private IconLoader iconLoader = new IconLoader();
    private final PackageManager packageManager;

    public CleanCacheAdapter(Context context, SourceWrapper source, PackageManager pm) {
        this.context = context;
        this.source = source;
        this.packageManager = pm;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupCount() {

        // Counts only non-empty lists, so the result is 0, 1 or 2. With cache junk empty and
        // advanced junk present it is 1, and position 0 is the advanced group.
        int count = 0;
        if (source.getJunkCount() > 0) {
            count++;
        }
        if (source.getAdvancedJunkCount() > 0) {
            count++;
        }

        return count;
    }

    /**
     * Position 0 maps to cache junk when there is any, and any other position to advanced junk.
     */
    private boolean isCacheGroup(int groupPosition) {
        return groupPosition == 0 && source.getJunkCount() > 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int childCount = 0;
        // Any position that is not the cache group is taken as advanced, matching getGroupView and
        // getChildView.
        if (isCacheGroup(groupPosition)) {
            childCount = source.getJunkCount();
        } else {
            childCount = source.getAdvancedJunkCount();
        }
        return childCount;
    }

    /**
     * Caches a row's child views in its tag so that a recycled row skips the lookups.
     */
    private class ViewHolder {
        TextView appName;
        TextView packName;
        TextView cacheSize;
        CheckBox checkBox;
        ImageView icon;
    }

    /**
     * Pairs the fragment's two holders; counts and sizes treat a missing holder as empty.
     */
    public static class SourceWrapper {
        private AppsForCleanCacheFragment.JunkData junkData;
        private AppsForCleanCacheFragment.AdvancedJunkData advancedJunkData;

        public SourceWrapper(AppsForCleanCacheFragment.JunkData junkData,
                AppsForCleanCacheFragment.AdvancedJunkData advancedJunkData) {
            this.junkData = junkData;
            this.advancedJunkData = advancedJunkData;
        }

        public int getJunkCount() {
            return junkData == null ? 0 : junkData.getApps().size();
        }

        public int getAdvancedJunkCount() {
            return advancedJunkData == null ? 0 : advancedJunkData.getApps().size();
        }

        public long getJunkCacheSize() {
            return junkData == null ? 0 : junkData.getCacheSize();
        }

        public long getJunkAdvancedCacheSize() {
            return advancedJunkData == null ? 0 : advancedJunkData.getCheckedCacheSize();
        }

        /**
         * Does no null check, so callers must keep childPosition below getJunkCount.
         */
        public JunkInfoWrapper getJunkWrapperByIndex(int childPosition) {
            return junkData.getApps().get(childPosition);
        }

        public JunkInfoWrapper getAdvancedJunkWrapperByIndex(int childPosition) {
            return advancedJunkData.getApps().get(childPosition);
        }
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // A new header is inflated on every call and convertView is not reused, so the size label
        // field below always points at the header just built.
        View view = LayoutInflater.from(context).inflate(R.layout.list_group_item, null);
        TextView text = (TextView) view.findViewById(R.id.text_title);
        String textString = "";
        // Maps the position to 0 for the cache group and 1 for advanced, following the same layout
        // as getChildrenCount.
        switch (isCacheGroup(groupPosition) ? 0 : 1) {
            case 0:
                textString = "Cache Junk";
                textCacheJunkSize = (TextView) view.findViewById(R.id.text_junk_size);
                // Fills the new label at once; later calls refresh the same label while this
                // header is the current one.
                updateJunkCacheSize();
                break;
            case 1:
                textString = "Advanced Junk";
                textAdvancedJunkSize = (TextView) view.findViewById(R.id.text_junk_size);
                updateJunkAdvancedCacheSize();
                break;

        }
        text.setText(textString);

        return view;
    }

    public void updateJunkCacheSize() {
        if (source != null) {
            setJunkCacheSize(source.getJunkCacheSize());
        }
    }

    public void updateJunkAdvancedCacheSize() {
        if (source != null) {
            setJunkAdvancedCacheSize(source.getJunkAdvancedCacheSize());
        }
    }

    private void setJunkCacheSize(long cacheSize) {
        if (textCacheJunkSize != null) {
            final String size;
            // A zero size leaves the label blank instead of showing a formatted zero.
            if (cacheSize == 0) {
                size = "";
            } else {
                size = UIUtils.byteCountToDisplaySizeWithUnits(cacheSize);
            }
            textCacheJunkSize.setText(size);
        }
    }

    private void setJunkAdvancedCacheSize(long cacheSize) {
        if (textAdvancedJunkSize != null) {
            final String size;
            if (cacheSize == 0) {
                size = "";
            } else {
                size = UIUtils.byteCountToDisplaySizeWithUnits(cacheSize);
            }
            textAdvancedJunkSize.setText(size);
        }
    }

    /**
     * Only stores the new source; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setListSource(SourceWrapper source) {
        this.source = source;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        final JunkInfoWrapper junkWrapper;
        if (isCacheGroup(groupPosition)) {
            junkWrapper = source.getJunkWrapperByIndex(childPosition);
        } else {
            junkWrapper = source.getAdvancedJunkWrapperByIndex(childPosition);
        }

        // A fresh row is inflated and its child views are looked up once; a recycled row reuses
        // the holder kept in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.img_app_icon);
            holder.appName = (TextView) convertView.findViewById(R.id.text_application_name);
            holder.packName = (TextView) convertView.findViewById(R.id.text_package_name);
            holder.cacheSize = (TextView) convertView.findViewById(R.id.text_cache_size);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbox_application);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        iconLoader.load(holder.icon, junkWrapper.getPackageName(), packageManager);

        holder.appName.setText(junkWrapper.getApplicationName());
        final String packageName = junkWrapper.getPackageName();
        holder.packName.setText(packageName);
        holder.cacheSize.setText(UIUtils.byteCountToDisplaySizeWithUnits(junkWrapper.getCacheSize()));
        // CleanAdvancedCacheJunkInfoWrapper implements Checkable and CleanCacheJunkInfoWrapper
        // does not, so advanced rows show the checkbox and cache rows hide it.
        final boolean isCheckable = junkWrapper instanceof Checkable;
        holder.checkBox.setVisibility(isCheckable ? View.VISIBLE : View.GONE);
        if (isCheckable) {
            // Detach the listener of a recycled row so it does not update the previous item
            holder.checkBox.setOnCheckedChangeListener(null);
            // Set while no listener is attached, so restoring the row's state does not call
            // setChecked on the wrapper.
            holder.checkBox.setChecked(((Checkable) junkWrapper).isChecked());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((Checkable) junkWrapper).setChecked(isChecked);
                    // setChecked first reaches AdvancedJunkData, which updates its checked size,
                    // so the advanced header read here already shows the new total.
                    updateJunkAdvancedCacheSize();
                }
            });
        }
        return convertView;
    }

}
