/*
 * Shows a dialog without a title bar, built from a layout resource, and passes a tap on its button
 * to a listener that the host registers. The dialog itself goes to the listener so the host can
 * dismiss it or act on it. The listener is set through a setter and may be null, in which case the
 * tap does nothing.
 */
package com.telsavan.droidbooster.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.facebook.R;

public class AboutProDialogFragment extends DialogFragment {
    public interface AboutProDialogFragmentListener {
        void onLearnMoreClick(DialogFragment proDialogFragment);
    }

    private AboutProDialogFragmentListener aboutProDialogFragmentListener;

    public void setAboutProDialogFragmentListener(AboutProDialogFragmentListener aboutProDialogFragmentListener) {
        this.aboutProDialogFragmentListener = aboutProDialogFragmentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2130968626, container, false);
        // The no-title feature has to be requested before the dialog's window receives its
        // content, which is why it happens here in onCreateView, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        rootView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(aboutProDialogFragmentListener != null){
                    aboutProDialogFragmentListener.onLearnMoreClick(AboutProDialogFragment.this);
                }
            }
        });

        return rootView;
    }
}
