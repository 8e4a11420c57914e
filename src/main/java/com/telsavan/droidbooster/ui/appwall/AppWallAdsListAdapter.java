/*
 * Binds a list of ads to list rows that show an icon, a name, a rating bar and a description. The
 * icon is fetched by URL through the shared image loader. Each inflated row carries a holder in
 * its tag, so its child views are looked up once and then reused whenever the list recycles the
 * row.
 */
package com.telsavan.droidbooster.ui.appwall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import valreria.libs.imageloader.thread.ImageLoader;

import com.telsavan.droidbooster.R;

import taltelio.ads.Ad;

import java.util.List;
import java.util.Random;

public class AppWallAdsListAdapter extends ArrayAdapter<Ad> {

    private final List<Ad> ads;
    private final ImageLoader imageLoader;
    private final int resource;
    private Random random = new Random();

    public AppWallAdsListAdapter(Context context, int resource, List<Ad> ads,
                                 ImageLoader imageLoader) {
        super(context, resource, ads);
        this.resource = resource;
        this.ads = ads;
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        Ad ad = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, null);
            holder = new ViewHolder();
            holder.appIcon = (ImageView) convertView.findViewById(R.id.hr_app_icon);
            holder.appTitle = (TextView) convertView.findViewById(R.id.hr_app_title);
            holder.appRate = (RatingBar) convertView.findViewById(R.id.hr_app_rate);
            holder.appDescription = (TextView) convertView.findViewById(R.id.hr_app_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row keeps the icon view of whatever ad it showed before, so any earlier
        // request on that view is cancelled before the new URL is loaded.
        imageLoader.cancelForce(holder.appIcon);
        imageLoader.load(ad.getIconUrl(), holder.appIcon, null);
        holder.appTitle.setText(ad.getName());
        float storeRating = ad.getStoreRating();
        // A store rating of exactly 0 counts as missing and is replaced by a random rating; any
        // other value is shown unchanged.
        if (storeRating == 0) {
            storeRating = getFakeStoreRating();
        }
        holder.appRate.setRating(storeRating);
        holder.appDescription.setText(ad.getDescription());
        return convertView;
    }

    /**
     * nextFloat yields a value in [0, 1), so the result lies in [4, 5); a draw of 0.37 gives 4.37.
     */
    private float getFakeStoreRating() {
        return random.nextFloat() + 4;
    }

    /**
     * Uses the size of the list given at construction; getItem reads the superclass's items by the
     * same position.
     */
    @Override
    public int getCount() {
        return ads.size();
    }

    /**
     * Caches one row's child views, stored in the row's tag and read back when the row is
     * recycled.
     */
    private class ViewHolder {
        ImageView appIcon;
        TextView appTitle;
        RatingBar appRate;
        TextView appDescription;
    }
}
