/*
 * Pairs an app's name and package with a list of Junk entries, each naming a kind of leftover data
 * and where its files are. The junk list is created lazily, so the two-argument constructor gives
 * an app with an empty list on first access.
 */
package com.telsavan.droidbooster.models;

import java.util.ArrayList;
import java.util.List;

public class DirtyApp {
    private String appName, pkgName;
    private List<Junk> junk;

    public static class Junk {
        private String junkName, filesLocation;

        public Junk(String junkName, String filesLocation) {
            this.junkName = junkName;
            this.filesLocation = filesLocation;
        }

        public String getJunkName() {
            return junkName;
        }

        public String getFilesLocation() {
            return filesLocation;
        }
    }

    public DirtyApp(String appName, String pkgName) {
        this.appName = appName;
        this.pkgName = pkgName;
    }

    /**
     * The given list is kept by reference, and later changes through getJunk reach it.
     */
    public DirtyApp(String appName, String pkgName, List<Junk> junk) {
        this(appName, pkgName);
        this.junk = junk;

    }

    public String getAppName() {
        return appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    /**
     * Creates an empty ArrayList on first call, so callers never get null and can add to the
     * result directly.
     */
    public List<Junk> getJunk() {
        if (junk == null) {
            junk = new ArrayList<Junk>();
        }
        return junk;
    }
}
