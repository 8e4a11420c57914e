/*
 * Walks external storage recursively from its root and collects every readable file of at least
 * 10,000,000 bytes, logging the elapsed time and the count. stop() sets a flag that makes each
 * later recursive call return at once, so a running search ends early with the files found so far.
 * getListOfFiles clears the flag when it returns, so the next search runs in full.
 */
package com.telsavan.droidbooster.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSearcher {

    private static final String TAG = FileSearcher.class.getSimpleName();

    private boolean stopSearch = false;

    //entry point
    public List<File> getListOfFiles() {
        List<File> files = new ArrayList<File>();
        File root = Environment.getExternalStorageDirectory();
        Long start = System.currentTimeMillis();
        getFilesFromFolder(files, root);
        Long stop = System.currentTimeMillis();
        Log.i(TAG, "time: " + String.valueOf(stop - start) + "; number of files: " + files.size());
        stopSearch = false;
        return files;
    }

    public void stop() {
        stopSearch = true;
    }

    //helper methods
    private void getFilesFromFolder(List<File> files, File file) {
        // Unreadable or missing entries are skipped along with everything below them.
        if (file.exists() && file.canRead() && !stopSearch) {
            if (file.isDirectory()) {
                File[] currentFolderList = file.listFiles();
                if (currentFolderList != null) {
                    for (File f : file.listFiles()) {
                        getFilesFromFolder(files, f);
                    }
                }
            } else {
                // The comparison is inclusive, so a file of exactly 10,000,000 bytes is kept.
                if (file.length() >= 10000000l) {
                    files.add(file);
                }
            }
        }
    }
}
