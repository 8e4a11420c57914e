/*
 * An ad view that builds its own content: init inflates simple_ad_view, keeps its icon, title and
 * rating bar, and adds the inflated tree as a child of this view. setShowRating only records the
 * flag, which starts as true.
 */
package com.telsavan.droidbooster.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telsavan.droidbooster.R;

public class SimpleAdView extends AdBaseView
{
	private ImageView icon;
	private TextView title;
	private RatingBar ratingBar;
	private boolean showRating = true;
	private boolean isIconLoadedSuccess = false;
	
	public SimpleAdView(Context context) 
	{
		super(context);
	}
	
	public SimpleAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public SimpleAdView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
 
	@Override
	protected void init(Context context) 
	{	
		// With a null parent, the layout_ attributes on the inflated root are not applied; addView
		// then gives it default layout parameters.
		View res = LayoutInflater.from(context).inflate(R.layout.simple_ad_view, null);
		icon = (ImageView)res.findViewById( 2131427533 );
		title  = (TextView)res.findViewById( 2131427534 );
		ratingBar  = (RatingBar)res.findViewById( 2131427535 );
		this.addView(res);
		this.setClickable( true );
	}

	public void setShowRating( boolean val )
	{
		showRating = val;
	}
}
