/*
 * Abstract base for a single ad from any provider: display fields, tracking URLs and an impression
 * hook are left to subclasses, and the category defaults to NONE. Being Serializable lets
 * LoadedAdsHolder write whole ad batches into a Parcel.
 */
package taltelio.ads;

import android.os.Parcelable;

import java.io.Serializable;

public abstract class Ad implements Parcelable,Serializable {


    public abstract String getName();

    public abstract String getAppId();

    public abstract String getClickUrl();

    public abstract String getImpressionUrl();

    public Ad.Category getCategory() {
        return Category.NONE;
    }

    public abstract float getStoreRating();

    public abstract String getDescription();

    public abstract String getIconUrl();

    public abstract void notifyImpression();

    public abstract String getTag();

    public static Creator<Ad> getCreator() {
        return null;
    }
    public enum Category { NONE, APP, GAME }

    public static class AdParseException extends Exception {

    }

}
