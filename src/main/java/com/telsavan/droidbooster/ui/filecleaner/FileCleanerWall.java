/*
 * Pairs one page's file list with an adapter built over that same list object, so removing a file
 * through getFiles() changes the list handed to the adapter, which then needs
 * notifyDataSetChanged.
 */
package com.telsavan.droidbooster.ui.filecleaner;

import android.app.Activity;

import com.telsavan.droidbooster.adapters.FileCleanerAdapter;

import hightlyrecomended.ads.ads.R;

import java.io.File;
import java.util.List;

public class FileCleanerWall {

    private FileCleanerAdapter adapter;
    private List<File> files;

    public FileCleanerWall(Activity activity, List<File> files) {
        this.files = files;
        adapter = new FileCleanerAdapter(activity, files, R.color.background_gray);
    }

    public List<File> getFiles() {
        return files;
    }

    public FileCleanerAdapter getAdapter() {
        return adapter;
    }

}
