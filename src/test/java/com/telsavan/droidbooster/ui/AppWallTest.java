/*
 * Checks the app wall and the ad code behind it. The main screen's basket opens the wall with
 * offers split into two tabs, and apps already installed are left out. An empty result shows a
 * toast and closes the wall. A failed provider is retried once, however often the quick-fix wall
 * reopens. The remaining tests cover the network request URL, parsing a bare ad entry, and which
 * thread the image loader's callbacks run on. Waits go through Device.runUntil with conditions
 * read from the loader, the log or a thread-safe result list.
 */
package com.telsavan.droidbooster.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ads.pubnativesdk.model.PubnativeAd;
import com.telsavan.droidbooster.ads.pubnativesdk.model.PubnativeAdsType;
import com.telsavan.droidbooster.ads.pubnativesdk.request.RequestBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import taltelio.ads.Ad;
import taltelio.ads.AdsLoader;
import valreria.libs.imageloader.common.ViewLoadListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the basket opens the app wall of the ad providers' offers, without the apps the device already has. */
public class AppWallTest extends AppTest {

    /** Taptica's offers in Applications / Games tabs, an offered app that is installed left out; a tap opens the ad's link. */
    @Test
    public void basketShowsOffersInTabs() throws Exception {
        // This offered app is installed, so it must be missing from both tabs, which then show two
        // offers each.
        Device.install("com.example.weathernow", "Weather Now");
        AppWallApplicationActivity wall = openWall();
        ViewPager pager = (ViewPager) wall.findViewById(R.id.hr_pager);
        assertEquals("Applications", pager.getAdapter().getPageTitle(0));
        assertEquals("Games", pager.getAdapter().getPageTitle(1));
        // names sorts the titles, so the check does not depend on the order in which the ads
        // arrived.
        assertEquals(Arrays.asList("Trip Planner", "Word Coach"), names((ListView) pager.getChildAt(0)));
        assertEquals(Arrays.asList("Block Puzzle Quest", "Turbo Racer"), names((ListView) pager.getChildAt(1)));
        assertTrue(screen(wall), screen(wall).contains("Maps, bookings and itineraries in one place."));

        ListView apps = (ListView) pager.getChildAt(0);
        Ad ad = (Ad) apps.getItemAtPosition(0);
        // Clicking row 0 of the first tab must start ACTION_VIEW on that ad's click URL, a store
        // link for its app id.
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        Intent view = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ad.getClickUrl(), view.getDataString());
        assertTrue(view.getDataString(), view.getDataString().startsWith("https://play.google.com/store/apps/details?id=" + ad.getAppId()));
    }

    /** When the device already has every offered app there are no ads: a toast, and the wall closes. */
    @Test
    public void noAdsToastAndClose() throws Exception {
        // Installing all five offered packages leaves nothing to show.
        for (String app : new String[]{"blockpuzzle", "turboracer", "weathernow", "tripplanner", "wordcoach"}) {
            Device.install("com.example." + app, app);
        }
        AppWallApplicationActivity wall = openWall();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the wall must already be finishing.
        assertTrue(wall.isFinishing());
    }

    /** Each opening of the quick-fix screen's wall reloads the ads it showed; two hours on, the failed Obderen load is retried once, not once per opening. */
    @Test
    public void widgetWallReopenedRetriesFailedProviderOnce() throws Exception {
        startMain();
        final AdsLoader loader = KeeperApplication.get().getAdsLoader();
        // The wall opens twice, each time after provider 5's ads have loaded, so each opening
        // builds on loaded ads.
        for (int i = 0; i < 2; i++) {
            waitForTapticaAds(loader);
            Robolectric.buildActivity(AppWallWidgetActivity.class).setup();
            Device.runUntil(null, 500);
        }
        waitForTapticaAds(loader);
        // Loads are counted before the delayed tasks run, so the difference counts only the retry.
        int loads = obderenLoads();
        java.lang.reflect.Field field = AdsLoader.class.getDeclaredField("executor");
        field.setAccessible(true);
        // The loader's private executor is read by reflection; its queue holds the delayed tasks
        // that have not run yet.
        BlockingQueue<Runnable> scheduled = ((ScheduledThreadPoolExecutor) field.get(loader)).getQueue();
        // Iterating over a copy lets the queue change during the loop. remove returns false for a
        // task the executor has already taken, so no task runs twice. Running the rest now acts as
        // if their delay had passed.
        for (Runnable task : new ArrayList<>(scheduled)) {
            if (scheduled.remove(task)) {
                task.run(); // its time has come
            }
        }
        // Exactly one new load is expected, though the wall opened twice.
        assertEquals(1, obderenLoads() - loads);
    }

    /** A network's ad request goes out over https, with the device's model and version as sent values. */
    @Test
    public void pubnativeRequestIsHttpsWithEncodedValues() {
        String url = RequestBuilder.newRequest().setAdsType(PubnativeAdsType.NATIVE).setAppToken("token")
                .setBundleId("com.telsavan.droidbooster").setLocale(Locale.US).setOs("android")
                .setOsVersion("8.0.0").setDeviceModel("Galaxy S8+ (Duos)").buildRequestUrl();
        Uri uri = Uri.parse(url);
        assertEquals("https", uri.getScheme());
        assertEquals("Galaxy S8+ (Duos)", uri.getQueryParameter("device_model"));
        assertEquals("8.0.0", uri.getQueryParameter("os_version"));
    }

    /** A network's ad entry without app details or beacons: the install check and the impression pass without a crash. */
    @Test
    public void pubnativeAdWithoutDetailsOrBeacons() throws Exception {
        // The entry has only a type, a title and a click URL.
        PubnativeAd ad = PubnativeAd.parseJson(new JSONObject("{\"type\":\"native\",\"title\":\"Trip Planner\",\"click_url\":\"https://example.com/c\"}"));
        ad.checkForInstall(Device.context().getPackageManager());
        ad.notifyImpression();
        assertEquals("Trip Planner", ad.getName());
        // A missing app id reads as an empty string.
        assertEquals("", ad.getAppId());
    }

    /** The wall's image loader on the user's pictures: one it cannot decode stays on storage and shows as an error; each result reaches the view's listener on the main thread, after the image is set. */
    @Test
    public void imageLoaderKeepsUndecodablePictureAndReportsOnMainThread() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File note = new File(dir, "note.jpg");
        FileOutputStream out = new FileOutputStream(note);
        // Text bytes under a .jpg name give a file that cannot be decoded.
        out.write("not a picture".getBytes("UTF-8"));
        out.close();
        File photo = new File(dir, "photo.png");
        Files.copy(Paths.get("src/main/res/drawable/ic_launcher.png"), photo.toPath());
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device, decodes only real pictures

        assertEquals("error on main", load(note));
        // The undecodable file must stay on storage after the failed load.
        assertTrue(note.exists());
        assertEquals("success on main, image set", load(photo));
    }

    private static String load(final File file) throws Exception {
        final ImageView view = new ImageView(Device.context());
        final List<String> results = new CopyOnWriteArrayList<>();
        Utils.initImageLoader(Device.context()).load(file.getPath(), view, new ViewLoadListener() {
            @Override
            public void onLoadError(int error, String message) {
                // Each callback records whether it ran on the main looper's thread.
                results.add("error" + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
            }

            @Override
            public void onLoadSuccess() {
                results.add("success" + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : "")
                        + (file.getPath().equals(view.getTag()) ? ", image set" : ""));
            }
        });
        Device.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        }, 5000);
        // Results are joined after the first one arrives, so any extra callback by then lengthens
        // the string and breaks the caller's exact match.
        return String.join(", ", results);
    }

    private static void waitForTapticaAds(final AdsLoader loader) throws Exception {
        Device.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the loader's ads for provider 5 are non-null.
                return loader.getLoadedAds().getAdsForProvider(5) != null;
            }
        }, 5000);
    }

    private static int obderenLoads() {
        int loads = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WidgetAdsMAnager")) {
            // Counts exact matches, leading space included, under the tag as the code spells it.
            if (item.msg.equals(" loading ads of provider ObderenApi")) {
                loads++;
            }
        }
        return loads;
    }

    private AppWallApplicationActivity openWall() throws Exception {
        MainActivity main = startMain();
        tap(main, R.id.btnBusket);
        // The basket tap must queue a start of the application wall; its intent is passed on as it
        // is to build that activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AppWallApplicationActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible before
        // the device is run.
        ActivityController<AppWallApplicationActivity> wall = Robolectric.buildActivity(AppWallApplicationActivity.class, intent).setup();
        Device.runUntil(null, 2000);
        return wall.get();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((Ad) list.getItemAtPosition(i)).getName());
        }
        Collections.sort(names);
        return names;
    }
}
