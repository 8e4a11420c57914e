/*
 * Shows the support contact block with the formatted support number and forwards taps on its call
 * area to the host activity. The layout comes from an optional argument: EXTRA_KEY_TRT3_USA set to
 * true selects the USA layout, while a missing bundle or false selects the default one. The host
 * must implement OnRemoteAssistanceInfoFragmentListener, and onAttach checks this before any view
 * exists.
 */
package com.telsavan.droidbooster.ui.remote;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.analytics.EventSender;
import com.telsavan.droidbooster.ui.Utils;

public class RemoteAssistanceInfoFragment extends Fragment {

    OnRemoteAssistanceInfoFragmentListener mListener;
    View viewCallToBoost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View rootView;
        if (args != null && args.getBoolean("EXTRA_KEY_TRT3_USA", false)) {
            rootView = inflater.inflate(R.layout.activity_remote_layout_usa, container, false);
        } else {
            rootView = inflater.inflate(R.layout.activity_remote_layout_v53, container, false);
        }

        TextView phoneNumberView = (TextView) rootView.findViewById(R.id.txtPhoneNumber);
        phoneNumberView.setText(Utils.getFormattedPhoneNumber(getString(R.string.keeper_phone)));
        // Kept as a field because its click listener is attached in onViewCreated, which runs
        // after this method returns.
        viewCallToBoost = rootView.findViewById(R.id.llCallToBoost);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without the interface makes attachment fail at once with ClassCastException,
        // instead of leaving mListener unset for a later tap.
        if (!(activity instanceof OnRemoteAssistanceInfoFragmentListener)) {
            throw new ClassCastException("Parent activity " + activity + " must implement OnRemoteAssistanceInfoFragmentListener");
        }
        mListener = (OnRemoteAssistanceInfoFragmentListener) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCallToBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the host is told, so each tap is counted even
                // if the host's dialog is later cancelled.
                EventSender.getInstance().sendEventCallToRAAdvBlock();
                mListener.callToBoostClick();
            }
        });

    }


    public interface OnRemoteAssistanceInfoFragmentListener {
        void callToBoostClick();
    }
}
