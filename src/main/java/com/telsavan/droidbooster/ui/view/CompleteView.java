/*
 * Shows a completion card inflated from complete_layout, with a main text, a description, an icon
 * and one action button. The setters write to the cached child views and do nothing when a view is
 * missing. The button reports each click to a single listener along with the State last passed to
 * setState, so one card can serve several follow-up actions.
 */
package com.telsavan.droidbooster.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavan.droidbooster.R;

public class CompleteView extends RelativeLayout {

    private TextView tvMainText;
    private TextView tvDescription;
    private Button bAction;
    private ImageView icon;
    private OnButtonClickedListener listener;
    /**
     * Reported on click until setState is called.
     */
    private State state = State.UNISTALLER;
    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onButtonClick(v, state);
            }
        }
    };

    public CompleteView(Context context) {
        super(context);
        init();
    }

    public CompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompleteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public ImageView getIcon() {
        return icon;
    }

    public void setButtonText(int resid) {
        if (bAction != null) {
            bAction.setText(resid);
        }
    }

    public void setButtonText(CharSequence text) {
        if (bAction != null) {
            bAction.setText(text);
        }
    }

    public void setMainText(int resid) {
        if (tvMainText != null) {
            tvMainText.setText(resid);
        }
    }

    public void setMainText(CharSequence text) {
        if (tvMainText != null) {
            tvMainText.setText(text);
        }
    }

    public void setDescription(int resid) {
        if (tvDescription != null) {
            tvDescription.setText(resid);
        }
    }

    public void setDescription(CharSequence text) {
        if (tvDescription != null) {
            tvDescription.setText(text);
        }
    }

    public void setIconResource(int resId) {
        if (icon != null) {
            icon.setImageResource(resId);
        }
    }

    private void init() {
        // Inflates with this view as the parent, so the layout's children are attached directly
        // inside this RelativeLayout before the lookups below; root_layout is made visible
        // whatever the XML says.
        View.inflate(getContext(), R.layout.complete_layout, this);
        findViewById(R.id.root_layout).setVisibility(VISIBLE);
        bAction = (Button) findViewById(R.id.button_action);
        tvMainText = (TextView) findViewById(R.id.tvMainText);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        icon = (ImageView) findViewById(R.id.icon);
        // The handler reads listener and state at click time, and with no listener the click is
        // dropped. The layout must contain button_action, because setOnClickListener is called on
        // it without a check.
        bAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onButtonClick(view, state);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns button clicks into no-ops.
     */
    public void setOnButtonClickedListener (final OnButtonClickedListener listener) {
        this.listener = listener;
    }

    public void setState(final State state) {
        // The button's listener reads the state at click time, so it reports the new value
        // without the layout being built again.
        this.state = state;
    }

    public enum State {
        PROMO,
        RATE_US,
        SHARE_MENU,
        UNISTALLER
    }
    /**
     * Receives the clicked view and the state current at click time.
     */
    public interface OnButtonClickedListener {
        void onButtonClick(View view, State state);
    }
}
