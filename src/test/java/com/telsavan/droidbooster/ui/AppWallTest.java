package com.telsavan.droidbooster.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import taltelio.ads.Ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the basket opens the app wall of the ad providers' offers, without the apps the device already has. */
public class AppWallTest extends AppTest {

    /** Taptica's offers in Applications / Games tabs, an offered app that is installed left out; a tap opens the ad's link. */
    @Test
    public void basketShowsOffersInTabs() throws Exception {
        Device.install("com.example.weathernow", "Weather Now");
        AppWallApplicationActivity wall = openWall();
        ViewPager pager = (ViewPager) wall.findViewById(R.id.hr_pager);
        assertEquals("Applications", pager.getAdapter().getPageTitle(0));
        assertEquals("Games", pager.getAdapter().getPageTitle(1));
        assertEquals(Arrays.asList("Trip Planner", "Word Coach"), names((ListView) pager.getChildAt(0)));
        assertEquals(Arrays.asList("Block Puzzle Quest", "Turbo Racer"), names((ListView) pager.getChildAt(1)));
        assertTrue(screen(wall), screen(wall).contains("Maps, bookings and itineraries in one place."));

        ListView apps = (ListView) pager.getChildAt(0);
        Ad ad = (Ad) apps.getItemAtPosition(0);
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        Intent view = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ad.getClickUrl(), view.getDataString());
        assertTrue(view.getDataString(), view.getDataString().startsWith("https://play.google.com/store/apps/details?id=" + ad.getAppId()));
    }

    /** When the device already has every offered app there are no ads: a toast, and the wall closes. */
    @Test
    public void noAdsToastAndClose() throws Exception {
        for (String app : new String[]{"blockpuzzle", "turboracer", "weathernow", "tripplanner", "wordcoach"}) {
            Device.install("com.example." + app, app);
        }
        AppWallApplicationActivity wall = openWall();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(wall.isFinishing());
    }

    private AppWallApplicationActivity openWall() throws Exception {
        MainActivity main = startMain();
        tap(main, R.id.btnBusket);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AppWallApplicationActivity.class.getName(), intent.getComponent().getClassName());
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
