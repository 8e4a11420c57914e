/*
 * Drawer row for in-app navigation, with an optional pro logo, an optional apps-count badge and a
 * bubble. Like the family row, it inflates its view once and refreshes it through updateViewData.
 */
package com.telsavan.droidbooster.ui.sidebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavan.droidbooster.R;

public class DrawerNavigationItem extends DrawerItem {

    private boolean isNeedProLogo;
    /**
     * -1 hides the count badge; any other value, including 0, is shown as text.
     */
    private int itemAppsCount;

    public DrawerNavigationItem(Context context, int iconResId, String title, boolean isNeedProLogo, boolean isNeedBubble, int itemAppsCount, int itemId) {
        super(context, itemId, iconResId, title, isNeedBubble);
        this.isNeedProLogo = isNeedProLogo;
        this.itemAppsCount = itemAppsCount;
    }

    public boolean isNeedProLogo() {
        return isNeedProLogo;
    }

    public int getItemAppsCount() {
        return itemAppsCount;
    }

    public void updateViewData() {
        // This can run before getView and then does nothing; the data is applied once getView
        // inflates the view.
        if (view != null) {
            TextView title = (TextView) view.findViewById(R.id.title);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            ImageView bubble = (ImageView) view.findViewById(R.id.bubble);
            ImageView proLogo = (ImageView) view.findViewById(R.id.proLogo);
            TextView appsCount = (TextView) view.findViewById(R.id.appsCount);
            title.setText(this.getTitle());
            icon.setImageResource(getIconResId());
            bubble.setVisibility(this.isNeedBubble() ? View.VISIBLE : View.GONE);
            proLogo.setVisibility(this.isNeedProLogo() ? View.VISIBLE : View.GONE);
            // For itemAppsCount 12 the badge shows "12". DrawerUtils passes -1 for every row, so
            // the badge stays hidden there.
            if (this.getItemAppsCount() != -1) {
                appsCount.setVisibility(View.VISIBLE);
                appsCount.setText(String.valueOf(this.getItemAppsCount()));
            } else {
                appsCount.setVisibility(View.GONE);
            }
        }
    }

    public int getItemId() {
        return itemId;
    }

    @Override
    public View getView() {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.drawer_navigation_item, null);
            // The tag carries itemId so the shared click listener can tell which row was tapped.
            view.setTag(itemId);
            if (onClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
            updateViewData();
        }
        return view;
    }

}
