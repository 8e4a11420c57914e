/*
 * Turns JSON shaped as {"apps":[{"appName","pkgName","junk":[{"junkName","filesLocation"}]}]} into
 * a list of DirtyApp objects. It parses each app, then each of its junk entries, keeping array
 * order.
 */
package com.telsavan.droidbooster;

import com.telsavan.droidbooster.models.DirtyApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirtyAppsParser {
    public static List<DirtyApp> parse(String dirtyAppsJson) throws JSONException {

        // A missing "apps" key or a non-object entry throws JSONException; an empty array yields
        // an empty list.
        JSONArray apps = new JSONObject(dirtyAppsJson).getJSONArray("apps");
        List<DirtyApp> result = new ArrayList<>(apps.length());
        for (int i=0;i<apps.length();i++){
            result.add(parseApp(apps.getJSONObject(i)));
        }

        return result;
    }

    private static DirtyApp parseApp(JSONObject app) throws JSONException{
        String appName = app.getString("appName");
        String appPkgName = app.getString("pkgName");
        // Every field is required, and any absent key throws, so one malformed app aborts the
        // whole parse.
        JSONArray junks = app.getJSONArray("junk");
        List<DirtyApp.Junk> junkList = new ArrayList<>(junks.length());

        for (int i=0;i<junks.length();i++){
            junkList.add(parseJunk(junks.getJSONObject(i)));
        }

        return new DirtyApp(appName,appPkgName,junkList);
    }

    private static DirtyApp.Junk parseJunk(JSONObject junk) throws JSONException{
        String junkName = junk.getString("junkName");
        String junkPath = junk.getString("filesLocation");
        return new DirtyApp.Junk(junkName,junkPath);
    }
}
