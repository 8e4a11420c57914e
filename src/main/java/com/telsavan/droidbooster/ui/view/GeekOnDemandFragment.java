package com.telsavan.droidbooster.ui.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.Utils;
import com.telsavan.droidbooster.ui.remote.RemoteActivity;

/**
 * The pro "Geek on demand" screen of the drawer: the support number and a call button. The call
 * goes through RemoteActivity, which shows the instructions and dials, as the drawer's remote
 * assistance row does.
 */
public class GeekOnDemandFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_remote_layout_v53, container, false);

        TextView phoneNumberView = (TextView) rootView.findViewById(R.id.txtPhoneNumber);
        phoneNumberView.setText(Utils.getFormattedPhoneNumber(getString(R.string.keeper_phone)));

        rootView.findViewById(R.id.llCallToBoost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RemoteActivity.class);
                intent.putExtra("EXTRA_KEY_FORCE_REMOTE_ASSISTANCE_FRAGMENT", true);
                intent.putExtra("EXTRA_KEY_FORCE_CALL_AFTER_SHOW", true);
                startActivity(intent);
            }
        });
        return rootView;
    }
}
