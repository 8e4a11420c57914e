/*
 * Shows two install offers and keeps each offer's state in line with whether its package is on the
 * device. onCreateView inflates the layout and keeps the two clickable views. onResume runs on
 * every return to the fragment, such as coming back from the Play Store, and rechecks both
 * packages through Utils.isPackageInstalled. A missing package gets the shared click listener,
 * which opens its Play Store page with the pro referrer. An installed one loses the listener, and
 * its title reads as installed.
 */
package com.telsavan.droidbooster.ui.pro;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.ui.Utils;

import hightlyrecomended.ads.ads.R;

public class ActivatedProForNousaFragment extends Fragment {

    private View activatedView;
    private View instalBattery;
    private View instalLocker;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id, so one listener serves both install views; any
            // other id does nothing.
            switch (v.getId()) {
                case R.id.pro_pack_battery_install:
                    Utils.goToPlayStore(getActivity(), Config.PACKAGE_NAME_BATTERY_SAVER, Config.REFERRER_PRO);
                    break;
                case R.id.pro_pack_locker_install:
                    Utils.goToPlayStore(getActivity(), Config.PACKAGE_NAME_APP_LOCKER, Config.REFERRER_PRO);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activatedView = inflater.inflate(R.layout.fragment_activated_free_for_nousa, container, false);
        instalBattery = activatedView.findViewById(R.id.pro_pack_battery_install);
        instalLocker = activatedView.findViewById(R.id.pro_pack_locker_install);
        return activatedView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateInstalledButtons();
    }

    private void updateInstalledButtons() {
        if (Utils.isPackageInstalled(Config.PACKAGE_NAME_BATTERY_SAVER, getActivity())) {
            updateTextViewToInstalled(activatedView, R.id.pro_pack_battery_title);
            // Clearing the listener stops an installed package from reopening its store page.
            instalBattery.setOnClickListener(null);
        } else {
            instalBattery.setOnClickListener(clickListener);
        }
        if (Utils.isPackageInstalled(Config.PACKAGE_NAME_APP_LOCKER, getActivity())) {
            updateTextViewToInstalled(activatedView, R.id.locker_pack_title);
            instalLocker.setOnClickListener(null);
        } else {
            instalLocker.setOnClickListener(clickListener);
        }
    }

    /**
     * A transparent background clears the earlier background color.
     */
    private void updateTextViewToInstalled(View view, int textViewId) {
        TextView textView = (TextView) view.findViewById(textViewId);
        textView.setText(R.string.installed);
        textView.setBackgroundColor(Color.TRANSPARENT);
    }

}
