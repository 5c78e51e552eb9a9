package com.ixbevik.mms.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as wide as it is given, with its height following the image's aspect ratio.
 */
public class ResizableImageView extends ImageView {

	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// Drawables with no size of their own (colours, shapes) measure as a plain ImageView.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			// The height spec is ignored, so the view can grow taller than the space offered.
			// Under UNSPECIFIED the width may be 0.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Integer maths rounds down. Width 1080 on a 400x300 image gives 810.
			int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
