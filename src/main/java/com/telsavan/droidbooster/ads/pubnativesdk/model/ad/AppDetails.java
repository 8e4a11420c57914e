/*
 * Holds an app's store and review details taken from an ad's JSON and passes them between Android
 * components as a Parcelable, and is also marked Serializable. parseJson fills a new instance
 * field by field with org.json opt lookups, so a missing text key becomes an empty string rather
 * than an error. The three string lists start empty and grow only when the matching array is
 * present. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order and types, and CREATOR links that constructor to the framework. parseJson leaves the
 * installed flag false; setInstalled changes it, and a parcel round trip keeps it.
 */
package com.telsavan.droidbooster.ads.pubnativesdk.model.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDetails  implements Parcelable, Serializable
{
	/**
	 * JSON field names read by parseJson, one for each field below except the installed flag.
	 */
	private static String KEY_REVIEW = "review";
	private static String KEY_REVIEW_URL = "review_url";
	private static String KEY_REVIEW_PROS = "review_pros";
	private static String KEY_REVIEW_CONS = "review_cons";
	private static String KEY_CATEGORY = "category";
	private static String KEY_SUB_CATEGORY = "sub_category";
	private static String KEY_STORE_RATING = "store_rating";
	private static String KEY_STORE_CATEGORIES = "store_categories";
	private static String KEY_PLATFORM = "platform";
	private static String KEY_NAME = "name";
	private static String KEY_PUBLISHER = "publisher";
	private static String KEY_DEVELOPER = "developer";
	private static String KEY_VERSION = "version";
	private static String KEY_SIZE = "size";
	private static String KEY_AGE_RATING = "age_rating";
	private static String KEY_STORE_DESCRIPTION = "store_description";
	private static String KEY_STORE_URL = "store_url";
	private static String KEY_STORE_ID = "store_id";
	private static String KEY_URL_SCHEME = "url_scheme";
	private static String KEY_RELEASE_DATE = "release_date";
	private static String KEY_TOTAL_RATINGS = "total_ratings";
	private static String KEY_INSTALLS = "installs";
	
	private String review;
	private String reviewUrl;
	/**
	 * Created here so parseJson can append without a null check; the Parcel constructor replaces
	 * these lists with its own.
	 */
	private List<String> reviewPros = new ArrayList<String>();
	private List<String> reviewCons = new ArrayList<String>();
	private String category;
	private String subCategory;
	private float storeRating;
	private List<String> storeCategories = new ArrayList<String>();
	private String platform;
	private String name;
	private String publisher;
	private String developer;
	private String version;
	private String size;
	private String ageRating;
	private String storeDescription;
	private String storeUrl;
	private String storeId;
	private String urlScheme;
	private String releaseDate;
	private String totalRatings;
	private String installs;
	/**
	 * Not read from JSON; it is set only through setInstalled or restored from a parcel.
	 */
	private boolean isInstalled;

	/**
	 * Private, so instances come only from parseJson or from CREATOR.
	 */
	private AppDetails() 
	{
	}
	
	/**
	 * Reads values in the order writeToParcel writes them; moving or adding a field on one side
	 * alone shifts every value read after it.
	 */
	private AppDetails(Parcel parcel)
	{
		review = parcel.readString();
		reviewUrl = parcel.readString();
		reviewPros = new ArrayList<String>();
		// readList appends to the list it is given, so each list is replaced with a fresh one
		// before reading.
		parcel.readList(reviewPros, String.class.getClassLoader());
		reviewCons = new ArrayList<String>();
		parcel.readList(reviewCons, String.class.getClassLoader());
		category = parcel.readString();
		subCategory = parcel.readString();
		storeRating = parcel.readFloat();
		storeCategories = new ArrayList<String>();
		parcel.readList(storeCategories, String.class.getClassLoader());
		platform = parcel.readString();
		name = parcel.readString();
		publisher = parcel.readString();
		developer = parcel.readString();
		version = parcel.readString();
		size = parcel.readString();
		ageRating = parcel.readString();
		storeDescription = parcel.readString();
		storeUrl = parcel.readString();
		storeId = parcel.readString();
		urlScheme = parcel.readString();
		releaseDate = parcel.readString();
		totalRatings = parcel.readString();
		installs = parcel.readString();
		// Reads back the single byte writeToParcel stores, 1 for true and 0 for false.
		isInstalled = parcel.readByte() != 0;
	}
	
	public static AppDetails parseJson( JSONObject in ) throws JSONException
	{
		AppDetails res = new AppDetails();
		
		res.review = in.optString( KEY_REVIEW );
		res.reviewUrl = in.optString( KEY_REVIEW_URL );
		// optJSONArray returns null when the key is absent or not an array, and the list then
		// stays empty.
		JSONArray pros = in.optJSONArray( KEY_REVIEW_PROS );
		if ( pros != null )
		{
			for( int i = 0; i < pros.length(); i++ )
			{
				// getString throws JSONException for an element it cannot return as text, and that
				// ends the whole parse.
				res.reviewPros.add( pros.getString(i) );
			}
		}
		JSONArray cons = in.optJSONArray( KEY_REVIEW_CONS );
		if ( cons != null )
		{
			for( int i = 0; i < cons.length(); i++ )
			{
				res.reviewCons.add( cons.getString(i) );
			}
		}
		res.category = in.optString( KEY_CATEGORY );
		res.subCategory = in.optString( KEY_SUB_CATEGORY );
		// optDouble yields NaN when the key is missing or not numeric, and the float cast keeps
		// NaN; for example 4.5 stays 4.5f.
		res.storeRating = (float)in.optDouble( KEY_STORE_RATING );
		JSONArray storeCategories = in.optJSONArray( KEY_STORE_CATEGORIES );
		if ( storeCategories != null )
		{
			for( int i = 0; i < storeCategories.length(); i++ )
			{
				res.storeCategories.add( storeCategories.getString(i) );
			}
		}
		res.platform = in.optString( KEY_PLATFORM );
		res.name = in.optString( KEY_NAME );
		res.publisher = in.optString( KEY_PUBLISHER );
		res.developer = in.optString( KEY_DEVELOPER );
		res.version = in.optString( KEY_VERSION );
		res.size = in.optString( KEY_SIZE );
		res.ageRating = in.optString( KEY_AGE_RATING );
		res.storeDescription = in.optString( KEY_STORE_DESCRIPTION );
		res.storeUrl = in.optString( KEY_STORE_URL );
		res.storeId = in.optString( KEY_STORE_ID );
		res.urlScheme = in.optString( KEY_URL_SCHEME );
		res.releaseDate = in.optString( KEY_RELEASE_DATE );
		res.totalRatings = in.optString( KEY_TOTAL_RATINGS );
		res.installs = in.optString( KEY_INSTALLS );
		
		return res;
	}

	public float getStoreRating() 
	{
		return this.storeRating;
	}
	
	public String getStoreId()
	{
		return storeId;
	}
	
	public void setInstalled( boolean isInstalled )
	{
		this.isInstalled = isInstalled;
	}

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) 
	{
		parcel.writeString(review);
		parcel.writeString(reviewUrl);
		parcel.writeList(reviewPros);
		parcel.writeList(reviewCons);
		parcel.writeString(category);
		parcel.writeString(subCategory);
		parcel.writeFloat(storeRating);
		parcel.writeList(storeCategories);
		parcel.writeString(platform);
		parcel.writeString(name);
		parcel.writeString(publisher);
		parcel.writeString(developer);
		parcel.writeString(version);
		parcel.writeString(size);
		parcel.writeString(ageRating);
		parcel.writeString(storeDescription);
		parcel.writeString(storeUrl);
		parcel.writeString(storeId);
		parcel.writeString(urlScheme);
		parcel.writeString(releaseDate);
		parcel.writeString(totalRatings);
		parcel.writeString(installs);
		parcel.writeByte((byte) (isInstalled ? 1 : 0));
	}
	
	/**
	 * The framework uses this to rebuild instances from a parcel and to allocate typed arrays of
	 * them.
	 */
	public static Parcelable.Creator<AppDetails> CREATOR = new Parcelable.Creator<AppDetails>() 
    {
        public AppDetails createFromParcel(Parcel parcel) 
        {
            return new AppDetails(parcel);
        }
 
        public AppDetails[] newArray(int size) 
        {
            return new AppDetails[size];
        }
    };
}
