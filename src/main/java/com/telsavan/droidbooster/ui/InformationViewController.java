/*
 * Picks which information card the main screen shows and fills a CompleteView with its icon,
 * texts, button label and state. The constructor makes the choice at once, so the activity's
 * layout holding informationViewWithButton must already be set. The card rotates through
 * CompleteView.State using an index saved in the inform_banner preferences. Conditions then swap
 * an unsuitable choice for another card, and show later reveals the view through UIAnimations over
 * 500 ms.
 */
package com.telsavan.droidbooster.ui;

import android.view.View;

import com.telsavan.droidbooster.ListedAppsProvider;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.view.CompleteView;
import com.telsavan.droidbooster.utils.UIAnimations;
import com.telsavan.droidbooster.utils.UIUtils;

import taltelio.ads.utils.PrefUtil;

import java.util.List;

public class InformationViewController {


    private final MainActivity activity;
    private final CompleteView.OnButtonClickedListener onButtonClickedListener;
    private CompleteView informationViewWithButton;

    public InformationViewController(MainActivity activity, CompleteView.OnButtonClickedListener onButtonClickedListener) {
        this.activity = activity;
        this.onButtonClickedListener = onButtonClickedListener;

        init();
    }

    private void init() {
        int lastIndex = PrefUtil.getInt(activity, "inform_banner", "last_state", 0);
        // Wraps an out-of-range index back to the first state.
        if(lastIndex >= CompleteView.State.values().length) {
            lastIndex = 0;
        }
        CompleteView.State banner = CompleteView.State.values()[lastIndex];

        informationViewWithButton = (CompleteView) activity.findViewById(R.id.informationViewWithButton);
        // The next index is saved from the rotation choice before any substitution, so a swapped
        // card does not skip or repeat a turn. A saved value equal to the state count wraps on the
        // next read.
        PrefUtil.saveInt(activity, "inform_banner", "last_state", (banner.ordinal() + 1));

        // The substitutions run in order and chain. A RATE_US turn after rating was recorded
        // becomes PROMO, and in the pro version that PROMO becomes UNISTALLER.
        if (banner == CompleteView.State.RATE_US) {
            boolean rateUsShown = PrefUtil.getBoolean(activity, "inform_banner", "rate_us", false);
            if (rateUsShown) {
                banner = CompleteView.State.PROMO;
            }
        }

        if (banner == CompleteView.State.SHARE_MENU) {
            // The share card needs at least 1 GiB saved: 1024*1024*1024 = 1,073,741,824 bytes. For
            // example, 800 MB saved falls back to PROMO.
            if (activity.getSavedJunkSize() < 1024 * 1024 * 1024) {
                banner = CompleteView.State.PROMO;
            }
        }

        if (banner == CompleteView.State.PROMO) {
            if (activity.isProVersion())
                banner = CompleteView.State.UNISTALLER;
        }

        switch (banner) {
            case PROMO:
                // PROMO sets no icon or texts here, only the state.
                informationViewWithButton.setState(CompleteView.State.PROMO);
                break;
            case RATE_US:
                informationViewWithButton.setIconResource(R.drawable.full_star);
                informationViewWithButton.setMainText(activity.getString(R.string.like_our_app_impr));
                informationViewWithButton.setDescription(activity.getString(R.string.shake_to_rate));
                informationViewWithButton.setButtonText(activity.getString(R.string.rate_us));
                informationViewWithButton.setState(CompleteView.State.RATE_US);
                break;
            case SHARE_MENU:
                informationViewWithButton.setIconResource(R.drawable.backpack);
                informationViewWithButton.setMainText(activity.getString(R.string.you_have_gig_to_share, UIUtils.byteCountToDisplaySizeWithUnits(activity.getSavedJunkSize())));
                informationViewWithButton.setDescription(activity.getString(R.string.shake_it_to_transfer));
                informationViewWithButton.setButtonText(activity.getString(R.string.share_menu));
                informationViewWithButton.setState(CompleteView.State.SHARE_MENU);
                break;
            case UNISTALLER:
                informationViewWithButton.setIconResource(R.drawable.image_enemy);
                List<String> installedEnemiesApps = ListedAppsProvider.getInstalledEnemiesApps(activity);
                // With no listed apps installed, the count-based texts are replaced by the
                // no-enemies messages.
                if(installedEnemiesApps.size() > 0) {
                    informationViewWithButton.setMainText(activity.getString(R.string.enemies_in_your_phone, installedEnemiesApps.size()));
                    informationViewWithButton.setDescription(activity.getString(R.string.know_your_enemy, installedEnemiesApps.size()));
                } else {
                    informationViewWithButton.setMainText(activity.getString(R.string.no_enemies_yet));
                    informationViewWithButton.setDescription(activity.getString(R.string.so_my_lord));
                }
                informationViewWithButton.setButtonText(activity.getString(R.string.see_my_enemy));
                informationViewWithButton.setState(CompleteView.State.UNISTALLER);
                break;
            // Any other state leaves the view as laid out; only the click listener below is set.
            default:
                break;
        }

        // Set for every card, including states the switch leaves unconfigured.
        informationViewWithButton.setOnButtonClickedListener(onButtonClickedListener);
    }

    public void show() {
        informationViewWithButton.setVisibility(View.VISIBLE);
        UIAnimations.showViewWithDuration(informationViewWithButton, 500);
    }

}
