/*
 * Groups the title and data text views, checkbox and icon of one list row.
 */
package com.telsavan.droidbooster.holders;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class FileCleanerHolder {
    public TextView txtTitle;
    public TextView data;
    public CheckBox checkBox;
    public ImageView icon;
}
