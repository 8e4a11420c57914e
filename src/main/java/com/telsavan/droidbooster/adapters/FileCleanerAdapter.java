/*
 * Shows a list of files as rows, each with an icon picked by extension, the file name, its age,
 * its size in megabytes and a checkbox. Checkbox state lives in a set of File objects, not in the
 * row views. getView reuses rows through a FileCleanerHolder kept in each view's tag, then
 * setDataToHolder rebinds the checkbox listener, the checkbox state and the texts for the current
 * position. Tapping a row opens the file through a system chooser. Callers read selections with
 * getIsChecked and change them with setIsChecked, which both index into the list being displayed,
 * so their positions must be valid for it.
 */
package com.telsavan.droidbooster.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.droidbooster.holders.FileCleanerHolder;

import hightlyrecomended.ads.ads.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter over a list of files, keeping each row's checkbox state by file so the state survives
 * view recycling and files leaving the list.
 */
public class FileCleanerAdapter extends BaseAdapter {

    /**
     * The displayed list is held by reference, and every position passed to this adapter indexes
     * into it.
     */
    private List<File> files;
    private Activity context;
    /**
     * Holds a color resource id, which getColor resolves only when a row is first inflated.
     */
    private Integer backgroundColor;
    /**
     * Keyed by File, and File equality compares paths, so a selection stays with its file when
     * rows are recycled or positions shift.
     */
    private Set<File> checkedFiles = new HashSet<>();
    IconResource iconResource = null;

    public FileCleanerAdapter(Activity context, List<File> files, int backgroundColor) {
        this.files = files;
        this.backgroundColor = backgroundColor;
        this.context = context;

    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids change whenever the list order changes.
        return position;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, and so does setIsChecked.
     */
    public boolean getIsChecked(int position) {
        return checkedFiles.contains(files.get(position));
    }

    /**
     * Adding a file that is already checked, or removing one that is not, leaves the set
     * unchanged, so repeated calls have no effect.
     */
    public void setIsChecked(int position, boolean flag) {
        if (flag) {
            checkedFiles.add(files.get(position));
        } else {
            checkedFiles.remove(files.get(position));
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FileCleanerHolder holder;
        // Only freshly inflated rows need the background and a new holder; recycled rows already
        // carry both in their tag.
        if (convertView == null) {
            convertView = getInflaterView(parent);
            if (this.backgroundColor != null)
                convertView.setBackgroundColor(context.getResources().getColor(backgroundColor));
            holder = getHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FileCleanerHolder) convertView.getTag();
        }
        // Rebound on every call because the listener captures position; without this, a recycled
        // row would open the file from its previous position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File file = files.get(position);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                intent.putExtra(Intent.EXTRA_STREAM,   uri);
                // The MIME type comes only from the extension of the file URI; for an unknown
                // extension it is null, and the data is then set without a type.
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                intent.setDataAndType(Uri.fromFile(file),mimetype);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The chooser lets the user pick a viewer; if no activity can handle the intent,
                // the ActivityNotFoundException is caught and a short toast is shown instead of
                // crashing.
                Intent chooser = Intent.createChooser(intent, "Open File");
                try {
                    context.startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "can't open this file", Toast.LENGTH_SHORT).show();
                }

            }
        });
        setDataToHolder(position, holder);
        return convertView;
    }

    private View getInflaterView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.file_cleaner_list_item, parent, false);
    }

    private FileCleanerHolder getHolder(View view) {
        FileCleanerHolder result = new FileCleanerHolder();
        result.txtTitle = (TextView) view.findViewById(R.id.title);
        result.data = (TextView) view.findViewById(R.id.data);
        result.icon = (ImageView) view.findViewById(R.id.icon);
        result.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        // Below Lollipop the checkbox gets the app's list_checkbox drawable; newer versions keep
        // the default button.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            result.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.list_checkbox));
        }
        return result;
    }

    private void setDataToHolder(int position, FileCleanerHolder holder) {
        // The listener for this position must be installed before setChecked. Otherwise, on a
        // recycled row, the old listener would fire with the new state and mark the file at the
        // row's previous position. With the new listener in place, a change only writes back the
        // state that was just read from the set.
        holder.checkBox.setOnCheckedChangeListener(getOnCheckedChangeListener(position));
        holder.checkBox.setChecked(getIsChecked(position));
        File file = (File) getItem(position);
        setIconBackground(holder.icon, getExt(file));
        holder.txtTitle.setText(file.getName());
        String date = getDate(file.lastModified());
        // When getDate returns an empty string only the size is shown, e.g. "2.6 MB"; otherwise
        // age and size are joined with " | ".
        date = date.isEmpty() ? getSize(file) + " MB" : (date + " | " + getSize(file) + " MB");
        holder.data.setText(date);
    }

    private void setIconBackground(ImageView icon, String ext) {
        icon.setImageDrawable(context.getResources().getDrawable(getIconResource().getResource(ext)));
    }

    /**
     * Splits both the modification time and the current time into year, month and day of month,
     * using the default calendar and time zone, then lets getTime choose the wording.
     */
    private String getDate(long lastModified) {
        Date date = new Date(lastModified);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int yearF = c.get(Calendar.YEAR);
        int monthF = c.get(Calendar.MONTH);
        int dateF = c.get(Calendar.DATE);

        Date now = new Date(System.currentTimeMillis());
        c.setTime(now);
        int yearC = c.get(Calendar.YEAR);
        int monthC = c.get(Calendar.MONTH);
        int dateC = c.get(Calendar.DATE);

        return getTime(yearF, monthF, dateF,
                yearC, monthC, dateC);
    }

    /**
     * Compares calendar fields rather than elapsed time, checking year first, then month, then
     * day, and puts the difference in front of a string resource. A file two calendar years older
     * gives 2 plus the years string, and one from last December seen in January already counts as
     * 1 year. In the same month, days 3 and 19 give 16/7 = 2 plus the weeks string. A difference
     * of 1 day uses the singular string and 0 the today string. More than ten years gives the
     * default string.
     */
    private String getTime(int yearF, int monthF, int dateF,
                           int yearC, int monthC, int dateC) {
        return yearC - yearF > 10 ? this.context.getString(R.string.date_default_format) :
                yearC - yearF > 0 ? (yearC - yearF) + context.getString(R.string.date_years_format) :
                        monthC - monthF > 0 ? (monthC - monthF) + context.getString(R.string.date_months_format) :
                                dateC - dateF > 6 ? (dateC - dateF) / 7 + context.getString(R.string.date_weeks_format) :
                                        dateC - dateF > 1 ? dateC - dateF + context.getString(R.string.date_days_format_s) :
                                                dateC - dateF == 1 ? context.getString(R.string.date_days_format_singular) :
                                                        dateC - dateF == 0 ? context.getString(R.string.date_today_format) :
                                                                "";
    }

    /**
     * Converts bytes to decimal megabytes (dividing by 1,000,000) with at most one decimal digit
     * in the default locale; e.g. 2,560,000 bytes is 2.56, formatted as "2.6".
     */
    private String getSize(File file) {
        double length = file.length();
        double dLength = length / 1000000;
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(dLength);
    }

    /**
     * Returns the lowercased text after the last dot, with a leading dot: "Song.MP3" gives ".mp3"
     * and "a.tar.gz" gives ".gz". A name with no dot, a dot first (".nomedia") or a dot last
     * ("file.") gives ".other", which matches no icon list.
     */
    private String getExt(File f) {
        String ext = "other";
        String s = f.getName();
        int i = s.lastIndexOf('.');
        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }

        ext = "." + ext;
        return ext;
    }

    /**
     * Each listener is bound to one position and marks the file at it.
     */
    private CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener(final int position) {
        return new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires both on user taps and on the setChecked call in setDataToHolder.
                setIsChecked(position, isChecked);
            }
        };
    }

    /**
     * Returns the field when it is set, otherwise a new IconResource for this call.
     */
    private IconResource getIconResource() {
        return iconResource == null ? new IconResource() : iconResource;
    }

    /**
     * Maps an extension, lowercase and with a leading dot as getExt produces it, to a drawable
     * resource id.
     */
    private class IconResource {
        final int archive = R.drawable.zip_icon;
        final int doc = R.drawable.doc_icon;
        final int music = R.drawable.music_icon;
        final int other = R.drawable.other_icon;
        final int picture = R.drawable.picture_icon;
        final int video = R.drawable.video_icon;

        final String[] archiveExt = {".iso", ".tar", ".gz", ".apk", ".jar",
                ".rar", ".zip", ".7z"};
        final String[] docExt = {".pdf", ".docx", ".doc", ".txt"};
        final String[] musicExt = {".mp3", ".ogg", ".oga", ".wav"};
        final String[] pictureExt = {".jpeg", ".jpg", ".tiff", ".gif",
                ".bmp", ".png", ".svg"};
        final String[] videoExt = {".mkv", ".flv", ".avi", ".wmv",
                ".mp4", ".mpg", ".3gp"};

        /**
         * Tests the groups in the order archive, document, music, picture, video and returns the
         * first match; no extension appears in two lists, and anything unlisted gets the other
         * icon.
         */
        int getResource(String ext) {
            return arrayContains(archiveExt, ext) ? archive :
                    arrayContains(docExt, ext) ? doc :
                            arrayContains(musicExt, ext) ? music :
                                    arrayContains(pictureExt, ext) ? picture :
                                            arrayContains(videoExt, ext) ? video : other;
        }

        /**
         * A linear, case-sensitive scan with String.equals, so ".JPG" would not match; getExt
         * lowercases the extension first for this reason.
         */
        boolean arrayContains(String[] array, String ext) {
            boolean b = false;
            for (String s : array) {
                if (s.equals(ext)) {
                    b = true;
                    break;
                }
            }
            return b;
        }
    }

}
