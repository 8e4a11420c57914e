package com.telsavan.droidbooster;

import android.content.Context;
import android.util.Log;

import com.telsavan.droidbooster.ads.pubnativesdk.PubNativeApi;
import com.telsavan.droidbooster.models.DirtyApp;

import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The junk-folder definitions shipped in assets/dirty_apps.json. Folder locations are relative to
 * the external storage root.
 */
public class DirtyAppsProvider {
    private static final String TAG = DirtyAppsProvider.class.getSimpleName();
    private static final String DIRTY_APPS_FILE = "dirty_apps.json";

    /**
     * Never null: an unreadable or malformed file gives an empty list.
     */
    public static List<DirtyApp> getDirtyApps(Context context) {
        try {
            return DirtyAppsParser.parse(readAsset(context, DIRTY_APPS_FILE));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot load " + DIRTY_APPS_FILE, e);
            return new ArrayList<>();
        }
    }

    private static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            return PubNativeApi.inputStreamToString(in);
        } finally {
            in.close();
        }
    }
}
