// Stand-in for the SlidingMenu library's activity base: lays the menu over the content, at the left, hidden until toggled.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public abstract class SlidingRootScreenBaseActivity extends AppCompatActivity {

    private SlidingMenu slidingMenu;
    private boolean slidingActionBarEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setVisibility(View.INVISIBLE);
    }

    /** Call after setContentView: the menu joins the content view, so findViewById finds its views. */
    public void setBehindContentView(int layoutResId) {
        slidingMenu.removeAllViews();
        getLayoutInflater().inflate(layoutResId, slidingMenu, true);
        if (slidingMenu.getParent() == null) {
            addContentView(slidingMenu, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void setSlidingActionBarEnabled(boolean enabled) {
        slidingActionBarEnabled = enabled;
    }

    public void toggle() {
        slidingMenu.toggle();
    }
}
