package com.telsavan.droidbooster.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * File system sizes in bytes. External storage counts only when it is mounted and is a volume of
 * its own; emulated external storage lives on the internal data partition and is not added twice.
 */
public class FsUtils {

    /**
     * A file gives its own length, a folder the sum of everything under it.
     */
    public static long getFolderSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static long getTotalInternalAndExternalMemorySize() {
        return getInternalAndExternalSize(false);
    }

    public static long getAvailableInternalAndExternalMemorySize() {
        return getInternalAndExternalSize(true);
    }

    private static long getInternalAndExternalSize(boolean available) {
        long size = getSize(Environment.getDataDirectory(), available);
        if (hasSeparateExternalStorage()) {
            size += getSize(Environment.getExternalStorageDirectory(), available);
        }
        return size;
    }

    /**
     * The int block methods work on every API level; their product is taken as long.
     */
    private static long getSize(File path, boolean available) {
        StatFs stat = new StatFs(path.getPath());
        long blocks = available ? stat.getAvailableBlocks() : stat.getBlockCount();
        return blocks * stat.getBlockSize();
    }

    private static boolean hasSeparateExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && !Environment.isExternalStorageEmulated();
    }
}
