/*
 * Shows the in-call screen for a SIP call: elapsed time, speaker toggle, end button, the device id
 * with a copy action, and links to pricing and the remote-support app. callListener is registered
 * with the shared SipMan in onAttach, SipMan reports duration, end and error through it, and
 * onDestroyView unregisters it. A wake lock is taken in onViewCreated when a call is running and
 * released in onDestroyView only once no call runs. The fragment can be hosted by RemoteActivity
 * or IncomingCallActivity, and errors are routed by host type.
 */
package com.telsavan.droidbooster.ui.remote;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.sip.SipMan;
import com.telsavan.droidbooster.ui.Utils;
import com.telsavan.droidbooster.ui.view.OxygenTextView;
import com.telsavan.droidbooster.ui.view.TypefaceTextView;
import com.telsavan.droidbooster.utils.UIUtils;

import taltelio.ads.utils.PrefUtil;

public class RemoteSipFragment extends Fragment {


    private TextView durationTextView;
    private ImageView sipSpeaker;
    private OxygenTextView btnInstallTeamViewer;
    private TypefaceTextView txtViewPlansAndPricing;
    private TypefaceTextView txtDeviceId;
    private Handler handler;

    private SipMan.CallListener callListener = new SipMan.CallListener() {
        @Override
        public void onCallStarted() {

        }

        @Override
        public void onDuration(final long duration) {
            // Posting through handler runs the update on the thread that ran onAttach, where views
            // may be changed. For example, a duration of -1 or any other negative value shows
            // "Calling ...", while 0 and up are formatted as minutes and seconds.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v("RemoteSipFragment", String.valueOf(durationTextView));
                    // A post can run before onCreateView has assigned the view, so the update is
                    // skipped while it is null.
                    if (durationTextView != null) {
                        if(duration > -1){
                            durationTextView.setText(UIUtils.timeToMinutesAndSeconds(duration));
                        }else {
                            durationTextView.setText("Calling ...");
                        }
                    }
                }
            });
        }

        @Override
        public void onCallEnded() {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onCallError(final int errorCode, final String errorMessage) {
            Activity activity = getActivity();
            // Under RemoteActivity an error falls back to the instruction screen with withCall
            // true, which dials the support number by phone unless a call to support is already
            // running.
            if (activity instanceof RemoteActivity) {
                ((RemoteActivity) activity).showRemoteAssistanceInstructionFragment(true);
            } else if (activity != null) {
                // hosted by the incoming call screen: just close it
                activity.finish();
            }
        }
    };
    private boolean speakerMode = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        handler = new Handler();
        // Registered at attach time so that events arriving before the view exists still reach
        // callListener, which already guards against a missing view.
        getSipMan().setCallListener(callListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.activity_remote_call, container, false);
        // Every new view starts with the speaker off, so the first tap asks SipMan to enable it,
        // and only then is the icon switched.
        speakerMode = false;
        durationTextView = (TextView) rootView.findViewById(R.id.durationTextView);
        sipSpeaker = (ImageView) rootView.findViewById(R.id.sipSpeaker);
        btnInstallTeamViewer = (OxygenTextView) rootView.findViewById(R.id.btnInstallTeamViewer);
        txtViewPlansAndPricing = (TypefaceTextView) rootView.findViewById(R.id.txtViewPlansAndPricing);
        txtDeviceId = (TypefaceTextView) rootView.findViewById(R.id.txtDeviceId);
        sipSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SipMan sipMan = getSipMan();
                // Taps are ignored when no call is in progress, which leaves both speakerMode and
                // the icon unchanged.
                if (sipMan.isCallingProgress()) {
                    sipMan.toogleSpeaker(!speakerMode);
                    speakerMode = !speakerMode;
                    if (speakerMode) {
                        sipSpeaker.setImageResource(R.drawable.ic_speaker_orange_500_24dp);
                    } else {
                        sipSpeaker.setImageResource(R.drawable.ic_speaker_grey600_24dp);
                    }
                }
            }
        });

        btnInstallTeamViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.goToPlayStore(getActivity(), "com.teamviewer.quicksupport.market&hl=en");
            }
        });
        txtViewPlansAndPricing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.url_plan_and_pricing);
                url = url.replace("$devId$", ixvirix.tracksdk.util.Utils.getUniquePsuedoID());
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });

        rootView.findViewById(R.id.txtCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context applicationContext = getActivity().getApplicationContext();
                ClipboardManager clipboard = (ClipboardManager) applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", ixvirix.tracksdk.util.Utils.getUniquePsuedoID());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity().getApplicationContext(), "Copied!", Toast.LENGTH_LONG).show();
            }
        });

        txtDeviceId.setText(ixvirix.tracksdk.util.Utils.getUniquePsuedoID());

        // Each time the view is built, true is written to the app preferences under a key taken
        // from string resources.
        PrefUtil.saveBoolean(rootView.getContext(), Config.PREFERENCE_NAME, rootView.getContext().getString(R.string.rate_app_flag_installed_teamviewer_qs_flag), true);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SipMan sipMan = getSipMan();
        // The listener is cleared first so no callback reaches this fragment after its view is
        // gone.
        sipMan.setCallListener(null);
        // While a call is still running, both the call and its wake lock are kept; only an idle or
        // finished session is hung up and has its wake lock released.
        if (!sipMan.isCallingProgress()) {
            sipMan.hangUp();
            sipMan.cancelWakeLock();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View callButton = view.findViewById(R.id.btnEnd);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is hung up before the host's back handling runs; under RemoteActivity
                // that back handling opens the main screen and finishes.
                getSipMan().hangUp();
                getActivity().onBackPressed();
            }
        });
        SipMan sipMan = getSipMan();
        // The wake lock is taken only for a running call; onDestroyView releases it once no call
        // remains.
        if (sipMan.isCallingProgress()) {
            sipMan.enableWakeLock();
        }
    }

    private SipMan getSipMan() {
        return KeeperApplication.get().getSipMan();
    }
}
