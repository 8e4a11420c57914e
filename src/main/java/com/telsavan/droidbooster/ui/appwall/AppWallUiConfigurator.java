/*
 * Holds immutable appearance settings for the app wall, built through its Builder. It can be
 * carried as Parcelable or Serializable, so it fits in fragment arguments. AppWallFragment reads
 * it to pick the row layout, the tab indicator color, an optional custom tab view and the
 * placeholder icon for the image loader. The parcel form writes five ints in a fixed order that
 * the parcel constructor reads back in the same order.
 */
package com.telsavan.droidbooster.ui.appwall;

import android.os.Parcel;
import android.os.Parcelable;

import hightlyrecomended.ads.ads.R;

import java.io.Serializable;

/**
 * UI object for customize the app wall
 *
 */
public class AppWallUiConfigurator implements Parcelable, Serializable {

    /**
     * Color returned for every tab's indicator.
     */
    public final int slidingTabColor;
    /**
     * Row layout for ad rows; -1 makes the fragment use the pager adapter's default row.
     */
    public final int listItemLayoutId;
    /**
     * -1 means unset; together with slidingTabItemTextViewId it must be set for a custom tab view.
     */
    public final int slidingTabItemLayoutId;
    public final int slidingTabItemTextViewId;
    /**
     * Drawable resource handed to the image loader for both of its image arguments.
     */
    public final int iconPreLoadImageRes;

    /**
     * Copies the builder's values; iconDefImageRes is stored under the name iconPreLoadImageRes.
     */
    private AppWallUiConfigurator(Builder builder) {
        this.listItemLayoutId = builder.listItemLayoutId;
        this.slidingTabColor = builder.slidingTabColor;
        this.slidingTabItemLayoutId = builder.slidingTabItemLayoutId;
        this.slidingTabItemTextViewId = builder.slidingTabItemTextViewId;
        this.iconPreLoadImageRes = builder.iconDefImageRes;
    }

    /**
     * Reads must follow writeToParcel's order exactly; since all five are ints, a swapped pair
     * would load silently into the wrong fields.
     */
    private AppWallUiConfigurator(Parcel in) {
        this.listItemLayoutId = in.readInt();
        this.slidingTabColor = in.readInt();
        this.slidingTabItemLayoutId = in.readInt();
        this.slidingTabItemTextViewId = in.readInt();
        this.iconPreLoadImageRes = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.listItemLayoutId);
        dest.writeInt(this.slidingTabColor);
        dest.writeInt(this.slidingTabItemLayoutId);
        dest.writeInt(this.slidingTabItemTextViewId);
        dest.writeInt(this.iconPreLoadImageRes);
    }

    /**
     * Used by the platform to rebuild instances from a parcel through the private parcel
     * constructor.
     */
    public static final Parcelable.Creator<AppWallUiConfigurator> CREATOR = new Parcelable.Creator<AppWallUiConfigurator>() {
        public AppWallUiConfigurator createFromParcel(Parcel source) {
            return new AppWallUiConfigurator(source);
        }

        public AppWallUiConfigurator[] newArray(int size) {
            return new AppWallUiConfigurator[size];
        }
    };

    /**
     * Mutable until build, which copies the current values, so later setter calls do not change an
     * already built configurator.
     */
    public static class Builder {

        private int slidingTabColor;
        private int listItemLayoutId;
        private int slidingTabItemLayoutId;
        private int slidingTabItemTextViewId;
        private int iconDefImageRes;

        public Builder() {
            // Tab item ids start at -1 so the tab strip keeps its own tab view unless both are
            // set.
            this.slidingTabColor = 0xFF33B5E5;
            this.listItemLayoutId = R.layout.hr_appwall_row;
            this.iconDefImageRes = R.drawable.ic_launcher;
            this.slidingTabItemLayoutId = -1;
            this.slidingTabItemTextViewId = -1;
        }

        public Builder setListItemLayoutId(int listItemLayoutId) {
            this.listItemLayoutId = listItemLayoutId;
            return this;
        }

        public Builder setSlidingTabColor(int slidingTabColor) {
            this.slidingTabColor = slidingTabColor;
            return this;
        }

        public Builder setSlidingTabItemLayoutId(int slidingTabItemLayoutId) {
            this.slidingTabItemLayoutId = slidingTabItemLayoutId;
            return this;
        }

        public Builder setSlidingTabItemTextViewId(int slidingTabItemTextViewId) {
            this.slidingTabItemTextViewId = slidingTabItemTextViewId;
            return this;
        }

        /**
         * Returns nothing, so it must be called as its own statement rather than inside a setter
         * chain.
         */
        public void setIconDefImageRes(int iconDefImageRes) {
            this.iconDefImageRes = iconDefImageRes;
        }

        public AppWallUiConfigurator build() {
            return new AppWallUiConfigurator(this);
        }
    }
}
