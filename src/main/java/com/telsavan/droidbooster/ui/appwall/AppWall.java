package com.telsavan.droidbooster.ui.appwall;

import android.os.Parcel;
import android.os.Parcelable;

import taltelio.ads.Ad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the app wall: its title and its ads. Passed to AppWallFragment in a Bundle, either as
 * a Serializable list or as a Parcelable list.
 */
public class AppWall implements Parcelable, Serializable {

    private final String title;
    private final ArrayList<Ad> ads;

    public AppWall(String title, List<Ad> ads) {
        this.title = title;
        this.ads = new ArrayList<Ad>(ads);
    }

    @SuppressWarnings("unchecked")
    private AppWall(Parcel in) {
        this.title = in.readString();
        this.ads = (ArrayList<Ad>) in.readSerializable();
    }

    public String getTitle() {
        return title;
    }

    public List<Ad> getAds() {
        return ads;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ads are of several Ad subclasses, so the list goes as one Serializable, as in
        // LoadedAdsHolder.
        dest.writeString(title);
        dest.writeSerializable(ads);
    }

    public static final Parcelable.Creator<AppWall> CREATOR = new Parcelable.Creator<AppWall>() {
        public AppWall createFromParcel(Parcel source) {
            return new AppWall(source);
        }

        public AppWall[] newArray(int size) {
            return new AppWall[size];
        }
    };
}
