/*
 * Slides panels in and out with animation resources picked by the isBottom flag and loads a
 * bundled typeface. Visibility is set right after each animation starts, so hidden views become
 * GONE at once. mm reads the font asset again on every call and returns a new Typeface each time.
 */
package com.ixbevik.mms.system;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixbevik.mms.R;

public class UIUtil {
	
	public static void showPanel(Context context, View view, boolean isBottom) 
	{
		Animation slideIn = AnimationUtils.loadAnimation(context
                , ( isBottom ? R.anim.slide_in : R.anim.slide_out_top ) );
		
		view.startAnimation(slideIn);
	    view.setVisibility(View.VISIBLE);
	}
	
	public static void hidePanel(Context context, View view, boolean isBottom)
	{
		Animation slideOut = AnimationUtils.loadAnimation(context, 
				(  isBottom ? R.anim.slide_out : R.anim.slide_in_top ) );
        
        view.startAnimation(slideOut);
	    view.setVisibility(View.GONE);
	}
	
	public static Typeface mm(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "font/Zawgyi-One.ttf");
	}
}
