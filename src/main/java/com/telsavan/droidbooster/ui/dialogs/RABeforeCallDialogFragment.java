/*
 * Shows a titleless confirmation dialog with a title, a message and two tappable areas, and
 * reports each tap to an optional listener. Decline notifies the listener and then dismisses the
 * dialog itself. Call only notifies the listener, passing it the dialog so the listener decides
 * whether to close it. The listener field is read at tap time, so it can be set any time before a
 * tap; with none set, Decline still closes the dialog and Call does nothing.
 */
package com.telsavan.droidbooster.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import hightlyrecomended.ads.ads.R;

public class RABeforeCallDialogFragment extends DialogFragment{

    private OnRABeforeCallDialogFragmentListener onRABeforeCallDialogFragmentListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_ra_before_call, container, false);
        // The title bar is removed through the dialog's window here in onCreateView, before the
        // content is attached, because requestFeature must run before content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.title);
        tvTitle.setText(getString(R.string.title_before_call_dialog));

        TextView tvContent = (TextView) rootView.findViewById(R.id.content);
        tvContent.setText(getString(R.string.content_before_call_dialog));

        TextView tvNoButton = (TextView) rootView.findViewById(R.id.btn_decline_call);
        tvNoButton.setText(getString(R.string.btn_content_no_call_dialog));

        TextView tvYesButton = (TextView) rootView.findViewById(R.id.btn_call);
        tvYesButton.setText(getString(R.string.btn_content_yes_call_dialog));

        View btnNoView = rootView.findViewById(R.id.btn_decline_call_view);
        btnNoView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(onRABeforeCallDialogFragmentListener != null){
                    onRABeforeCallDialogFragmentListener.onDeclineClick(getDialog());
                }
                // Dismissal runs whether or not a listener exists, so Decline always closes the
                // dialog.
                getDialog().dismiss();
            }
        });

        View btnYesView = rootView.findViewById(R.id.btn_call_view);
        btnYesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onRABeforeCallDialogFragmentListener != null){
                    onRABeforeCallDialogFragmentListener.onCallClick(getDialog());
                }
            }
        });
        return rootView;
    }

    public void setOnRABeforeCallDialogFragmentListener(OnRABeforeCallDialogFragmentListener onRABeforeCallDialogFragmentListener){
        this.onRABeforeCallDialogFragmentListener = onRABeforeCallDialogFragmentListener;
    }

    /**
     * Both callbacks have empty bodies, so a subclass overrides only the taps it cares about.
     */
    public static abstract class OnRABeforeCallDialogFragmentListener {

        public void onDeclineClick(Dialog dialog){
        }

        public void onCallClick(Dialog dialog){
        }
    }
}
