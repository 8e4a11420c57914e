/*
 * An ad view whose children come from the XML that contains it: init, called from onFinishInflate,
 * looks up the icon, title and description by id and makes the whole view clickable.
 */
package com.telsavan.droidbooster.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavan.droidbooster.R;

public class DetailedAdView extends AdBaseView
{
	private ImageView icon;
	private TextView title;
	private TextView description;
	
	public DetailedAdView(Context context) 
	{
		super(context);
	}
	
	public DetailedAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public DetailedAdView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	@Override
	protected void init(Context context) 
	{
		// findViewById returns null for an id the layout lacks, leaving that field null.
		icon = (ImageView)findViewById( R.id.ad_icon ); 
		title = (TextView)findViewById( R.id.tv_title );
		description = (TextView)findViewById( R.id.tv_description );
		setClickable( true );
	}

}
