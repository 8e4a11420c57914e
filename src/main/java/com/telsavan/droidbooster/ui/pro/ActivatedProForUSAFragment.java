/*
 * Shows the activated pro screen with a formatted phone number and a call button, and forwards
 * taps to a listener the host sets. A counter stored in preferences tracks how many times the
 * screen has been set up. Once it reaches the limit, a can't-call link appears that reports
 * cancellation. onCreateView must run before onViewCreated, since the latter uses the views it
 * stores.
 */
package com.telsavan.droidbooster.ui.pro;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.Utils;

import taltelio.ads.utils.PrefUtil;

public class ActivatedProForUSAFragment extends Fragment {
    /**
     * Number of earlier setups after which the can't-call link is offered.
     */
    private static final int SHOW_COUNT = 2;

    private View viewCallToBoost;
    private View tvCantCall;

    public interface OnActivatedProForUSAFragment {
        public void onCanceled();

        public void callToBoostClick();
    }

    /**
     * May be null; every tap checks it before calling, so taps made before a listener is set are
     * dropped.
     */
    private OnActivatedProForUSAFragment mListener;

    public void setOnActivatedProForUSAFragmentListener(OnActivatedProForUSAFragment listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_pro_version_activated_new, container, false);

        TextView phoneNumberView = (TextView) rootView.findViewById(R.id.phone_number_view);
        phoneNumberView.setText(Utils.getFormattedPhoneNumber(getString(R.string.adv_boost_phone_number)));

        viewCallToBoost = rootView.findViewById(R.id.call_to_boost);

        tvCantCall = rootView.findViewById(R.id.tvCantCall);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCallToBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.callToBoostClick();
                }
            }
        });

        // The counter starts at 0 when unset: the first setup saves 1 and the second saves 2. From
        // the third on, the value 2 meets the limit, so the link is shown and the counter stops
        // growing.
        int showCallToRACounter = PrefUtil.getInt(getActivity(), Config.PREFERENCE_NAME, getString(R.string.pref_key_show_call_to_ra_usa), 0);
        if (showCallToRACounter >= SHOW_COUNT) {
            tvCantCall.setVisibility(View.VISIBLE);
            tvCantCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCanceled();
                    }
                }
            });
        } else {
            PrefUtil.saveInt(getActivity(), Config.PREFERENCE_NAME, getString(R.string.pref_key_show_call_to_ra_usa), ++showCallToRACounter);
        }
    }
}
