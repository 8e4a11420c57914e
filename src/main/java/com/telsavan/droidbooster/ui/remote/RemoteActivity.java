/*
 * Hosts the remote-assistance screens in one container and picks the first screen on creation. A
 * running SIP call restores the call screen; a phone call to support already under way goes to the
 * phone path; otherwise the info screen is shown, followed by the phone path if the force-call
 * extra is set. Boolean intent extras steer each choice. Every switch replaces the fragment in
 * R.id.container with commitAllowingStateLoss. The info fragment reports taps through
 * callToBoostClick, which asks for confirmation in a dialog before the phone path runs.
 */
package com.telsavan.droidbooster.ui.remote;

import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.OutgoingCallInterceptor;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.sip.SipMan;
import com.telsavan.droidbooster.ui.KeeperBaseActivity;
import com.telsavan.droidbooster.ui.MainActivity;
import com.telsavan.droidbooster.ui.Utils;
import com.telsavan.droidbooster.ui.dialogs.RABeforeCallDialogFragment;
import com.telsavan.droidbooster.utils.UIUtils;

public class RemoteActivity extends KeeperBaseActivity implements RemoteAssistanceInfoFragment.OnRemoteAssistanceInfoFragmentListener {

    /**
     * Posts a status-bar notification only when the remote-support package is absent; if it is
     * installed nothing happens. The body tap and the Install action share one PendingIntent that
     * opens the store page for that package.
     */
    public static void showTeamViewerNotificationIfNeed(Context context) {
        String teamViewerPackage = "com.teamviewer.quicksupport.market";
        if (!Utils.isPackageInstalled(teamViewerPackage, context)) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.drawable.ic_stat_notify_101)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_stat_notify_101))
                    .setContentTitle("Install TeamViewer QS")
                    .setContentText("Tap to install TeamViewer QS");
            // Creates an Intent that opens the Play Store page
            String myUrl = Utils.getPlayStoreUrl(teamViewerPackage);
            Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);
            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText("Tap to install TeamViewer QS for remote connection with the support team."))
                    .addAction(
                            R.drawable.ic_action_install,
                            "Install",
                            resultPendingIntent
                    );
            Notification notification = mBuilder.build();
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Auto-cancel removes the notification once it is tapped, and the fixed id passed to
            // notify means repeated calls replace the same notification rather than adding more.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            // mId allows you to update the notification later on.
            mNotificationManager.notify(1257, notification);
        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_2);
        showTeamViewerNotificationIfNeed(this);
        // getSipMan may return null; a null manager is treated as no call in progress and falls
        // through to the other branches.
        final SipMan sipMan = getSipMan();
        if (sipMan != null && sipMan.isCallingProgress()) {
            //recover call progress fragment
            showSipFragment();
        } else if (OutgoingCallInterceptor.isUserCallToRANow()) {
            // A phone call to support is already running here, so
            // showRemoteAssistanceInstructionFragment will not dial a second time.
            showPhoneFragment(isNeedCallTousaOnTRT3());
        } else {
            showRemoteCallInfoScreen();
            // The phone path then replaces the info screen straight away, since both transactions
            // target the same container.
            if (isNeedCallToRa()) {
                showPhoneCallFragment();
            }
        }
    }


    private SipMan getSipMan() {
        return KeeperApplication.get().getSipMan();
    }

    protected void showPhoneCallFragment() {
        showPhoneFragment(isNeedCallTousaOnTRT3());
    }

    private void showSipFragment() {
        getFragmentManager().beginTransaction().replace(R.id.container, new RemoteSipFragment()).commitAllowingStateLoss();
    }

    public boolean isNeedCallTousaOnTRT3() {
        return getBoolFromIntent("EXTRA_KEY_TRT_3_USA");
    }

    public boolean isNeedShowRAInstruction() {
        return getBoolFromIntent("EXTRA_KEY_FORCE_REMOTE_ASSISTANCE_FRAGMENT");
    }

    public boolean isNeedCallToRa() {
        return getBoolFromIntent("EXTRA_KEY_FORCE_CALL_AFTER_SHOW");
    }

    /**
     * Returns false when the activity has no intent or the extra is absent.
     */
    private boolean getBoolFromIntent(String key) {
        return getIntent() != null ? getIntent().getBooleanExtra(key, false) : false;
    }

    /**
     * With the USA flag, the info screen is shown with its USA layout and nothing is dialed. With
     * only the force-instruction extra true and force-call false, the instruction screen appears
     * without dialing. With neither extra set, the instruction screen appears and the support
     * number is dialed.
     */
    private void showPhoneFragment(boolean callusaTRT3) {
        if (callusaTRT3) {
            Fragment fragment = new RemoteAssistanceInfoFragment();
            Bundle arg = new Bundle();
            arg.putBoolean("EXTRA_KEY_TRT3_USA", true);
            fragment.setArguments(arg);
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        } else if (isNeedShowRAInstruction()) {
            showRemoteAssistanceInstructionFragment(isNeedCallToRa());
        } else {
            showRemoteAssistanceInstructionFragment(true);
        }
    }

    private void showRemoteCallInfoScreen() {
        getFragmentManager().beginTransaction().replace(R.id.container, new RemoteAssistanceInfoFragment()).commitAllowingStateLoss();
    }

    /**
     * Always swaps in the instruction screen. It dials the support number from resources only when
     * withCall is true and no call to support is already detected, which keeps a second call from
     * being started.
     */
    public void showRemoteAssistanceInstructionFragment(boolean withCall) {
        getFragmentManager().beginTransaction().replace(R.id.container, new RemoteAssistanceInstructionFragment()).commitAllowingStateLoss();
        if (withCall && !OutgoingCallInterceptor.isUserCallToRANow()) {
            UIUtils.callToNumber(this, getString(R.string.keeper_phone));
        }
    }

    @Override
    public void callToBoostClick() {
        // Dialing waits for the dialog's call button; its handler reuses showPhoneCallFragment and
        // then dismisses the dialog.
        RABeforeCallDialogFragment dialogFragment = new RABeforeCallDialogFragment();
        dialogFragment.setOnRABeforeCallDialogFragmentListener(new RABeforeCallDialogFragment.OnRABeforeCallDialogFragmentListener() {
            @Override
            public void onCallClick(Dialog dialog) {
                super.onCallClick(dialog);
                showPhoneCallFragment();
                dialog.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "RA_DIALOG");
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the main screen is started and this activity finished,
        // so leaving this screen always lands on MainActivity.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }
}
