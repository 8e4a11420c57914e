/*
 * Abstract base for sidebar rows. It holds the shared data (id, icon, title, bubble flag and click
 * listener) and a view that subclasses create lazily in getView and refresh in updateViewData.
 */
package com.telsavan.droidbooster.ui.sidebar;

import android.content.Context;
import android.view.View;

public abstract class DrawerItem {

    protected View view;

    protected Context context;

    //item id, also used as view tag
    protected int itemId;

    //data
    protected int iconResId;

    protected String title;

    protected boolean isNeedBubble;

    protected View.OnClickListener onClickListener;

    protected DrawerItem(Context context, int itemId, int iconResId, String title, boolean isNeedBubble) {
        this.itemId = itemId;
        this.context = context;
        this.iconResId = iconResId;
        this.title = title;
        this.isNeedBubble = isNeedBubble;
    }

    /**
     * Call this before the first getView, because the shown subclasses attach the listener only
     * while inflating the view.
     */
    public DrawerItem addOnItemClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
        return this;
    }

    public abstract View getView();

    public abstract int getItemId();

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNeedBubble() {
        return isNeedBubble;
    }

    public void setNeedBubble(boolean isNeedBubble) {
        this.isNeedBubble = isNeedBubble;
    }

    /**
     * Clearing the flag before updateViewData makes the refreshed view hide the bubble.
     */
    public void resetToDefState() {
        setNeedBubble(false);
        updateViewData();
    }

    public abstract void updateViewData();
}
