/*
 * Builds sorted lists of installed non-system applications as GameAppItem objects. One list is
 * narrowed to the package names in the bundled "db_game" asset; the other has three fixed package
 * names removed. Both public list methods first store the given Context in a field, because
 * getPackageManager and filteredByAppFlags read it from there, so those helpers only work after
 * one of them has run. Narrowing and removal both use GameAppItem equality, which must match an
 * item built from ApplicationInfo with one built from a bare package name.
 */
package com.telsavan.droidbooster.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.telsavan.droidbooster.models.GameAppItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApplicationSearcher {
    private static final String TAG = ApplicationSearcher.class.getSimpleName();

    private Context context;

    public List<GameAppItem> getAllGames(Context context) {
        this.context = context;
        List<GameAppItem> result = new ArrayList<GameAppItem>();

        // Collecting into a HashSet drops any items that GameAppItem considers equal.
        Set<GameAppItem> userAppsPackages = filteredByAppFlags(getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA));

        // retainAll keeps only installed apps whose item equals one read from the asset, so an
        // unreadable asset leaves an empty result.
        userAppsPackages.retainAll(getGamesPackagesFromAssets(context));
        result.addAll(userAppsPackages);

        sortByAlphabet(result);

        return result;
    }

    public List<GameAppItem> getApps(Context context) {
        this.context = context;
        List<GameAppItem> result = new ArrayList<GameAppItem>();
        List<ApplicationInfo> allPackages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        Set<GameAppItem> userAppsPackages = filteredByAppFlags(allPackages);
        result.addAll(userAppsPackages);
        // List.remove deletes the first equal element and does nothing when no element matches.
        removeDroidFamilyApps(result);
        sortByAlphabet(result);
        return result;
    }

    private void removeDroidFamilyApps(List<GameAppItem> result) {
        result.remove(new GameAppItem("com.telsavan.batterysaver"));
        result.remove(new GameAppItem("com.telsavan.droidbooster"));
        result.remove(new GameAppItem("com.telsavan.applocker"));
    }

    private PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    private Set<GameAppItem> filteredByAppFlags(List<ApplicationInfo> packages) {
        Set<GameAppItem> result = new HashSet<GameAppItem>();
        for (ApplicationInfo info : packages) {
            // Apps with FLAG_SYSTEM set are skipped, so only user-installed packages reach the
            // result.
            if (isSystemPackage(info)) {
                continue;
            }
            result.add(new GameAppItem(info, context));
        }
        return result;
    }

    private boolean isSystemPackage(ApplicationInfo applicationInfo) {
        return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Each asset line becomes one item, with no trimming, so surrounding whitespace stays part of
     * the name. An IOException returns the lines read so far, and a missing asset gives an empty
     * set.
     */
    public Set<GameAppItem> getGamesPackagesFromAssets(Context context) {

        Set<GameAppItem> set = new HashSet<GameAppItem>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("db_game")));

            // one package name per line
            String line = reader.readLine();
            while (line != null) {
                set.add(new GameAppItem(line));
                line = reader.readLine();
            }
        } catch (IOException e) {
            return set;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return set;
    }

    private void sortByAlphabet(List<GameAppItem> result) {
        Collections.sort(result, new Comparator<GameAppItem>() {
            @Override
            public int compare(GameAppItem lhs, GameAppItem rhs) {
                // String.compareTo orders by character code, so upper-case names sort before
                // lower-case ones: "Zed" comes before "apple".
                return lhs.getAppName().compareTo(rhs.getAppName());
            }
        });
    }
}
