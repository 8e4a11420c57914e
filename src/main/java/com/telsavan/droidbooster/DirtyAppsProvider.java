package com.telsavan.droidbooster;

import android.content.Context;
import android.util.Log;

import com.telsavan.droidbooster.models.DirtyApp;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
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
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
