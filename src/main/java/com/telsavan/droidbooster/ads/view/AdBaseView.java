/*
 * Abstract base for ad views: after inflation has added the children, onFinishInflate calls the
 * subclass's init before the superclass handler, so init can look up child views. The pool of
 * three threads is static and shared by every instance.
 */
package com.telsavan.droidbooster.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AdBaseView extends RelativeLayout
{
	public static ExecutorService exec = Executors.newFixedThreadPool(3);
	public AdBaseView(Context context) 
	{
		super(context);
	}
	
	public AdBaseView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public AdBaseView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate()
	{
		init( this.getContext() );
		super.onFinishInflate();
	}
	
	abstract protected void init( Context context );
}
