/*
 * Lists apps and lets the user kill them one at a time. A row tap starts a spinning icon and a
 * clean that kills only that app; a later setListData call applies whichever apps have gone. The
 * tapped row and its position are kept so that scroll callbacks can stop or resume the spinner as
 * the row leaves or re-enters the visible range. A removed row that is on screen slides left and
 * collapses before the list changes, and a position of -1 means no clean is pending. The host
 * activity must implement the interaction listener and be a MainActivity that supplies the
 * cleaner.
 */
package com.telsavan.droidbooster.ui.ram;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.core.Cleaner;
import com.telsavan.droidbooster.models.AppsCleanRamListItem;
import com.telsavan.droidbooster.ui.AppsForCleanBaseFragment;
import com.telsavan.droidbooster.ui.MainActivity;
import com.telsavan.droidbooster.utils.EndAnimationListener;
import com.telsavan.droidbooster.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AppsForCleanRAMFragment extends AppsForCleanBaseFragment {
    /**
     * Returns the items of first that are absent from second, compared by equals and hashCode; for
     * example, first {a,b,c} and second {b,c,d} give {a}. A copy is trimmed, so neither input is
     * changed.
     */
    public static <T> Set<T> diffDeleted(Set<? extends T> first, Set<? extends T> second){
        Set<T> tmp = new HashSet<T>(first);
        tmp.removeAll(second);
        return tmp;
    }

    /**
     * Backing data given to the adapter; updates change this list in place and then notify the
     * adapter.
     */
    private ArrayList<AppsCleanRamListItem> appsList = new ArrayList<AppsCleanRamListItem>();
    /**
     * Index of the first visible row, saved in onScroll and read by swapListData to decide whether
     * a removal is animated.
     */
    private int firstVisible;
    /**
     * Row view of the last tapped item; AbsListView reuses row views, so after scrolling it may
     * show another item, which is why onScroll rechecks the position.
     */
    private View mRowView;
    /**
     * Position of the tapped item, set to -1 once the list has been updated after a removal; it is
     * only acted on while mRowView is set.
     */
    private int mDeletedPosition;
    /**
     * One past the last visible index (first plus visible count).
     */
    private int lastVisible;
    /**
     * Endless spin on the tapped delete button; null when nothing is spinning.
     */
    private ObjectAnimator rotateAnimation;

    /**
     * The Adapter which will be used to populate the ListView/GridView with
     * Views.
     */
    private AppsForCleanRAMArrayAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        setHasOptionsMenu(true);
        mAdapter = new AppsForCleanRAMArrayAdapter(activity,
                R.layout.row_for_ram_list_item, appsList, activity.getPackageManager());
    }

    /**
     * Slides rowView left by its own width over 200 ms, then collapses its height to zero over 300
     * ms, then moves it back to x = 0 and calls listener followed by mListener.onFinishClean. The
     * stages are chained through end listeners, so the collapse only starts after the slide.
     */
    protected void removeListItem(final View rowView, final OnViewSlidedLeftListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(rowView, View.TRANSLATION_X, -rowView.getWidth());
        animator.setDuration(200);
        animator.addListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs from 1 to the row height; HeightUpdater subtracts this from the starting
                // height, so a 120 px row goes through heights 119 down to 0.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(1, rowView.getHeight());

                valueAnimator.addUpdateListener(new HeightUpdater(rowView, rowView.getHeight()));

                valueAnimator.setDuration(300);

                valueAnimator.addListener(new EndAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The zero-duration move puts the row back in place so that a reused row
                        // is not left off screen.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(rowView, View.TRANSLATION_X, 0);
                        animator.setDuration(0);
                        animator.start();
                        if (listener != null)
                            listener.onSlided();
                        if (mListener != null)
                            mListener.onFinishClean();
                    }
                });
                valueAnimator.start();
            }
        });
        animator.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apps_for_clean, container, false);

        // Set the adapter
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        emptyView = view.findViewById(android.R.id.empty);
        mListView.setAdapter(mAdapter);


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the visible window and keeps the spinner in step with it.
                firstVisible = firstVisibleItem;
                lastVisible = firstVisibleItem + visibleItemCount;
                Log.d(AppsForCleanRAMFragment.class.getSimpleName(), "first = " + firstVisible + " deleted = " + mDeletedPosition + " last = " + lastVisible);
                if (mRowView != null) {
                    // If the tapped position is off screen or the clean is over (-1), the spinner
                    // stops and mRowView gets the normal delete icon back, because that view may
                    // now show another item. Otherwise the loading icon is restored.
                    if (mDeletedPosition < firstVisibleItem ||
                            mDeletedPosition > firstVisibleItem + visibleItemCount ||
                            mDeletedPosition == -1) {
                        if (rotateAnimation != null) {
                            rotateAnimation.cancel();
                        }
                        if (mRowView != null) {
                            ImageView deleteButton = (ImageView) mRowView.findViewById(R.id.clear_ram_app_button);
                            int imageResId = UIUtils.getAttrResId(deleteButton.getContext(), R.attr.delete_btn);
                            deleteButton.setImageResource(imageResId);
                            deleteButton.setRotation(0);
                        }
                    } else {
                        if (mRowView != null) {
                            ImageView deleteButton = (ImageView) mRowView.findViewById(R.id.clear_ram_app_button);
                            int imageResId = UIUtils.getAttrResId(deleteButton.getContext(), R.attr.loading_png);
                            deleteButton.setImageResource(imageResId);
                            deleteButton.setRotation(0);
                        }

                        // This only restarts an animator that already exists; none is created
                        // here, so nothing spins after updateListAfterDeleted has cleared it.
                        if (rotateAnimation == null || !rotateAnimation.isRunning()) {
                            if (rotateAnimation != null)
                                rotateAnimation.start();
                        }
                    }
                }

            }
        });
        // On a delete tap, the row and position are kept, the tapped icon spins forever (one turn
        // per 500 ms, linear), the host is told a clean began, and a kill of this one app runs
        // through the activity's cleaner. The finish callback only logs; the list shrinks only
        // when setListData is next given data that lacks this app.
        mAdapter.setOnRamItemClickListener(new AppsForCleanRAMArrayAdapter.OnRamItemClickListener() {
            @Override
            public void onItemClick(View rowView, View clickedView, int position, AppsCleanRamListItem app) {
                mRowView = rowView;
                mDeletedPosition = position;
                int imageResId = UIUtils.getAttrResId(rowView.getContext(), R.attr.loading_png);
                ((ImageView) clickedView).setImageResource(imageResId);
                rotateAnimation = ObjectAnimator.ofFloat(clickedView, View.ROTATION, 360);
                rotateAnimation.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimation.setDuration(500);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.start();
                if (mListener != null)
                    mListener.onStartedClean();
                ArrayList<AppsCleanRamListItem> appsForClean = new ArrayList<>(1);
                appsForClean.add(app);
                // The cast requires the host to be a MainActivity; any other activity throws
                // ClassCastException here.
                Cleaner.CleanBuilder.newClean().
                        killApps(appsForClean).build()
                        .execute(((MainActivity) getActivity()).getCleaner(),
                                new Cleaner.BasicOperationListener() {
                                    @Override
                                    public void onOperationFinish(Cleaner.CleanOperation operation) {
                                        Log.d(AppsForCleanRAMFragment.class.getSimpleName(),
                                                "onOperationFinish - " + operation);
                                    }
                                });
            }
        });
        updateEmptyView();
        return view;
    }

    /**
     * An empty list is filled directly. A non-empty one goes through swapListData, which only
     * removes items missing from newAppList and never adds new ones.
     */
    public void setListData(ArrayList<AppsCleanRamListItem> newAppList) {
        if (appsList.size() != 0) {
            swapListData(newAppList);
        } else {
            appsList.clear();
            appsList.addAll(newAppList);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        updateEmptyView();
    }

    public void swapListData(ArrayList<AppsCleanRamListItem> newAppList) {
        // Items in the current list but not in newAppList, found by AppsCleanRamListItem equality.
        final Set<AppsCleanRamListItem> appsCleanRamListItemsDeleted = AppsForCleanRAMFragment.diffDeleted( new HashSet<>(appsList), new HashSet(newAppList));
        // No row was clicked, or its clean is already done (-1), so removals are applied straight
        // away with no animation and no finish callback.
        if (mRowView == null || mDeletedPosition == -1) {
            removeDeletedItemsAndUpdate(appsCleanRamListItemsDeleted);
        } else {
            // A clean is pending, so the spinner stops at rotation 0 and the button keeps the
            // loading icon until the row is removed or refreshed.
            ImageView deleteButton = (ImageView) mRowView.findViewById(R.id.clear_ram_app_button);
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
                deleteButton.setRotation(0);
                int imageResId = UIUtils.getAttrResId(deleteButton.getContext(), R.attr.loading_png);
                deleteButton.setImageResource(imageResId);
            }
            // The removal is animated only when something actually left and the tapped position
            // lies in the recorded window, for example first 3, last 10, position 5. Otherwise
            // items are removed at once and onFinishClean fires here, standing in for the call
            // removeListItem would have made.
            if (appsCleanRamListItemsDeleted.size() > 0 &&
                    (mDeletedPosition >= firstVisible && mDeletedPosition <= lastVisible)) {
                removeListItem(mRowView, new OnViewSlidedLeftListener() {
                    @Override
                    public void onSlided() {
                        // Items are removed only after the slide and collapse, so the adapter does
                        // not rebind the row mid-animation.
                        for (AppsCleanRamListItem app : appsCleanRamListItemsDeleted)
                            appsList.remove(app);
                        updateListAfterDeleted();
                    }
                });
            } else {
                removeDeletedItemsAndUpdate(appsCleanRamListItemsDeleted);
                if (mListener != null)
                    mListener.onFinishClean();
            }
        }
    }

    public void removeDeletedItemsAndUpdate(Set<AppsCleanRamListItem> appsCleanRamListItemsDeleted) {
        for (AppsCleanRamListItem app : appsCleanRamListItemsDeleted)
            appsList.remove(app);
        updateListAfterDeleted();
    }

    /**
     * Ends the pending clean. Setting -1 tells onScroll and swapListData that nothing is in
     * progress, the spinner is dropped, and the basket buttons are re-enabled before the adapter
     * redraws. This does nothing while the adapter is null, that is, before onCreate.
     */
    public void updateListAfterDeleted() {
        if (mAdapter != null) {
            mDeletedPosition = -1;
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
            rotateAnimation = null;
            mAdapter.enableAllBasket();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void updateEmptyView() {
        if (emptyView != null)
            emptyView.setVisibility(appsList == null || appsList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_for_clean, menu);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnFragmentInteractionListener; otherwise the cast error is
            // rethrown with a message naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that animation and clean callbacks do not reach a detached activity.
        mListener = null;
    }

    /**
     * Called once the row has slid out and collapsed, just before onFinishClean.
     */
    public interface OnViewSlidedLeftListener {
        public void onSlided();
    }

    /**
     * Shrinks a view each frame by setting its height to startValue minus the animated value;
     * setLayoutParams re-applies the changed params so the new height takes effect.
     */
    private static class HeightUpdater implements ValueAnimator.AnimatorUpdateListener {

        private final View mView;
        private final int startValue;

        HeightUpdater(View v, int startValue) {
            mView = v;
            this.startValue = startValue;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
            layoutParams.height = startValue - (Integer) animation.getAnimatedValue();
            mView.setLayoutParams(layoutParams);
        }

    }


}
