/*
 * Builds a feedback dialog whose whole body is a single text field. The positive button puts the
 * typed text, prefixed by an optional rating from the fragment arguments, into an email intent
 * shown through a chooser. The keyboard is raised when the dialog is built and hidden on cancel or
 * after the chooser starts.
 */
package com.telsavan.droidbooster.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.Toast;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.utils.UIUtils;

public class DialogRateUs extends DialogFragment {
    public static final String ARG_KEY_RATING_VALUE = "ARG_KEY_RATING_VALUE";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final Bundle arguments = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);

        // The layout's root view must itself be an EditText, since the inflated view is cast
        // directly and used as the whole dialog body.
        final EditText rateUsView = (EditText) inflater.inflate(R.layout.dialog_rate_us, null);

        builder.setTitle(activity.getString(R.string.rate_us_dialog_title));
        builder.setView(rateUsView);

        UIUtils.focusAndShowKeyboardInEditText(rateUsView);

        // Cancel hides the keyboard before dismissing, so it does not stay on screen over the
        // activity.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIUtils.hideSoftKeyboard(getActivity());
                dismiss();
            }
        });

        builder.setPositiveButton(activity.getString(R.string.rate_us_pos_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String feedbackText = rateUsView.getText().toString();

                final Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.rate_us_address)});

                i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.rate_us_subj));

                StringBuilder feedback = new StringBuilder();
                // With a rating of 4 in the arguments and typed text "Nice", the body becomes
                // "4/5", two newlines, then "Nice". Without the key, only the typed text is sent.
                if (arguments != null && arguments.containsKey(ARG_KEY_RATING_VALUE)) {
                    int val = arguments.getInt(ARG_KEY_RATING_VALUE);
                    feedback.append(val);
                    feedback.append("/5");
                    feedback.append("\n");
                    feedback.append("\n");
                }
                feedback.append(feedbackText);

                i.putExtra(Intent.EXTRA_TEXT, feedback.toString());

                try {
                    startActivity(Intent.createChooser(i, activity.getString(R.string.rate_us_chooser_title)));
                    UIUtils.hideSoftKeyboard(getActivity());
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), activity.getString(R.string.rate_us_error_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return builder.create();
    }
}
