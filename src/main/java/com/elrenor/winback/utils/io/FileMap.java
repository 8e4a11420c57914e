package com.elrenor.winback.utils.io;

import com.elrenor.winback.utils.c;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementation of a map that is backed by a file.
 */
public class FileMap<K, V> {
    /**
     * Debugging tag
     */
    private static final String TAG = FileMap.class.getSimpleName();

    private final File sourceFile;

    private final b<Map<K, V>> filePipe;

    /**
     * Stored map in memory
     */
    private final Map<K, V> storedMap;

    /**
     * @param file file the map is loaded from, if it exists, and committed to
     */
    public FileMap(File file, b<Map<K, V>> filePipe) {
        this.sourceFile = file;
        this.filePipe = filePipe;
        // The map is loaded through filePipe only when the file exists; otherwise it starts as an
        // empty ConcurrentHashMap.
        if (sourceFile.exists()) {
            this.storedMap = this.filePipe.b(sourceFile);
        } else {
            this.storedMap = new ConcurrentHashMap<>();
        }
    }

    /**
     * Updates the map with the given key and value
     *
     * @param key key
     * @param value value
     */
    public final void put(K key, V value) {
        storedMap.put(key, value);
    }

    /**
     * @return Attempts to commit the map onto the disk.
     */
    public final boolean commit() {
        // Never resets: a failed write only logs and returns false, and the in-memory map keeps
        // its entries.
        return commit(false);
    }

    /**
     * Removes a key/value pair specified by the given key from the map
     *
     * @param key key to be removed from the map
     *
     * @return true if successful, otherwise false.
     */
    public final boolean remove(K key) {
        // Returns false both when the key was absent and when it was mapped to null.
        return storedMap.remove(key) != null;
    }

    public final V get(K key) {
        return storedMap.get(key);
    }

    private boolean commit(boolean attemptResetIfFails) {
        // Short-circuit: onCommitFailed runs only when the write returns false, so its result then
        // decides the return value.
        return filePipe.a(storedMap, sourceFile) || onCommitFailed(attemptResetIfFails);
    }

    private boolean onCommitFailed(boolean attemptResetIfFails) {
        c.e(TAG, "Unable to write to file commit");
        if (!attemptResetIfFails) {
            return false;
        }
        c.d(TAG, "Resetting FileMap...");
        // Memory is cleared and the file deleted, so the next FileMap built on this file starts
        // empty.
        storedMap.clear();
        if (sourceFile.exists()) {
            sourceFile.delete();
        }
        c.d(TAG, "Resetting FileMap... DONE");
        return false;
    }

    @Override
    public String toString() {
        return "FileMap{" +
                "mStoredMap=" + storedMap +
                ", mSourceFile=" + sourceFile +
                ", mFilePipe=" + filePipe +
                '}';
    }
}
