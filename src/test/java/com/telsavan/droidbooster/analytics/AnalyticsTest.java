/*
 * Checks the app's analytics paths on the emulated device: the Google Analytics hits of the start
 * and Junk screens, the one-time tracking pixel, the hand-off of the install referrer, the
 * tracker's alarm, and the query string of ad-click events. Before each test Google Analytics is
 * put into dry run with its tag loggable at VERBOSE, so hits() can rebuild the hits from the log.
 * servePixel swaps the JVM-wide ProxySelector and starts a local HTTP server, and offline undoes
 * both after each test. newProcess clears a static field so the next start behaves as a first
 * start in a new process.
 */
package com.telsavan.droidbooster.analytics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telsavan.droidbooster.Alarms;
import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.MainActivity;
import com.telsavan.droidbooster.ui.Utils;
import com.telsavan.droidbooster.utils.PixelTrackingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import ixvirix.tracksdk.MyAlarmService;
import ixvirix.tracksdk.events.AdmobClickEvent;
import ixvirix.tracksdk.events.FBClickEvent;
import ixvirix.tracksdk.events.TrackbleEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnalyticsTest extends AppTest {
    private static final String DRY_RUN_HIT = "Dry run enabled. Would have sent hit: ";
    /**
     * Captured once when the class loads, before any test installs its own selector, so offline
     * can restore the JVM's original.
     */
    private static final ProxySelector SYSTEM_PROXY_SELECTOR = ProxySelector.getDefault();
    private HttpServer pixelServer;
    /**
     * Filled from the HTTP server's handler thread while the test thread reads it, hence a
     * thread-safe list.
     */
    private final List<String> pixelRequests = new CopyOnWriteArrayList<>();

    /** Google Analytics logs each hit instead of sending it. */
    @Before
    public void dryRun() {
        GoogleAnalytics.getInstance(Device.context()).setDryRun(true);
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
    }

    @After
    public void offline() {
        // The default selector is JVM-wide, so leaving the test's selector in place would route
        // later tests' connections through it.
        ProxySelector.setDefault(SYSTEM_PROXY_SELECTOR);
        if (pixelServer != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            pixelServer.stop(0);
        }
    }

    /** J20: the start and the Junk button send the code's hits through the real library; the pixel goes out once. */
    @Test
    public void startAndJunkButtonSendHitsAndThePixelOnce() throws Exception {
        servePixel();
        MainActivity main = startMain();
        tap(main, R.id.btnProgressJunk);
        // The screenview of the Junk details screen is the last hit expected, so waiting for it
        // lets the checks below read a complete log.
        Device.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hits().contains("screenview Junk files details");
            }
        }, 10000);
        assertTrue(hits().toString(), hits().containsAll(Arrays.asList("event Main Screen/Launch", "screenview Scanning",
                "screenview Main Screen", "event Main Screen/Junk", "screenview Junk files details")));

        // The start sends the pixel once. Its URL must carry the MD5 of the device's Android ID
        // between semicolons, and the preference flag must record that it went out.
        assertEquals(1, pixelRequests.size());
        assertTrue(pixelRequests.get(0), pixelRequests.get(0).contains(";dc_muid=" + Utils.md5(Device.ANDROID_ID) + ";"));
        assertTrue(Device.context().getSharedPreferences(Config.PREFERENCE_NAME, Context.MODE_MULTI_PROCESS)
                .getBoolean(Device.context().getString(R.string.key_leadbolt_pixels_tracker), false));
        // After a simulated fresh process and a new main screen the count must stay at 1, so the
        // stored flag, not the in-memory tracker, is what keeps the pixel from going out again.
        newProcess();
        Robolectric.buildActivity(MainActivity.class).create();
        Device.runUntil(null, 1000);
        assertEquals(1, pixelRequests.size());
    }

    /** J20: the install referrer reaches Adjust and Google Analytics' campaign service; the tracker's alarm reaches the tracker. */
    @Test
    public void referrerIsHandedOnAndTrackerAlarmRuns() throws Exception {
        Context context = Device.context();
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=store&utm_campaign=spring"));
        Device.runUntil(null, 200);
        assertTrue(logged("Adjust", "referrer utm_source=store&utm_campaign=spring"));
        // The referrer broadcast starts a service. That intent is taken here and must resolve
        // through the package manager.
        Intent campaign = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The system starts only a service that the manifest declares.
        assertNotNull(campaign + " not declared", context.getPackageManager().resolveService(campaign, 0));
        // Creating the service and calling startCommand with flags 0 and start id 1 does what the
        // system would do to run it with the intent the receiver sent.
        Robolectric.buildService(com.google.android.gms.analytics.CampaignTrackingService.class, campaign).create().startCommand(0, 1);
        Device.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged("GAv4", "Received installation campaign: name=spring, source=store");
            }
        }, 5000);
        assertTrue(logged("GAv4", "Received installation campaign: name=spring, source=store"));

        Alarms.fire(MyAlarmService.class, MyAlarmService.ACTION_TRACK_APPLICATION_STILL_ON_DEVICE);
        assertTrue(logged("TRACKER", "start"));
        assertTrue(logged("TRACKER", "false")); // its application's DaggersTracker is not null
    }

    /** An ad click's tracking event for a placement with spaces and reserved characters still makes a valid URL that carries the placement. */
    @Test
    public void adClickEventUrlCarriesPlacement() throws Exception {
        String placement = "Main Screen & Widget";
        // The placement holds spaces and '&'. Left unencoded, a space makes new URI throw
        // URISyntaxException and the '&' would end the parameter early, so reading back exactly
        // "Main Screen & Widget" shows both are encoded.
        for (TrackbleEvent event : new TrackbleEvent[]{new AdmobClickEvent(1L, placement), new FBClickEvent(1L, placement)}) {
            URI url = new URI("http://tracking.example/app/" + event.getEventName() + "?" + event.getParamsUrl());
            assertEquals(placement, Uri.parse(url.toString()).getQueryParameter("placement"));
        }
    }

    /** The hits Google Analytics would have sent: "event category/action[/label]" or "screenview screen name". */
    private static List<String> hits() {
        // Example: "t=event, ec=Main Screen, ea=Launch" becomes "event Main Screen/Launch", and an
        // el value appends "/label". "t=screenview, cd=Scanning" becomes "screenview Scanning".
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            if (item.msg.startsWith(DRY_RUN_HIT)) {
                java.util.Map<String, String> hit = new java.util.HashMap<>();
                // Parameters are split on ", " and each at its first '=', so a value may itself
                // contain '='.
                for (String param : item.msg.substring(DRY_RUN_HIT.length()).split(", ")) {
                    int eq = param.indexOf('=');
                    hit.put(param.substring(0, eq), param.substring(eq + 1));
                }
                hits.add("event".equals(hit.get("t"))
                        ? "event " + hit.get("ec") + "/" + hit.get("ea") + (hit.containsKey("el") ? "/" + hit.get("el") : "")
                        : hit.get("t") + " " + hit.get("cd"));
            }
        }
        return hits;
    }

    /**
     * Matches a whole message exactly, not a substring, under the given tag.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /** The device's network: the pixel's host answers 200 (and the requests are kept); every other host stays unreachable. */
    private void servePixel() throws Exception {
        // Port 0 lets the system pick a free port; getAddress below then gives the bound address
        // for the proxy.
        pixelServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pixelServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                pixelRequests.add(exchange.getRequestURI().toString());
                // A length of -1 sends the 200 with no body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        pixelServer.start();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, pixelServer.getAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only the pixel's host is routed to the local server as an HTTP proxy. Every
                // other URI gets NO_PROXY, a direct connection.
                return Collections.singletonList("ad.doubleclick.net".equals(uri.getHost()) ? proxy : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // Called after the proxy is in place, so the next start builds its tracker anew under the
        // test's network.
        newProcess();
    }

    /** The app's process starts afresh, as on a device; the test JVM keeps the static tracker of an earlier test. */
    private static void newProcess() throws Exception {
        // The field is looked up by name and set to null on the class (it is static, so the target
        // object is null). setAccessible lets the write pass whatever the field's access modifier.
        java.lang.reflect.Field utils = PixelTrackingUtils.class.getDeclaredField("utils");
        utils.setAccessible(true);
        utils.set(null, null);
    }
}
