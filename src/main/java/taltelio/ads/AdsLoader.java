/*
 * Fetches ad batches for a set of provider ids on one background thread and keeps them in a
 * LoadedAdsHolder, each with an expiry time. loadAdsIfNeed starts a load task for each provider
 * whose batch is missing or about to expire. With autoLoad on, a successful task schedules the
 * next load for the batch's expiry, and a failed one retries in two hours. currentTasks keeps one
 * live task per provider, so a newer load ends the older chain. After each successful load the ad
 * icons are downloaded through an image loader.
 */
package taltelio.ads;

import android.content.Context;
import android.util.Log;

import valreria.libs.imageloader.config.LoaderConfiguration;
import valreria.libs.imageloader.thread.ImageLoadListener;
import valreria.libs.imageloader.thread.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdsLoader {

    /**
     * One worker thread, so provider loads run one after another, never in parallel.
     */
    private ScheduledThreadPoolExecutor executor;
    private final LoadedAdsHolder loadedAds;
    /** The one load task per provider that may run and reschedule itself; older ones stop. */
    private final ConcurrentHashMap<Integer, Runnable> currentTasks = new ConcurrentHashMap<Integer, Runnable>();
    private int[] providers;
    private AdsManager adsManger;
    /**
     * Passed with the context to BasicListFilter on each loadAdsIfNeed call.
     */
    private List<String> enemiesApps;
    private ImageLoader imageLoader;

    private Context context;
    /**
     * When false, the constructor and invalidateAds start nothing and tasks never reschedule;
     * loads happen only when loadAdsIfNeed is called directly.
     */
    private boolean autoLoad;

    public AdsLoader(int[] providers, Context context, List<String> enemiesApps, AdsManager adsManger, boolean autoLoad){
        executor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1);
        this.enemiesApps = enemiesApps;
        this.adsManger = adsManger;
        this.loadedAds = new LoadedAdsHolder();
        this.providers = providers;
        this.context = context;
        this.autoLoad = autoLoad;
        initImageLoader();
        if (autoLoad) {
            // Loading starts from inside the constructor, so the holder fills on the worker thread
            // while the caller carries on.
            loadAdsIfNeed();
        }
    }

    public LoadedAdsHolder getLoadedAds() {
        return loadedAds;
    }

    private void invalidateAds(int provider){
       loadedAds.removeAdsForProvider(provider);
    }

    /**
     * Dropping the batches makes those providers invalid, so when autoLoad is on the following
     * loadAdsIfNeed reloads them at once.
     */
    public void invalidateAds(ArrayList<Integer> providers){
        for (Integer provider : providers) {
            invalidateAds(provider.intValue());
        }
        if (autoLoad) {
            loadAdsIfNeed();
        }
        Log.d("WidgetAdsMAnager"," invalidate " + providers.size());
    }

    public void loadAdsIfNeed() {
        // A fresh filter is built per call and shared by the tasks started here and all their
        // rescheduled successors.
        AppsIdFilter filter = new BasicListFilter(enemiesApps,context);
        // ads expiring within the next 10 seconds are treated as not valid
        ArrayList<Integer> providersWithNotValid = loadedAds.getProvidersWithNotValidAds(providers, 10000L);
        if (providersWithNotValid.size() > 0) {
            for (Integer provider : providersWithNotValid) {
                Runnable task = getLoadAdsTaskForNetwork(adsManger, provider, filter,null);
                // Recording the new task before submitting it makes any older task still queued
                // for this provider return without work when it runs.
                currentTasks.put(provider, task);
                executor.submit(task);
            }
        }
    }

    /**
     * Every path through run either ends the chain or hands it to exactly one successor through
     * replace. callcback is null in every call made in this class.
     */
    private Runnable getLoadAdsTaskForNetwork(final AdsManager adsManger, final int provider, final AppsIdFilter filter, final AdsLoadCallBack callcback) {
        return new Runnable() {
            @Override
            public void run() {
                // A newer load of this provider has taken over; this one neither loads nor
                // reschedules.
                if (currentTasks.get(provider) != this) {
                    return;
                }
                AdsAPI api = adsManger.getAdsAPIById(provider);
                Log.d("WidgetAdsMAnager"," loading ads of provider " + AdsManager.getAdsAPIName(provider));
                if (api.execute()) {
                    ArrayList<Ad> filteredAds = api.getFilteredAds(filter);
                    // getTTLForAds is used as an absolute expiry in epoch milliseconds, as the
                    // comparison with currentTimeMillis shows; the new batch replaces the
                    // provider's previous one.
                    loadedAds.put(new LoadedAdsHolder.LoadedAds(provider, api.getTTLForAds(), filteredAds));
                    // Long.MAX_VALUE marks a batch that never expires, so no reload is scheduled
                    // for it.
                    if (autoLoad && api.getTTLForAds() != Long.MAX_VALUE) {
                        long currentTime = System.currentTimeMillis();
                        if (api.getTTLForAds() > currentTime) {
                            Runnable next = getLoadAdsTaskForNetwork(adsManger, provider, filter,null);
                            // replace succeeds only if this task is still the current one, so a
                            // chain superseded mid-run schedules nothing.
                            if (currentTasks.replace(provider, this, next)) {
                                // The delay is truncated to whole seconds; e.g. 65900 ms left
                                // gives 65 s, so the reload fires just before expiry.
                                executor.schedule(next, (api.getTTLForAds() - currentTime) / 1000, TimeUnit.SECONDS);
                            }
                        }  else {
                            Log.e("AdsLoader", "loaded already not valid adsssss");
                        }
                    }
                    if(callcback != null){
                        callcback.loadingFinishedOk(filteredAds,provider);
                    }
                    // Icon downloads start only after the batch is stored and the callback has
                    // run.
                    loadAdsImages(filteredAds);
                } else {
                    // retry in two hours
                    if (autoLoad) {
                        Runnable next = getLoadAdsTaskForNetwork(adsManger, provider, filter,null);
                        if (currentTasks.replace(provider, this, next)) {
                            executor.schedule(next, 7200L, TimeUnit.SECONDS);
                        }
                    }
                    if(callcback != null){
                        callcback.loadingError(provider);
                    }
                }
            }
        };
    }

    private void loadAdsImages(ArrayList<Ad> ads) {
        // Every callback is empty, so nothing here reacts to a download finishing or failing.
        ImageLoadListener listener = new ImageLoadListener() {
            @Override
            public void webWorkIsDone() {

            }

            @Override
            public void imageLoaded(String pathToFile) {

            }

            @Override
            public void imageLoadError(int errorCode, String path) {

            }
        };
        for (Ad ad : ads) {
            imageLoader.loadFileFromWebOnly(ad.getIconUrl(),listener);
        }
    }

    private void initImageLoader() {
        LoaderConfiguration.Builder builder = new LoaderConfiguration.Builder();
        // Images go to a "cache" folder inside the app's external cache dir, with 200×200
        // thumbnails and no display transition.
        builder.setCacheDirPath(context.getExternalCacheDir() + File.separator + "cache").setThumbnailSize(200, 200);
        builder.setUseTransition(false);
        imageLoader = ImageLoader.init(context,builder.build());
    }

    /**
     * Per-provider result callback, reached only when a task is built with a non-null callback.
     */
    public interface AdsLoadCallBack {
        void loadingFinishedOk(List<Ad> ads,int providerId);
        void loadingError(int providerId);
    }

}
