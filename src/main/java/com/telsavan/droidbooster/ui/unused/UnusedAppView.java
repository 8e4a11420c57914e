/*
 * One list row showing an app's name, icon, size and a check box, inflated into itself from
 * item_unused_app. It implements Checkable by delegating to the inner check box, which is how the
 * multiple-choice list shows each row's checked state. The adapter binds it with setAppData and
 * then setSize, and setSize also writes the size back into the bound item.
 */
package com.telsavan.droidbooster.ui.unused;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.models.AppsCleanUnusedListItem;
import com.telsavan.droidbooster.utils.UIUtils;

public class UnusedAppView extends RelativeLayout implements Checkable {
    private AppsCleanUnusedListItem item;
    private TextView textViewAppName;
    private TextView textViewAppFileSize;
    private ImageView imageViewIcon;
    private CheckBox checkBox;

    public UnusedAppView(Context context) {
        super(context);
        init();
    }

    public UnusedAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnusedAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UnusedAppView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public ImageView getImageViewIcon() {
        return imageViewIcon;
    }

    private void init() {
        // Inflates with this view as the root, so the layout's children attach directly to it;
        // every constructor goes through here.
        inflate(getContext(), R.layout.item_unused_app, this);
        checkBox = (CheckBox) findViewById(R.id.checkedTextView);
        textViewAppName = (TextView) findViewById(R.id.textViewAppName);
        textViewAppFileSize = (TextView) findViewById(R.id.textViewAppFileSize);
        imageViewIcon = (ImageView) findViewById(R.id.imageViewIcon);
    }

    public void setAppData(AppsCleanUnusedListItem item) {
        this.item = item;
        textViewAppName.setText(item.getAppName());
        // A blank placeholder until setSize supplies the real size.
        textViewAppFileSize.setText(" ");
    }

    public void setSize(long size) {
        // setAppData must be called first, since the size is written into the bound item.
        item.setSize(size);
        if (textViewAppFileSize != null) {
            if (size == 0) {
                textViewAppFileSize.setText("");
            } else
                textViewAppFileSize.setText(UIUtils.byteCountToDisplaySizeWithUnits(size));
        }
    }

    public AppsCleanUnusedListItem getItem() {
        return item;
    }

    @Override
    public boolean isChecked() {
        // Without a check box, the row reports itself as unchecked.
        return checkBox == null ? false : checkBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkBox != null)
            if (checkBox.isChecked() != checked) {
                checkBox.setChecked(checked);
            }
    }

    @Override
    public void toggle() {
        if (checkBox != null) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }
}
