/*
 * Serializable model of one app's junk for display: package, label, whether it is installed, and a
 * list of junk folders with a running total of their sizes. Items should be added through
 * addDirtyAppJunkItem, which keeps the total in step with the list.
 */
package com.telsavan.droidbooster.models;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class DirtyAppForUI implements Serializable {
    private List<DirtyAppJunkItem> junk;
    private String appName, pkgName;
    private boolean isInstalled;
    /**
     * Sum of the sizes of items added through addDirtyAppJunkItem; stays 0 until one is added.
     */
    private long junkSize;

    public static class DirtyAppJunkItem implements Serializable {
        private String junkName, folderPath;
        private long junkSize;

        public DirtyAppJunkItem(String folderPath, String junkName, long junkSize) {
            this.folderPath = folderPath;
            this.junkName = junkName;
            this.junkSize = junkSize;
        }

        public String getFolderPath() {
            return folderPath;
        }

        public long getJunkSize() {
            return junkSize;
        }
    }

    /**
     * Takes the package name first and the label second, the reverse of DirtyApp.
     */
    public DirtyAppForUI(String pkgName, String appName, boolean isInstalled) {
        this.pkgName = pkgName;
        this.appName = appName;
        this.isInstalled = isInstalled;
    }

    public long getJunkSize() {
        return junkSize;
    }

    /**
     * Items added to this list directly are not counted in junkSize.
     */
    public List<DirtyAppJunkItem> getJunkApps() {
        if (junk == null)
            junk = new LinkedList<>();
        return junk;
    }

    public void addDirtyAppJunkItem(DirtyAppJunkItem junkAppItem) {
        if (junk == null)
            junk = new LinkedList<>();
        junk.add(junkAppItem);
        // Items of 2048 and 512 bytes leave junkSize at 2560.
        junkSize += junkAppItem.getJunkSize();
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isInstalled() {
        return isInstalled;
    }
}
