/*
 * Represents one ad offer from the Taptica feed. parse builds it from a JSON object, deriving a
 * category from the offer's category names and a click URL with tracking parameters appended. It
 * travels between components as a Parcelable, where writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order. The Ad getters expose the name,
 * description, icon, click URL, app id and category, with no impression URL and a zero rating.
 */
package taltelio.ads.taptica;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import taltelio.ads.Ad;
import taltelio.ads.adtrackingapi.AdTrackingApi;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TapticaAd extends Ad implements Parcelable {
    private static final String KEY_APP_ICON_URL = "AppIconUrl";
    private static final String KEY_APP_NAME = "AppName";
    private static final String KEY_APP_PROVIDER_NAME = "AppProviderName";
    private static final String KEY_BANNER_TEXT = "BannerText";
    private static final String KEY_BLOCKED_SUB_AFFILIATES = "BlockedSubAffiliates";
    private static final String KEY_CATEGORIES = "Categories";
    private static final String KEY_CREATIVES = "Creatives";
    private static final String KEY_DAILYBUDGET = "DailyBudget";
    private static final String KEY_DESCRIPTION = "Description";
    private static final String KEY_DEVICEIDS = "DeviceIds";
    private static final String KEY_ISDEVICEIDMANDATORY = "IsDeviceIdMandatory";
    private static final String KEY_MARKETAPPID = "MarketAppId";
    private static final String KEY_MINOSVERSION = "MinOsVersion";
    private static final String KEY_NAME = "Name";
    private static final String KEY_NETWORKS = "Networks";
    private static final String KEY_PAYOUT = "Payout";
    private static final String KEY_PAYOUTTYPE = "PayoutType";
    private static final String KEY_PLATFORMS = "Platforms";
    private static final String KEY_PREVIEWLINK = "PreviewLink";
    private static final String KEY_SUPPORTEDCOUNTRIES = "SupportedCountries";
    private static final String KEY_TRACKINGLINK = "TrackingLink";
    private static final String TAG = "{TapticaAd}";

    /**
     * Typed as a creator of the Ad base type, while producing TapticaAd instances through the
     * private parcel constructor.
     */
    public static final Creator<Ad> CREATOR = new Creator<Ad>() {
        @Override
        public TapticaAd createFromParcel(Parcel source) {
            return new TapticaAd(source);
        }

        @Override
        public TapticaAd[] newArray(int size) {
            return new TapticaAd[size];
        }
    };
    /**
     * Exact, case-sensitive names matched by getCategoryByList; game names are checked before app
     * names.
     */
    private static final String[] GAMES_CATEGORIES = {"games", "gambling"};
    private static final String[] APPS_CATEGORIES = {"communications", "entertainment", "financial services", "health and fitness",
            "shopping and retail", "social", "sports", "travel and local", "multimedia", "automotive", "books and reference",
            "lifestyle", "kids", "education", "news and weather"};
    private String AppIconUrl; //Url for the app's icon
    private String AppName;
    private String AppProviderName;
    private String BannerText;
    private ArrayList<String> BlockedSubAffiliates;
    private ArrayList<String> Categories;
    private String DailyBudget;
    private String Description;
    private ArrayList<String> DeviceIds;
    private java.lang.Boolean IsDeviceIdMandatory;
    private String MarketAppId;
    private String MinOsVersion;
    private String Name;
    private ArrayList<String> Networks;
    private Double Payout;
    private String PayoutType;
    private ArrayList<String> Platforms;
    private String PreviewLink;
    private ArrayList<String> SupportedCountries;
    private String TrackingLink;
    private ArrayList<Creative> Creatives;
    /**
     * Defaults to empty; parse also maps a null banner id to empty, so the tracking link never
     * contains "null" for it.
     */
    private String bannerId = "";
    private Category category;

    /**
     * Starts each list field empty; the other fields stay null until set.
     */
    public TapticaAd() {
        BlockedSubAffiliates = new ArrayList<String>();
        Categories = new ArrayList<String>();
        Creatives = new ArrayList<Creative>();
        DeviceIds = new ArrayList<String>();
        Networks = new ArrayList<String>();
        Platforms = new ArrayList<String>();
        SupportedCountries = new ArrayList<String>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in one
     * without the other shifts every later read.
     */
    private TapticaAd(Parcel in) {
        BlockedSubAffiliates = new ArrayList<String>();
        Categories = new ArrayList<String>();
        Creatives = new ArrayList<Creative>();
        DeviceIds = new ArrayList<String>();
        Networks = new ArrayList<String>();
        Platforms = new ArrayList<String>();
        SupportedCountries = new ArrayList<String>();

        AppIconUrl = in.readString();
        AppName = in.readString();
        AppProviderName = in.readString();
        BannerText = in.readString();
        in.readStringList(BlockedSubAffiliates); // BlockedSubAffiliates
        in.readStringList(Categories); // Categories
        DailyBudget = in.readString();
        Description = in.readString();
        in.readStringList(DeviceIds); // DeviceIds
        // The flag travels as an int, 1 for true and 0 for false.
        IsDeviceIdMandatory = in.readInt() == 1;
        MarketAppId = in.readString();
        MinOsVersion = in.readString();
        Name = in.readString();
        in.readStringList(Networks); // Networks
        Payout = in.readDouble();
        PayoutType = in.readString();
        in.readStringList(Platforms); // Platforms
        PreviewLink = in.readString();
        in.readStringList(SupportedCountries); // SupportedCountries
        TrackingLink = in.readString();

        // The category is stored by enum ordinal, so reordering Category's constants would map
        // parcelled ads to different categories.
        category = Category.values()[in.readInt()];
    }

    /**
     * Each scalar key is read with a getter that throws JSONException when it is missing or of the
     * wrong type, so one absent field rejects the whole offer. Of the list fields, only Categories
     * is read from the JSON and the others are left empty; PayoutType is never set here and stays
     * null.
     */
    public static TapticaAd parse(String bannerId, String advertisingID, JSONObject element) throws JSONException {

        TapticaAd result = new TapticaAd();
        result.bannerId = bannerId == null ? "" : bannerId;

        result.AppIconUrl = element.getString(KEY_APP_ICON_URL);
        result.AppName = element.getString(KEY_APP_NAME);
        result.AppProviderName = element.getString(KEY_APP_PROVIDER_NAME);
        result.BannerText = element.getString(KEY_BANNER_TEXT);
        result.BlockedSubAffiliates = new ArrayList<String>();
        result.Categories = TapticaAd.getListFromJsonArray(element.getJSONArray(KEY_CATEGORIES));
        // Must follow the Categories assignment, since the category is derived from that list.
        result.category = TapticaAd.getCategoryByList(result.Categories);
        result.DailyBudget = element.getString(KEY_DAILYBUDGET);
        result.Description = element.getString(KEY_DESCRIPTION);
        result.DeviceIds = new ArrayList<>();
        result.IsDeviceIdMandatory = element.getBoolean(KEY_ISDEVICEIDMANDATORY);
        result.MarketAppId = element.getString(KEY_MARKETAPPID);
        result.MinOsVersion = element.getString(KEY_MINOSVERSION);
        result.Name = element.getString(KEY_NAME);
        result.Networks = new ArrayList<>();
        result.Payout = element.getDouble(KEY_PAYOUT);
        result.Platforms = new ArrayList<String>();
        result.PreviewLink = element.getString(KEY_PREVIEWLINK);
        result.SupportedCountries = new ArrayList<String>();

        // The banner id is appended with no separator. For example, link "L", banner id "b1" and
        // advertising id "x" give "Lb1&tt_advertising_id=x&tt_sub_aff=..." ending with the pseudo
        // id from AdTrackingApi. A null advertising id is appended as the text "null".
        StringBuffer trackingLinkSb = new StringBuffer(element.getString(KEY_TRACKINGLINK));
        trackingLinkSb.append(result.bannerId);
        trackingLinkSb.append("&tt_advertising_id=");
        trackingLinkSb.append(advertisingID);
        trackingLinkSb.append("&tt_sub_aff=");
        trackingLinkSb.append("YOUR_TAPTICA_SUB_AFF");
        trackingLinkSb.append("&tt_aff_clickid=");
        trackingLinkSb.append(AdTrackingApi.getUniquePsuedoID());

        result.TrackingLink = trackingLinkSb.toString();

        return result;
    }

    /**
     * A null array gives an empty list. Each element is stored as its toString form, so numbers
     * become text, and an element whose read throws is logged and skipped.
     */
    private static ArrayList<String> getListFromJsonArray(JSONArray jArray) {

        ArrayList<String> listdata = new ArrayList<String>();
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    listdata.add(jArray.get(i).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return listdata;
    }

    /**
     * Returns the same CREATOR used to rebuild parcelled ads.
     */
    public static Parcelable.Creator<Ad> getCreator() {
        return CREATOR;
    }

    @Override
    public void notifyImpression() {
    }

    @Override
    public String getName() {
        return AppName;
    }

    @Override
    public String getDescription() {
        return Description;
    }

    @Override
    public String getIconUrl() {
        return AppIconUrl;
    }

    @Override
    public String getClickUrl() {
        return TrackingLink;
    }

    @Override
    public String getImpressionUrl() {
        return null;
    }

    @Override
    public float getStoreRating() {
        return 0;
    }

    @Override
    public String getAppId() {
        return MarketAppId;
    }

    @Override
    public String getTag() {
        return "Taptica";
    }

    /**
     * Scans all entries for a game name before any app name, so ["social", "games"] yields GAME.
     * An empty list, or one with no match, yields NONE after logging an error.
     */
    private static Category getCategoryByList(ArrayList<String> Categories) {
        for (int i = 0; i < Categories.size(); i++) {
            if (Arrays.asList(GAMES_CATEGORIES).contains(Categories.get(i))) {
                return Category.GAME;
            }
        }
        for (int i = 0; i < Categories.size(); i++) {
            if (Arrays.asList(APPS_CATEGORIES).contains(Categories.get(i))) {
                return Category.APP;
            }
        }
        Log.e("TapticaAd", "Logic error. Could not recognize TapticaAd ad category");
        return Category.NONE;
    }

    @Override
    public Category getCategory() {
        return category;
    }

    /**
     * No special objects such as file descriptors are written, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the parcel constructor reads; the flag becomes 1 or 0 and the
     * category its ordinal.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(AppIconUrl);
        dest.writeString(AppName);
        dest.writeString(AppProviderName);
        dest.writeString(BannerText);
        dest.writeStringList(BlockedSubAffiliates); // BlockedSubAffiliates
        dest.writeStringList(Categories); // Categories
        dest.writeString(DailyBudget);
        dest.writeString(Description);
        dest.writeStringList(DeviceIds); // DeviceIds
        dest.writeInt(IsDeviceIdMandatory ? 1 : 0);
        dest.writeString(MarketAppId);
        dest.writeString(MinOsVersion);
        dest.writeString(Name);
        dest.writeStringList(Networks); // Networks
        dest.writeDouble(Payout);
        dest.writeString(PayoutType);
        dest.writeStringList(Platforms); // Platforms
        dest.writeString(PreviewLink);
        dest.writeStringList(SupportedCountries); // SupportedCountries
        dest.writeString(TrackingLink);

        dest.writeInt(category.ordinal());
    }
}
