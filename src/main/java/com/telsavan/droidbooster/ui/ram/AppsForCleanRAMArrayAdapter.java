/*
 * Binds a list of AppsCleanRamListItem to rows with an app icon, name, size text and a clear
 * button, recycling rows through a tagged ViewHolder. A clear-button click disables every clear
 * button from the next rebind on, refreshes the list, and hands the row, button, position and item
 * to the registered OnRamItemClickListener. The inProgress flag lets one click through per
 * notifyDataSetChanged call. enableAllBasket turns the buttons back on from the next refresh.
 * getCount reads the same list given to the superclass, so edits to that list show after a
 * refresh.
 */
package com.telsavan.droidbooster.ui.ram;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavan.droidbooster.models.AppsCleanRamListItem;
import com.telsavan.droidbooster.utils.UIUtils;

import java.util.List;

import hightlyrecomended.ads.ads.R;

public class AppsForCleanRAMArrayAdapter extends ArrayAdapter<AppsCleanRamListItem> {

    private final Context context;
    private final List<AppsCleanRamListItem> content;
    private final PackageManager packageManager;
    /**
     * Read on every bind, so a change only reaches visible rows once the list is redrawn.
     */
    boolean defEnabled = true;
    private boolean inProgress;
    OnRamItemClickListener listener;

    public AppsForCleanRAMArrayAdapter(Context context, int resource, List<AppsCleanRamListItem> objects, PackageManager packageManager) {
        super(context, resource, objects);
        this.context = context;
        this.content = objects;
        this.packageManager = packageManager;
        inProgress = false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = null;
        if (position < getCount()) {

            final AppsCleanRamListItem app = getItem(position);
            ViewHolder viewHolder;

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                rowView = inflater.inflate(R.layout.list_item_ram, null);
                // configure viewHolder
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) rowView.findViewById(R.id.list_item_ram_icon);
                viewHolder.iconClearApp = (ImageView) rowView.findViewById(R.id.clear_ram_app_button);
                viewHolder.appName = (TextView) rowView.findViewById(R.id.list_item_ram_app_name);
                viewHolder.cacheSize = (TextView) rowView.findViewById(R.id.list_item_ram_cache_size);
                // The button carries its row so the click handler can pass the row as the
                // listener's first view.
                viewHolder.iconClearApp.setTag(rowView);
                rowView.setTag(viewHolder);
            } else {
                rowView = convertView;
                viewHolder = (ViewHolder) rowView.getTag();
            }

            try {

                // If the process name is not an installed package, the lookup throws, and the row
                // shows the default icon rather than a recycled row's previous one.
                Drawable icon = packageManager.getApplicationIcon(app.getProcessName());
                viewHolder.icon.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                viewHolder.icon.setImageDrawable(packageManager.getDefaultActivityIcon());
            }
            // Set on every bind because a recycled row keeps the enabled state of the item it
            // showed before.
            viewHolder.iconClearApp.setEnabled(defEnabled);
            viewHolder.iconClearApp.setOnClickListener(new View.OnClickListener() {
                // Captures the position at bind time; a fresh listener on each bind keeps a
                // recycled button pointing at its current item.
                int mPosition = position;

                @Override
                public void onClick(View v) {
                    defEnabled = false;
                    // On the first click inProgress is false, so the list refreshes (which also
                    // resets the flag to false) and the listener is called. The assignment below
                    // then sets the flag to true, even if the listener refreshed again. Later
                    // clicks are dropped until the next notifyDataSetChanged.
                    if (!inProgress) {
                        notifyDataSetChanged();
                        if (listener != null)
                            listener.onItemClick((View) v.getTag(), v, mPosition, getItem(mPosition));
                    }
                    inProgress = true;
                }
            });
            viewHolder.appName.setText(app.getAppName());
            viewHolder.cacheSize.setText(UIUtils.byteCountToDisplaySizeWithUnits(app.getSizeTotalPss()));

        }
        return rowView;
    }

    @Override
    public int getCount() {
        return content.size();
    }

    @Override
    public void notifyDataSetChanged() {
        inProgress = false;
        super.notifyDataSetChanged();
    }

    public void enableAllBasket() {
        defEnabled = true;
    }

    public interface OnRamItemClickListener {
        void onItemClick(View view, View v, int position, AppsCleanRamListItem appItem);
    }

    public void setOnRamItemClickListener(OnRamItemClickListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        ImageView icon;
        ImageView iconClearApp;
        TextView appName;
        TextView cacheSize;
    }
}
