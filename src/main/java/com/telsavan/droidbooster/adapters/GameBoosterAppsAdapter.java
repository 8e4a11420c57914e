/*
 * An array adapter for game rows, each showing an application icon and name. getView reuses rows
 * through a GameBoosterAppDataHolder stored in the view's tag, then fills icon and title from the
 * GameAppItem at that position. The constructor's list goes both to the superclass and to the
 * games field that getItem and getCount read, so both refer to the same list.
 */
package com.telsavan.droidbooster.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.telsavan.droidbooster.holders.GameBoosterAppDataHolder;
import com.telsavan.droidbooster.models.GameAppItem;
import com.telsavan.droidbooster.ui.view.OxygenBoldTextView;
import com.telsavan.droidbooster.ui.view.RoundedImageView;

import hightlyrecomended.ads.ads.R;

import java.util.List;

public class GameBoosterAppsAdapter extends ArrayAdapter<GameAppItem> {
    private List<GameAppItem> games;
    private Context context;
    /**
     * A color resource id, or null to keep the layout's own background; applied only when a row is
     * inflated.
     */
    private final Integer backgroundColor;

    public GameBoosterAppsAdapter(Context context, List<GameAppItem> objects, Integer backgroundColor) {
        super(context, R.layout.game_list_item, objects);
        this.backgroundColor = backgroundColor;
        this.games = objects;
        this.context = context;
    }

    @Override
    public GameAppItem getItem(int position) {
        return games.get(position);
    }

    @Override
    public int getCount() {
        return games.size();
    }
    @Override
    public View getView(int position, View convertViewParam, ViewGroup parent) {

        GameBoosterAppDataHolder holder;
        View convertView = convertViewParam;

        // Recycled rows already carry the background and the holder, so only new rows need them.
        if (convertView == null) {
            convertView = getInflaterView(parent);
            if (this.backgroundColor != null)
                convertView.setBackgroundColor(context.getResources().getColor(backgroundColor));
            holder = getHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GameBoosterAppDataHolder) convertView.getTag();
        }

        GameAppItem gameItem = getItem(position);

        setIconBackground(gameItem, holder.icon);
        holder.title.setText(gameItem.getAppName());
        return convertView;
    }

    private View getInflaterView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.game_list_item, parent, false);
    }
    /**
     * The casts require app_icon and listelement_title in game_list_item to be a RoundedImageView
     * and an OxygenBoldTextView.
     */
    private GameBoosterAppDataHolder getHolder(View view) {
        GameBoosterAppDataHolder result = new GameBoosterAppDataHolder();
        result.icon = (RoundedImageView) view.findViewById(R.id.app_icon);
        result.title = (OxygenBoldTextView) view.findViewById(R.id.listelement_title);
        return result;
    }
    /**
     * If the item's package cannot be found, getIcon throws NameNotFoundException and the row
     * shows ic_default_apk instead.
     */
    private void setIconBackground(GameAppItem listItem, RoundedImageView icon) {
        try {
            icon.setImageDrawable(listItem.getIcon(context));
        } catch (PackageManager.NameNotFoundException ex) {
            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_default_apk));
        }
    }

}
