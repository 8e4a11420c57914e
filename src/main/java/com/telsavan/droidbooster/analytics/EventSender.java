/*
 * Sends Google Analytics screen views and events through the application's shared tracker. Each
 * event carries this instance's category and an action name, and some also carry a label or a
 * numeric value. The named helpers fix the action and label strings so callers never spell them,
 * and they all end in sendEmptyParamsEvent, sendGoogleEventWithLabel,
 * sendGoogleEventWithLabelValue or sendScreen. getInstance hands out a fresh object on each call,
 * so the category from setCategory and the last-screen memory used by sendScreen last only as long
 * as the caller keeps that object. Events sent without a label also go to Adjust when their action
 * has a token in adjustTockens.
 */
package com.telsavan.droidbooster.analytics;

import com.adjust.sdk.Adjust;
import com.google.android.gms.analytics.HitBuilders;
import com.telsavan.droidbooster.KeeperApplication;

import java.util.HashMap;

public class EventSender {
    /**
     * Last screen name sent by this instance; sendScreen uses it to skip a repeated view hit.
     */
    private String screen;
    private String EVENT_LEARN_ABOUT_PRO = "Learn about PRO";
    /**
     * Category attached to every event this instance sends; it stays "Unknown" unless setCategory
     * is called before sending.
     */
    private String category = "Unknown";

    /**
     * Maps an action name to the token passed to Adjust. Only sendEmptyParamsEvent reads it, so an
     * action sent with a label never reaches Adjust, even if it is listed here.
     */
    public static final HashMap<String, String> adjustTockens = new HashMap<String, String>() {{
        put("ShowAdv", "ADJUST_SHOW_ADV_TOKEN");
        put("ClickAdv", "ADJUST_CLICK_ADV_TOKEN");
    }};

    /**
     * Returns a new sender on each call rather than a shared one, so call setCategory and the
     * sends on the same returned object.
     */
    public static EventSender getInstance() {
        return new EventSender();
    }

    /**
     * Returns this so the category and a send can be chained, for example
     * getInstance().setCategory("Main").sendLaunchEvent().
     */
    public EventSender setCategory(String category) {
        this.category = category;
        return this;
    }

    /**
     * Sets the tracker's current screen before sending the app-view hit, because the hit takes its
     * screen name from the tracker. Nothing is sent when the same screen string was the last one
     * this instance sent; a fresh instance has no last screen, so its first call always sends.
     */
    public EventSender sendScreen(String screen) {
        if (screen != this.screen) {
            this.screen = screen;
            KeeperApplication.get().getTracker().setScreenName(screen);
            KeeperApplication.get().getTracker().send(new HitBuilders.AppViewBuilder().build());
        }
        return this;
    }

    public void sendLaunchEvent() {
        sendEmptyParamsEvent("Launch");
    }

    public void sendStopEvent() {
        sendEmptyParamsEvent("Stop");
    }

    public void sendFixEvent() {
        sendEmptyParamsEvent("Fix");
    }

    public void sendAdvancedCleanup() {
        sendEmptyParamsEvent("Advanced Cleanup");
    }

    public void sendJunkEvent() {
        sendEmptyParamsEvent("Junk");
    }

    public void sendMemoryEvent() {
        sendEmptyParamsEvent("Memory");
    }

    public void sendCleanInJunkEvent() {
        sendEmptyParamsEvent("CleanInJunk");
    }

    public void sendCleanInMemoryEvent() {
        sendEmptyParamsEvent("CleanInMemory");
    }

    public void sendRootUserEvent() {
        sendEmptyParamsEvent("RootUser");
    }

    public void sendRateEvent() {
        sendEmptyParamsEvent("5 Stars Click");
    }

    public void sendShareEvent() {
        sendEmptyParamsEvent("Share Click");
    }

    public void sendRemoveAppsEvent() {
        sendEmptyParamsEvent("RemoveApps");
    }

    /**
     * The label records whether the dot was showing: true gives "DotTrue", false gives "DotFalse".
     */
    public void sendBasketClickWithDot(boolean isShowedDot) {
        sendGoogleEventWithLabel("BasketClick", isShowedDot ? "DotTrue" : "DotFalse");
    }

    public void sendGamepadClick() {
        sendEmptyParamsEvent("GamepadClick");
    }

    public void sendBuyNowClick() {
        sendEmptyParamsEvent("Buy now click");
    }

    /**
     * The percentage goes out as label text, so 87 becomes the label "87" rather than the event's
     * numeric value.
     */
    public void sendFullFixEventComplete(long percentage) {
        sendGoogleEventWithLabel("Full Fix Complete", String.valueOf(percentage));
    }

    public void sendInstalledCompetitor(String competitorName){
        sendGoogleEventWithLabel("Competitor", competitorName);
    }

    public void sendAdvClick(String advNetLable){
        sendGoogleEventWithLabel("AdvClick", advNetLable);
    }

    public void sendAdmobInterstitialShow(){
        sendGoogleEventWithLabel("ShowAdvInterstitial", "AdMob");
    }

    public void sendUninstallerViewClick(){
        sendGoogleEventWithLabel("View Apps", "UnusedAppsTrue");
    }

    public void sendAdmobInterstitialClick(){
        sendGoogleEventWithLabel("ClickAdvInterstitial", "AdMob");
    }

    public void sendFileCleanerOldFilesClick(){
        sendGoogleEventWithLabel("Remove files", "Old");
    }

    public void sendFileCleanerLargeFilesClick(){
        sendGoogleEventWithLabel("Remove files", "Large");
    }

    public void sendScanningScreen() {
        sendScreen("Scanning");
    }

    public void sendMainScreen() {
        sendScreen("Main Screen");
    }

    public void sendLargeOldFilesScreen() {
        sendScreen("Large & Old files");
    }

    public void sendJunkScreen() {
        sendScreen("Junk files details");
    }

    public void sendMemoryScreen() {
        sendScreen("Memory details");
    }

    public void sendFixingScreen() {
        sendScreen("Fixing");
    }

    public void sendFinishScreen() {
        sendScreen("Finish");
    }

    public void sendWidgetScreen() {
        sendScreen("Widget");
    }

    public void sendAppWallScreen() {
        sendScreen("AppWall");
    }

    public void sendWidgetWallScreen() {
        sendScreen("WidgetWall");
    }

    public void sendUninstallerScreen() {
        sendScreen("Uninstaller");
    }

    public void sendProLandingScreen() {
        sendScreen("ProLanding");
    }

    /**
     * Sends the action with a null label, so unlike sendEmptyParamsEvent it is never passed on to
     * Adjust.
     */
    public void sendEvent(String eventName) {
        sendGoogleEventWithLabel(eventName, null);
    }

    /**
     * Sends a category/action hit with no label first. Then, only if the action is a key in
     * adjustTockens, it also tracks the mapped token with Adjust.
     */
    private void sendEmptyParamsEvent(String eventName) {
        KeeperApplication.get().getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(eventName).build());
        if (adjustTockens.containsKey(eventName)) {
            Adjust.trackEvent(adjustTockens.get(eventName));
        }
    }

    /**
     * Labels the sidebar event with the enum's display name, so Screens.JUNK gives "Junk files
     * details".
     */
    public void sendCurrentScreenOnNavigationBarOpened(Screens screens) {
        sendGoogleEventWithLabel("Sidebar opened", screens.getScreenName());
    }

    public void sendGoogleEventWithLabel(String eventName, String label) {
        KeeperApplication.get().getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(eventName).setLabel(label).build());
    }

    /**
     * Like sendGoogleEventWithLabel but also attaches a numeric value, which analytics can sum or
     * average, unlike a label.
     */
    public void sendGoogleEventWithLabelValue(String eventName, String label, long value) {
        KeeperApplication.get().getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(eventName).setLabel(label).setValue(value).build());
    }

    public void sendLearnAboutPRO() {
        sendGoogleEventWithLabel(EVENT_LEARN_ABOUT_PRO, "Final state");
    }

    public void showPromoApplocker(){
        sendGoogleEventWithLabel("Show promo for Applocker", "Final state");
    }

    public void clickPromoApplocker(){
        sendGoogleEventWithLabel("Click promo for Applocker", "Final state");
    }

    /**
     * The boolean becomes the label "True" or "False".
     */
    public void sendEventIsHavePhoneNumber(boolean globalPhoneNumber) {
        sendGoogleEventWithLabel("Phone number accessibility", globalPhoneNumber ? "True" : "False");
    }

    public void sendEventCallToRA(String label) {
        sendGoogleEventWithLabel("Call to RA", label);
    }

    public void sendEventCallToRAAdvBlock() {
        sendEventCallToRA("AdvBlock");
    }

    public void sendBuyNowClickEmpty() {
        sendGoogleEventWithLabel("Buy now click", "Empty");
    }

    public void showPromoBatterySaver(){
        sendGoogleEventWithLabel("Show promo for Batterysaver", "Final state");
    }

    public void clickPromoBatterySaver(){
        sendGoogleEventWithLabel("Click promo for Batterysaver", "Final state");
    }

    /**
     * Screen identifiers whose names are the same strings the sendXScreen helpers pass to
     * sendScreen, so sidebar events and screen views match by name.
     */
    public enum Screens {
        MAIN {
            @Override
            public String getScreenName() {
                return "Main Screen";
            }
        },
        JUNK {
            @Override
            public String getScreenName() {
                return "Junk files details";
            }
        },
        MEMORY {
            @Override
            public String getScreenName() {
                return "Memory details";
            }
        },
        FIXING {
            @Override
            public String getScreenName() {
                return "Fixing";
            }
        },
        SCANNING {
            @Override
            public String getScreenName() {
                return "Scanning";
            }
        },
        FINISH {
            @Override
            public String getScreenName() {
                return "Finish";
            }
        },

        UNINSTALLER {
            @Override
            public String getScreenName() {
                return "Uninstaller";
            }
        },

        LARGE_OLD_FILES {
            @Override
            public String getScreenName() {
                return "Large & Old files";
            }
        };

        /**
         * Each constant overrides this to return its display name, so any new constant must
         * implement it.
         */
        public abstract String getScreenName();
    }


}
