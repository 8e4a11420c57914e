/*
 * Picks which TRT offer a user sees and remembers that choice in preferences. The constructor
 * builds three offers in a fixed list and, once the first check is done, restores the saved choice
 * by its position in that list. checkBillingProcessorFirstTime matches owned products and
 * subscriptions against the offers. A match, or otherwise a drawn offer, is stored through
 * setActiveTRTandSave, which clears the first-check flag and sends a first-run analytics event.
 * Because the saved value is a list position, reordering initTRTs would make a stored index point
 * to a different offer.
 */
package com.telsavan.droidbooster.trt;

import android.content.Context;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.telsavan.droidbooster.analytics.EventSender;

import taltelio.ads.utils.PrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TRTStrategy {
    private static final String SPECIAL_TRT_PREF_TABLE = "trt_pref_table";
    private static final String ICON_APPEARANCE_NEED_CHECK = "TRT_NEED_FULL_CHECK_KEY";
    private static final String CURRENT_TRT_KEY = "current_trt_key";

    private List<TRT> trts;
    private Context context;
    private TRT activeTRT;

    private ProStatusListener proStatusListener;

    public TRTStrategy(Context context) {
        this.context = context;
        initTRTs();
        // The flag defaults to true, so on a fresh install activeTRT stays null until
        // checkBillingProcessorFirstTime stores a choice.
        boolean need = PrefUtil.getBoolean(context, SPECIAL_TRT_PREF_TABLE, ICON_APPEARANCE_NEED_CHECK,
                true);
        if (!need) {
            activeTRT = readTRTFromPref();
        }
    }

    public void setProStatusListener(ProStatusListener proStatusListener) {
        this.proStatusListener = proStatusListener;
    }

    public TRT getActiveTRT() {
        return activeTRT;
    }

    private void initTRTs() {
        trts = new ArrayList<>();
        // The position in this list is what saveTrt persists: 0 for the one-time offer, 1 for the
        // subscriptions, 2 for the unmanaged items.
        trts.add(new TRT("1", TRT.Type.ONE_TIME, new TRT.Product("droid_booster_vip")));
        trts.add(new TRT("2", TRT.Type.SUBSCRIPTION,
                new TRT.Product("sub_1_month_for_9.95"), new TRT.Product("sub_12_month_for_4.95")));
        trts.add(new TRT("3", TRT.Type.UNMANAGED, new TRT.Product("first_aid_unmanaged"), new TRT.Product(
                "health_pack_unmanaged"), new TRT.Product("power_bundle_unmanaged")));
    }

    public boolean needCheckFirstTime() {
        return PrefUtil.getBoolean(context, SPECIAL_TRT_PREF_TABLE, ICON_APPEARANCE_NEED_CHECK,
                true);
    }

    private void setActiveTRTandSave(TRT trt) {
        // Clearing the flag makes later constructions read the saved index instead of waiting for
        // the first check again.
        PrefUtil.saveBoolean(context, SPECIAL_TRT_PREF_TABLE, ICON_APPEARANCE_NEED_CHECK, false);
        saveTrt(trt);
        activeTRT = trt;
        EventSender eventSender = EventSender.getInstance();
        eventSender.setCategory("User data");
        eventSender.sendGoogleEventWithLabel("Firstrun", "TRT_" + activeTRT.specialAnaliticsCode);
    }

    public void checkBillingProcessorFirstTime(BillingProcessor bp) {
        List<String> ownedProducts = new ArrayList<>();
        boolean result = false;
        ownedProducts.addAll(bp.listOwnedProducts());
        ownedProducts.addAll(bp.listOwnedSubscriptions());
        // The label lets the first matching owned product end both loops; later owned products are
        // ignored.
        outer:
        for (String prod : ownedProducts) {
            for (TRT trt : trts) {
                if (trt.checkId(prod)) {
                    Log.v("TRTStrategy", "trt purchased: " + trt);
                    result = true;
                    setActiveTRTandSave(trt);
                    if (proStatusListener != null) {
                        proStatusListener.onProStatusChanged(true);
                    }
                    break outer;
                }
            }
        }
        if (!result) {
            // Without a listener no offer is drawn or saved, so the flag stays set and the first
            // check stays pending for a later call.
            if (proStatusListener != null) {
                setActiveTRTandSave(getRandom());
                proStatusListener.onProStatusChanged(false);
            }
        }
    }

    private TRT getRandom() {
        Random random = new Random();
        float randomNumber = random.nextFloat();
        // getTrtIndex returns 0 for any value, so this draw always yields the first offer, the
        // one-time product.
        int trtIndex = getTrtIndex(randomNumber);
        return trts.get(trtIndex);
    }

    private int getTrtIndex(float percent) {
        return 0;
    }

    private void saveTrt(TRT trt) {
        // A null offer is not written, so any earlier saved index stays in place.
        if (trt != null) {
            PrefUtil.saveInt(context, SPECIAL_TRT_PREF_TABLE, CURRENT_TRT_KEY, trts.indexOf(trt));
        }
    }

    private TRT readTRTFromPref() {
        int pos = PrefUtil.getInt(context, SPECIAL_TRT_PREF_TABLE, CURRENT_TRT_KEY, -1);
        // -1 is the default when nothing was saved; any other stored value is used directly as an
        // index into trts.
        return pos > -1 ? trts.get(pos) : null;
    }

    public interface ProStatusListener {
        void onProStatusChanged(boolean isPro);
    }
}
