package taltelio.ads;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the latest ad batch per provider id. A new put for the same provider replaces the old
 * batch. The loader thread puts while screens read and remove, so the map is used under the lock.
 */
public class LoadedAdsHolder implements Parcelable{

    private HashMap<Integer, LoadedAds> ads;

    public static Parcelable.Creator<LoadedAdsHolder> CREATOR = new Parcelable.Creator<LoadedAdsHolder>() {

        @Override
        public LoadedAdsHolder createFromParcel(Parcel source) {
            return new LoadedAdsHolder(source);
        }

        @Override
        public LoadedAdsHolder[] newArray(int size) {
            return new LoadedAdsHolder[size];
        }
    };


    /**
     * The parcel carries the whole map as one Serializable, so every Ad in it must be
     * serializable.
     */
    private LoadedAdsHolder(Parcel in) {
        this.ads = (HashMap<Integer, LoadedAds>) in.readSerializable();
    }


    public LoadedAdsHolder() {
        ads = new HashMap<Integer,LoadedAds>();
    }

    public synchronized void put(LoadedAds ads){
        this.ads.put(ads.getAdsProvider(), ads);
    }

    public synchronized LoadedAds getAdsForProvider(int provider){
        return ads.get(provider);
    }

    public synchronized void removeAdsForProvider(int provider){
        ads.remove(Integer.valueOf(provider));
    }

    @Override
    public int describeContents() {
       return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.ads);
    }

    /**
     * marginMillis is a margin in milliseconds: ads expiring within it count as not valid. A
     * provider with no entry is always not valid.
     */
    public ArrayList<Integer> getProvidersWithNotValidAds(int[] providers, long marginMillis) {
        ArrayList<Integer> providersWithNotValidAds = new ArrayList<Integer>(providers.length);
        for (int i : providers){
            if (!isAdsValid(i, marginMillis)) {
                providersWithNotValidAds.add(i);
            }
        }
        return providersWithNotValidAds;
    }

    public synchronized boolean isAdsValid(int provider, long marginMillis){
        boolean valid = false;

        LoadedAds loadedAdsForOneProvider = ads.get(provider);
        if(loadedAdsForOneProvider != null){
            // Example: with a 10000 ms margin, ads valid until now plus 9000 ms are already not
            // valid.
            valid = System.currentTimeMillis() + marginMillis <
                            loadedAdsForOneProvider.getAdsValidUntil();
        }

        return valid;
    }

    public static class LoadedAds implements Serializable {

        private int adsProvider;
        private long adsValidUntil;


        private List<Ad> ads;

        public LoadedAds(int adsProvider,long adsValidUntil, List<Ad> ads){
            this.adsProvider = adsProvider;
            this.adsValidUntil = adsValidUntil;
            this.ads = ads;
        }

        public int getAdsProvider() {
            return adsProvider;
        }

        public long getAdsValidUntil() {
            return adsValidUntil;
        }


        public List<Ad> getAds() {
            return ads;
        }
    }

}
