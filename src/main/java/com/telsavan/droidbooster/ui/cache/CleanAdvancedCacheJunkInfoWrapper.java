/*
 * Makes an advanced junk item checkable and exposes its name, package and junk size through
 * JunkInfoWrapper; setChecked reports each change to an optional listener before storing it.
 */
package com.telsavan.droidbooster.ui.cache;

import android.widget.Checkable;

import com.telsavan.droidbooster.models.DirtyAppForUI;

public class CleanAdvancedCacheJunkInfoWrapper extends JunkInfoWrapper implements Checkable {

    private DirtyAppForUI item;
    private JunkCheckListener listener;

    /**
     * Without a listener, check changes are stored but not reported.
     */
    public CleanAdvancedCacheJunkInfoWrapper(DirtyAppForUI item) {
        this.item = item;
    }

    public CleanAdvancedCacheJunkInfoWrapper(DirtyAppForUI item, JunkCheckListener listener) {
        this(item);
        this.listener = listener;
    }

    public DirtyAppForUI getItem() {
        return item;
    }

    public interface JunkCheckListener {
        void onJunkCheckChanged(CleanAdvancedCacheJunkInfoWrapper sender, boolean isChecked);
    }

    @Override
    public String getApplicationName() {
        return item.getAppName();
    }

    @Override
    public String getPackageName() {
        return item.getPkgName();
    }

    @Override
    public long getCacheSize() {
        // This junk size is what AdvancedJunkData adds or subtracts when the check state changes.
        return item.getJunkSize();
    }

    /**
     * Starts unchecked, so AdvancedJunkData counts a first check to true as a change.
     */
    private boolean isChecked = false;

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // The listener is notified before the state changes so it can compare old and new values
        if (listener != null) {
            listener.onJunkCheckChanged(this, checked);
        }
        isChecked = checked;
    }

    @Override
    public void toggle() {
        isChecked = !isChecked;
    }

}
