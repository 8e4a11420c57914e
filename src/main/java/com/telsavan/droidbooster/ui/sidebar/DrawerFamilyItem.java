/*
 * Drawer row for a related app: it shows a title, an HTML-rendered subtitle, an install or
 * installed label with a matching colour, an icon and an optional bubble. The subtitle exists in
 * two copies: defSubTitle is fixed at construction, and subTitle can be replaced by a caller.
 * useDefaultSubtitle picks which copy updateViewData renders. The view is inflated on the first
 * getView call and cached, and later state changes are pushed to it through updateViewData.
 */
package com.telsavan.droidbooster.ui.sidebar;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavan.droidbooster.R;

public class DrawerFamilyItem extends DrawerItem {

    protected String subTitle, defSubTitle;

    private boolean useDefaultSubtitle = true; //use it for showing def subtitle or for bubble custom subtitle

    private boolean isItemInstalled;

    /**
     * Both subtitle fields start from the same text. The installed state is set only here and this
     * class has no setter for it.
     */
    public DrawerFamilyItem(Context context, int iconResId, String title, String subTitle, boolean isNeedBubble, boolean isItemInstalled, int itemId) {
        super(context, itemId, iconResId, title, isNeedBubble);
        this.isItemInstalled = isItemInstalled;
        this.subTitle = subTitle;
        this.defSubTitle = subTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDefSubTitle() {
        return defSubTitle;
    }

    public boolean isUseDefaultSubtitle() {
        return useDefaultSubtitle;
    }

    public void setUseDefaultSubtitle(boolean useDefaultSubtitle) {
        this.useDefaultSubtitle = useDefaultSubtitle;
    }

    public boolean isItemInstalled() {
        return isItemInstalled;
    }

    @Override
    public View getView() {
        // Inflating only once keeps the listener, the tag and the data on a single cached view.
        // The itemId tag lets one shared click listener tell the rows apart.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.drawer_family_item, null);
            view.setTag(itemId);
            if (onClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
            updateViewData();
        }
        return view;
    }

    @Override
    public void resetToDefState() {
        // The flag must be restored before the superclass call, because that call ends in
        // updateViewData, which reads the flag.
        useDefaultSubtitle = true;
        super.resetToDefState();
    }

    public void updateViewData() {
        // view must have been inflated by getView already. The child views are looked up again on
        // every call.
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView subTitle = (TextView) view.findViewById(R.id.subtitle);
        TextView install = (TextView) view.findViewById(R.id.install);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        ImageView bubble = (ImageView) view.findViewById(R.id.bubble);
        title.setText(this.getTitle());
        subTitle.setText(Html.fromHtml(isUseDefaultSubtitle() ? this.getDefSubTitle() : this.getSubTitle()));
        // The installed state selects both the label text and its colour, so an uninstalled row
        // shows the install string in the install colour.
        install.setText(isItemInstalled() ? context.getString(R.string.drawer_family_installed) : context.getString(R.string.drawer_family_install));
        install.setTextColor(isItemInstalled() ? context.getResources().getColor(R.color.drawer_family_installed_text) : context.getResources().getColor(R.color.drawer_family_install_text));
        icon.setImageResource(getIconResId());
        bubble.setVisibility(this.isNeedBubble() ? View.VISIBLE : View.GONE);
    }


    @Override
    public int getItemId() {
        return itemId;
    }

    /**
     * Returns the concrete type so a call chain in the builder style still yields a
     * DrawerFamilyItem.
     */
    public DrawerFamilyItem addOnItemClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
