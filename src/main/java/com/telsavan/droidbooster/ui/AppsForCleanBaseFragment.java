/*
 * Base for fragments that list apps to clean, holding the list view, its empty view and a listener
 * with callbacks for the start and finish of a clean.
 */
package com.telsavan.droidbooster.ui;

import android.app.Fragment;
import android.view.View;
import android.widget.AbsListView;

public abstract class AppsForCleanBaseFragment extends Fragment {
    protected AbsListView mListView;
    protected View emptyView;
    public OnFragmentInteractionListener mListener;

    public AppsForCleanBaseFragment() {

    }

    public interface OnFragmentInteractionListener {
        public void onStartedClean();
        public void onFinishClean();
    }
}
