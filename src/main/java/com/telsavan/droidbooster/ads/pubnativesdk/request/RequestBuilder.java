/*
 * Builds the promotions request URL through chained setters on one builder obtained from
 * newRequest. Setters fill three maps: params for app and device fields, userIdentifiers, and
 * addParams for the ad count, the icon size and any extras; the ads type becomes the last path
 * segment. buildRequestUrl checks the required fields first, then appends the query string from
 * makeParams. Calling a setter again with the same key replaces the earlier value.
 */
package com.telsavan.droidbooster.ads.pubnativesdk.request;

import android.net.Uri;

import com.telsavan.droidbooster.ads.pubnativesdk.model.PubnativeAdsType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RequestBuilder 
{
	/**
	 * Holds the fixed keys that checkRequiredFields looks up by name.
	 */
	private HashMap< String, String > params = new HashMap<String, String>();
	private HashMap< String, String > userIdentifiers = new HashMap<String, String>();
	private HashMap< String, String > addParams = new HashMap<String, String>();
	private PubnativeAdsType adsType = null;
	
	private RequestBuilder()
	{
		
	}
	
	public RequestBuilder setIconSize( IconSize size )
	{
		// size must be non-null, because its toString is called here.
		addParams.put("icon_size", size.toString() );
		
		return this;
	}
	
	public static RequestBuilder newRequest()
	{
		return new RequestBuilder();
	}
	
	public RequestBuilder setAdsType( PubnativeAdsType adsType )
	{
		this.adsType = adsType;
		return this;
	}
	
	public RequestBuilder setAppToken( String appToken )
	{
		params.put("app_token", appToken );
		
		return this;
	}
	
	public RequestBuilder setLocale( Locale locale )
	{
		// Only the lowercased language code is kept, so Locale.US gives "en" and the country is
		// dropped.
		params.put("locale", locale.getLanguage().toLowerCase() );
		
		return this;
	}
	
	public RequestBuilder setBundleId( String bundleId )
	{
		params.put("bundle_id", bundleId );
		
		return this;
	}
	
	/**
	 * Any entry here keeps makeParams from adding no_user_id.
	 */
	public RequestBuilder setUserIdentifier( String key, String val )
	{
		userIdentifiers.put( key, val );
		return this;
	}
	
	public RequestBuilder setAdCount( int count )
	{
		addParams.put("ad_count", String.valueOf( count ) );
		
		return this;
	}
	
	public RequestBuilder setAddParam( String key, String val )
	{
		addParams.put(key, val);
		return this;
	}
	
	public RequestBuilder setOs( String os )
	{
		params.put("os", os);
		return this;
	}
	
	public RequestBuilder setOsVersion( String osVersion )
	{
		params.put("os_version", osVersion);
		return this;
	}
	
	public RequestBuilder setDeviceModel( String deviceModel )
	{
		params.put("device_model", deviceModel);
		return this;
	}
	
	/**
	 * Throws IllegalArgumentException before building anything if a required value is missing;
	 * adsType is appended through its toString.
	 */
	public String buildRequestUrl()
	{
		checkRequiredFields();
		StringBuilder b = new StringBuilder();
		b.append( "https://api.pubnative.net/api/partner/v2/promotions/" );
		b.append( adsType );
		b.append( "?");
		b.append( makeParams() );
		return b.toString();
	}
	
	/**
	 * Entries are collected in a HashSet, so the parameter order in the query string is not fixed.
	 * Entries count as equal only when both key and value match. The same key with different
	 * values in two maps therefore appears twice. With an identical value it appears once. Values
	 * are URL-encoded.
	 */
	private String makeParams()
	{
		StringBuilder b = new StringBuilder();
		
		Set<Map.Entry<String,String>> set = new HashSet<Map.Entry<String,String>>();
		
		Set<Map.Entry<String,String>> entries = params.entrySet();
		set.addAll( entries );

		if( userIdentifiers.size() < 1 )
		{
			// The flag goes into params itself, so it stays on this builder for later calls to
			// buildRequestUrl.
			params.put("no_user_id", "1");
			// the params entries were already copied above, so pick up the new one too
			set.addAll( params.entrySet() );
		}
		else
		{
			Set<Map.Entry<String,String>> eUsers = userIdentifiers.entrySet();
			set.addAll( eUsers );
		}
		
		if( addParams.size() > 0 )
		{
			Set<Map.Entry<String, String>> entryset = addParams.entrySet();
			set.addAll( entryset );
		}
		
		Iterator<Map.Entry<String, String>> it = set.iterator();
		
		while (it.hasNext()) 
		{
			Map.Entry<String, String> pairs = it.next();
			
			b.append( pairs.getKey() );
			b.append( "=" );
			b.append( Uri.encode( pairs.getValue() ) );
			
			// Adding the separator only when another entry follows keeps a trailing "&" off the
			// query string.
			if( it.hasNext() )
			{
				 b.append( "&" );
			}
		}
		
		return b.toString();
	}
	
	private void throwEx()
	{
		throw new IllegalArgumentException("you didn't set all required args");
	}
	
	/**
	 * A key set to null through its setter also counts as missing, since HashMap.get returns null
	 * for it.
	 */
	private void checkRequiredFields()
	{
		if( params.get("app_token") == null )
		{
			throwEx();
		}
		
		if( params.get("bundle_id") == null )
		{
			throwEx();
		}
		
		if( params.get("os") == null )
		{
			throwEx();
		}
		
		if( params.get("os_version") == null )
		{
			throwEx();
		}
		
		if( params.get("device_model") == null )
		{
			throwEx();
		}
		
		if( adsType == null )
		{
			throwEx();
		}
	}
}
