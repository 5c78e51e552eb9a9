// Stand-in for the SlidingMenu library's SlidingMenu: a panel holding the menu view, shown or hidden by toggle().
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;

    private int mode = LEFT;
    private int shadowWidth;
    private int behindWidth;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        requestLayout();
    }

    /**
     * Flips visibility at once, where the library slides the menu in or out.
     */
    public void toggle() {
        setVisibility(getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (behindWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(behindWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
