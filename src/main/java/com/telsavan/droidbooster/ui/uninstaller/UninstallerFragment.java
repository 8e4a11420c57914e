/*
 * Hosts the unused-apps list as a child fragment beneath an uninstall button. On attach it takes
 * the event sender and the toolbar from a MainActivity host. The button asks the list fragment to
 * start uninstalling its checked apps and sends an analytics event only when at least one app was
 * selected. The toolbar title is set once the view exists, and the toolbar reference is dropped
 * when the view is torn down.
 */
package com.telsavan.droidbooster.ui.uninstaller;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.analytics.EventSender;
import com.telsavan.droidbooster.ui.MainActivity;
import com.telsavan.droidbooster.ui.unused.AppsForCleanUnusedFragment;
import com.telsavan.droidbooster.ui.view.BtnStopFix;

public class UninstallerFragment extends Fragment {

    EventSender eventSender;
    Toolbar toolbar;
    AppsForCleanUnusedFragment unusedFragment = new AppsForCleanUnusedFragment();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            // With any other host, eventSender and toolbar stay null, so the click handler below
            // relies on a MainActivity host.
            eventSender = ((MainActivity) activity).getEventSender();
            toolbar=(Toolbar) activity.findViewById(R.id.toolbar);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_uninstaller, container, false);
        BtnStopFix btnStopFix = (BtnStopFix) v.findViewById(R.id.btnStopFix);
        btnStopFix.setBtnState(BtnStopFix.ButtonState.CLEAN);


        btnStopFix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unusedFragment != null) {
                    // startUninstall returns the number of checked apps; zero means it showed a
                    // "no app selected" toast and opened no uninstall dialog.
                    int selectedCount = unusedFragment.startUninstall();
                    if (selectedCount > 0) {
                        eventSender.sendRemoveAppsEvent();
                    }
                }
            }
        });

        // Child fragment managers exist from API 17 onward; older versions place the list fragment
        // into the same container through the activity's fragment manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getChildFragmentManager().beginTransaction().replace(R.id.unusedfragment, unusedFragment).commit();
        } else {
            getFragmentManager().beginTransaction().replace(R.id.unusedfragment, unusedFragment).commit();
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (toolbar!=null){
            toolbar.setTitle(getString(R.string.uninstaller));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the toolbar reference while no view exists; onAttach sets it again only on a new
        // attach.
        toolbar=null;
    }
}
