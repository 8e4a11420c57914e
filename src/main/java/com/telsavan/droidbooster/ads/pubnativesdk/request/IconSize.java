/*
 * Fixed icon dimensions whose toString gives the "WxH" text that RequestBuilder.setIconSize puts
 * into the icon_size parameter.
 */
package com.telsavan.droidbooster.ads.pubnativesdk.request;

public enum IconSize 
{
	SIZE_50X50 ("50x50"),
	SIZE_100X100( "100x100" ),
	SIZE_150X150( "150x150" ),
	SIZE_200X200( "200x200" ),
	SIZE_256X256( "256x256" ),
	SIZE_300X300( "300x300" ),
	SIZE_400X400( "400x400" );
	
	private String size;
	
	private IconSize( String s )
	{
		size = s;
	}
	
	@Override
	public String toString()
	{
		return size;
	}
}
