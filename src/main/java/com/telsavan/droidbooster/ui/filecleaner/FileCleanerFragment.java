/*
 * Searches storage for files in the background and shows them on two swipeable pages: page 0 is
 * sorted oldest first and page 1 largest first. A delete button removes the checked files of the
 * page that is showing. FileSearchTask hides the pager while FileSearcher runs, builds one
 * FileCleanerWall per ordering on a worker thread, then wires up the pager, sliding tabs and page
 * listener on the main thread. A back press in the hosting MainActivity sets wasBreak and stops
 * the searcher, so the finished task returns null and the pages are never filled. Deleting a file
 * drops it from both pages' lists and refreshes both adapters so the two views stay in step.
 */
package com.telsavan.droidbooster.ui.filecleaner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavan.droidbooster.adapters.FileCleanerAdapter;
import com.telsavan.droidbooster.adapters.FileCleanerPagerAdapter;
import com.telsavan.droidbooster.analytics.EventSender;
import com.telsavan.droidbooster.ui.MainActivity;
import com.telsavan.droidbooster.ui.appwall.AppWallUiConfigurator;
import com.telsavan.droidbooster.ui.view.slidingtab.SlidingTabLayout;
import com.telsavan.droidbooster.utils.FileSearcher;
import com.software.shell.fab.ActionButton;

import hightlyrecomended.ads.ads.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileCleanerFragment extends Fragment {

    private ViewPager viewPager;
    private MaterialProgressBar progressBar;
    private FileSearcher fileSearcher;
    private ActionButton btnDelete;
    private DetailOnPageChangeListener detailOnPageChangeListener;
    private Toolbar toolbar;
    /**
     * Set by a back press and read once by the background search, which clears it; onResume clears
     * it as well.
     */
    private boolean wasBreak = false;
    private FileCleanerPagerAdapter adapter;
    private boolean wasStoped = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_cleaner, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        progressBar = (MaterialProgressBar) view.findViewById(R.id.memory_progressbar);
        fileSearcher = new FileSearcher();
        btnDelete = (ActionButton) view.findViewById(R.id.btnDelete);
        // The search starts as soon as the view exists, so the fields above must be assigned
        // first, because onPreExecute uses the pager, progress bar and button.
        new FileSearchTask().execute();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        wasBreak = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so the toolbar is ready when onViewCreated sets the
        // title; under any other activity it stays null and no back handler is registered.
        if(activity instanceof MainActivity) {
            toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            ((MainActivity)activity).setOnBackPressedListener(new BaseBackPressedListener());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(toolbar != null){
            toolbar.setTitle(getString(R.string.title_file_cleaner));
        }
    }

    @Override
    public void onDetach(){
        Activity activity = getActivity();
        // Clears the handler registered in onAttach so that back presses stop reaching this
        // fragment once it is detached.
        if(activity instanceof MainActivity) {
            ((MainActivity)activity).setOnBackPressedListener(null);
        }
        super.onDetach();
    }

    // Stops a running file search; the loader then discards its result
    private void onBackPressed() {
        if(fileSearcher != null) {
            wasBreak = true;
            fileSearcher.stop();
        }
    }

    private void sortListByDate(List<File> filesSortByDate) {
        Collections.sort(filesSortByDate, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        // Sorts ascending by modification time, so the oldest file comes first.
                        return Double.compare(lhs.lastModified(), rhs.lastModified());
                    }

                }
        );

    }

    private void sortListByWeight(List<File> files) {
        Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        // The arguments are swapped to sort descending, so the largest file comes
                        // first; sizes 10, 300 and 40 end up as 300, 40, 10.
                        return Double.compare(rhs.length(), lhs.length());
                    }

                }
        );
    }

    /**
     * Tracks the selected page so that the delete button acts on the matching wall and the
     * matching analytics event is sent; currentPage starts at 0, the pager's first page.
     */
    private class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        private int currentPage;
        private EventSender eventSender;

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }

        public void sendEvent(){
            if(currentPage == 0){
                getEventSender().sendFileCleanerOldFilesClick();
            } else if (1 == currentPage) {
                getEventSender().sendFileCleanerLargeFilesClick();
            }
        }

        public final int getCurrentPage(){
            return currentPage;
        }

        private EventSender getEventSender(){
            if(eventSender == null){
                // The sender is built lazily on the first event, because getString needs the
                // fragment to be attached.
                eventSender = EventSender.getInstance().setCategory(getString(R.string.event_category_file_cleaner));
            }
            return eventSender;
        }
    }

    private void configSlidingTabLayout(final AppWallUiConfigurator uiConfigurator, SlidingTabLayout slidingTabLayout){
        // Custom tab views are applied only when both the layout id and the text view id are set,
        // with -1 meaning unset.
        if(uiConfigurator.slidingTabItemLayoutId != -1 && uiConfigurator.slidingTabItemTextViewId != -1){
            slidingTabLayout.setCustomTabView(uiConfigurator.slidingTabItemLayoutId, uiConfigurator.slidingTabItemTextViewId);
        }

        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return uiConfigurator.slidingTabColor;
                }
        });

        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.material_white));
        slidingTabLayout.setDistributeEvenly(true);
    }

    private AppWallUiConfigurator getAppWallUiConfigurator() {
        AppWallUiConfigurator.Builder builder = new AppWallUiConfigurator.Builder();
        builder.setListItemLayoutId(R.layout.grid_item_file_clear);
        builder.setSlidingTabItemLayoutId(R.layout.tab_indicator_custom);
        builder.setSlidingTabItemTextViewId(R.id.tab_view_indicator);
        builder.setIconDefImageRes(R.drawable.ic_def_ic);
        return builder.build();
    }

    private View.OnClickListener getOnItemClickListener(final List<FileCleanerWall> cleanerWalls) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other page's index and the current page's adapter, files and checked range
                // are captured at tap time, so the dialog deletes from the page that was showing
                // when the button was pressed.
                final int index = getOtherPageIndex();
                final FileCleanerAdapter adapter = cleanerWalls.get(detailOnPageChangeListener.getCurrentPage()).getAdapter();
                final List<File> files = cleanerWalls.get(detailOnPageChangeListener.getCurrentPage()).getFiles();
                final int position = getCurrentPosition(adapter);
                // position is -1 when nothing is checked and at least 1 otherwise, so the dialog
                // appears only when there is something to delete.
                if (position > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(Html.fromHtml("<font color='#ffffff'>" + "Are you sure want to remove selected files?" + "</font>"))
                            .setMessage("These files will be gone forever.")
                            .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    doErase(position, adapter, files, cleanerWalls.get(index).getAdapter(), cleanerWalls.get(index).getFiles());
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        };
    }

    /**
     * There are only two pages: page 0 maps to 1, and any other page maps to 0.
     */
    private int getOtherPageIndex() {
        return detailOnPageChangeListener.getCurrentPage() == 0 ? 1 : 0;
    }

    class FileSearchTask extends AsyncTask<Void, Void, List<FileCleanerWall>> {
        // Taken on the main thread before the search, for the walls built in the background.
        private Activity activity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity = getActivity();
            viewPager.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            btnDelete.hide();
        }

        @Override
        protected List<FileCleanerWall> doInBackground(Void... params) {
            List<FileCleanerWall> fileCleanerWalls = new ArrayList<>();
            List<File> filesSortByDate = fileSearcher.getListOfFiles();
            // wasBreak is checked after the search returns. A back press during the search yields
            // null, which onPostExecute ignores, and the flag is reset for the next run.
            if(wasBreak) {
                wasBreak = false;
                fileCleanerWalls = null;
            } else {
                // The list is copied before either sort, so each wall gets its own list and
                // sorting one leaves the other's order intact.
                List<File> filesSortByWeight = new ArrayList<>(filesSortByDate);
                sortListByDate(filesSortByDate);
                sortListByWeight(filesSortByWeight);

                // Wall order fixes page order: index 0 is sorted by date and index 1 by size,
                // which sendEvent and getOtherPageIndex rely on.
                fileCleanerWalls.add(new FileCleanerWall(activity, filesSortByDate));
                fileCleanerWalls.add(new FileCleanerWall(activity, filesSortByWeight));
            }
            return fileCleanerWalls;
        }

        @Override
        protected void onPostExecute(List<FileCleanerWall> fileCleanerWalls) {
            // getView() is null once the view is destroyed, so a search that finishes after the
            // user has left does not touch the UI.
            if(fileCleanerWalls != null && getView() != null) {
                detailOnPageChangeListener = new DetailOnPageChangeListener();
                btnDelete.setOnClickListener(getOnItemClickListener(fileCleanerWalls));

                adapter = new FileCleanerPagerAdapter(getActivity(), fileCleanerWalls);

                viewPager.setAdapter(adapter);

                SlidingTabLayout slidingTabLayout = (SlidingTabLayout) getView().findViewById(R.id.sliding_tabs);
                slidingTabLayout.setOnPageChangeListener(detailOnPageChangeListener);
                configSlidingTabLayout(getAppWallUiConfigurator(), slidingTabLayout);
                slidingTabLayout.setViewPager(viewPager);

                viewPager.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                btnDelete.show();
            }
        }
    }

    /**
     * Walks down from position - 1, the last checked index, to 0, deleting each checked file;
     * going downward means a removal from files can only shift entries already visited. For
     * example, with items 1 and 4 checked, position is 5, so indices 4 through 0 are tested and
     * both files are deleted.
     */
    private void doErase(int position, FileCleanerAdapter adapter, List<File> files, FileCleanerAdapter anotherAdapter, List<File> anotherFiles) {
        for (int i = position - 1; i >= 0; i--) {
            if (adapter.getIsChecked(i)) {
                if(!wasStoped) {
                    File file = (File) adapter.getItem(i);
                    fileDelete(files, file, adapter, i, anotherFiles);
                } else {
                    adapter.setIsChecked(i, false);
                    return;
                }
            }
        }
        // Both adapters are refreshed because a deleted file is removed from both lists, then a
        // single analytics event is sent for the current page.
        adapter.notifyDataSetChanged();
        anotherAdapter.notifyDataSetChanged();
        detailOnPageChangeListener.sendEvent();
    }

    private void fileDelete(List<File> files, File file, FileCleanerAdapter adapter, int i, List<File> anotherFiles) {
        // Lists and check marks change only when the file was actually deleted, so a failed delete
        // leaves the file shown and still checked.
        if(file.delete()) {
            if(i != -1) {
                adapter.setIsChecked(i, false);
            }
            // List.remove matches by File.equals, that is by path, so the same file is dropped
            // from the other page's list even though it sits at a different index there.
            anotherFiles.remove(file);
            files.remove(file);
        }
    }

    // Returns one past the last checked item, or -1 when nothing is checked
    private int getCurrentPosition(FileCleanerAdapter adapter) {
        // Scanning from the end finds the highest checked index first; with 6 items and only index
        // 2 checked, it returns 3.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (adapter.getIsChecked(i)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Registered with MainActivity in onAttach and cleared in onDetach; the implementation below
     * forwards doBack to onBackPressed.
     */
    public interface OnBackPressedListener {
        void doBack();
    }

    public class BaseBackPressedListener implements OnBackPressedListener {
        @Override
        public void doBack() {
            onBackPressed();
        }
    }
}
