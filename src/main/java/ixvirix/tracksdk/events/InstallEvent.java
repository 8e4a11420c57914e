package ixvirix.tracksdk.events;

import ixvirix.tracksdk.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The install, with the store referrer it came with. The tracker sends it before any other event.
 */
public class InstallEvent extends TrackbleEvent {
    private String referrer;

    public InstallEvent(long installDate, String referrer) {
        super(installDate);
        this.referrer = referrer;
    }

    @Override
    public String getEventName() {
        return "install";
    }

    @Override
    public String getParamsUrl() {
        String encodedReferrer;
        try {
            // the referrer is itself a query string, so it is escaped into one value
            encodedReferrer = URLEncoder.encode(String.valueOf(referrer), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedReferrer = "";
        }
        return "deviceId=" + Utils.getUniquePsuedoID() +
                "&referrer=" + encodedReferrer +
                "&sendDate=" + String.valueOf(System.currentTimeMillis()) +
                "&eventDate=" + String.valueOf(eventDate);
    }
}
