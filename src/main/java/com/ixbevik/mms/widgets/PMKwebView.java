/*
 * A ScrollView that never takes touch events from its children: the three constructors only
 * forward to the superclass, and interception is always refused.
 */
package com.ixbevik.mms.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PMKwebView extends ScrollView {


	public PMKwebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PMKwebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PMKwebView(Context context) {
		super(context);
	}

	@Override
	public boolean  onInterceptTouchEvent(MotionEvent ev) {
	    // ScrollView still gets to process the event here, but its decision is discarded.
	    super.onInterceptTouchEvent(ev);
	    // Never intercept, so touch events always reach the child views
	    return false;
	}


	  
}
