/*
 * Root-screen activity that shows bought content in three tabs (songs, albums and SMS-bought
 * songs) through a ViewPager linked to a TabLayout, under a custom action bar. onCreate must
 * inflate the layout before ButterKnife.bind fills the view fields. It must also link the tabs to
 * the pager before restyling their titles, because the tab views only exist after that link.
 */
package com.ixbevik.mms.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.RootScreenBaseActivity;
import com.ixbevik.mms.adapter.BoughtSongsPagerAdapter;
import com.ixbevik.mms.fragments.BoughtAlbumsFragment;
import com.ixbevik.mms.fragments.BoughtSongsFragment;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.views.ViewActionBar;

public class BoughtSongsActivity extends RootScreenBaseActivity {
    @Bind(R.id.pager_bought_songs)
    ViewPager pagerBoughtSongs;
    @Bind(R.id.tl_bought_songs)
    TabLayout tlBoughtSongs;


    private BoughtSongsPagerAdapter mBoughtSongsAdapter;

    @Bind(R.id.action_bar)
    ViewActionBar vActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bought_songs);
        setBehindContentView(R.layout.sliding_menu_layout);
        // Binding reads views from activity_bought_songs, so it must follow setContentView; the
        // bound fields stay null until this call.
        ButterKnife.bind(this, this);

        vActionBar.setController(this);
        vActionBar.setupActionBar(pref, 1);

        initLeftMenu();
        mBoughtSongsAdapter = new BoughtSongsPagerAdapter(getSupportFragmentManager());
        // The same fragment type serves two tabs, told apart by the "songs" and "songs_sms" keys.
        mBoughtSongsAdapter.addTab(BoughtSongsFragment.newInstance("songs", null), getString(R.string.bought_songs));
        mBoughtSongsAdapter.addTab(BoughtAlbumsFragment.newInstance(), getString(R.string.bought_albums));
        mBoughtSongsAdapter.addTab(BoughtSongsFragment.newInstance("songs_sms", null), getString(R.string.bought_songs_sms));
        pagerBoughtSongs.setAdapter(mBoughtSongsAdapter);
        // keep every tab's page alive
        pagerBoughtSongs.setOffscreenPageLimit(mBoughtSongsAdapter.getCount());
        tlBoughtSongs.setupWithViewPager(pagerBoughtSongs);
        // The stored isFontEmbeded flag, false when unset, chooses between the user's chosen font
        // and the default one.
        setTypeFaceForTabLayout(pref.getBoolean("isFontEmbeded", false));
    }

    @Override
    public void onSendScreenHit() {
        GAUtils.getObjInstance().sendScreenHit("Bought Songs Screen");
    }

    /**
     * Treats the TabLayout's first child as the strip of tab views and walks every child of each
     * tab. Only TextViews are changed: each gets 1.5 pixels of extra line spacing with a 1.5
     * multiplier plus the font, and a null typeface restores the default.
     */
    private void setTypeFaceForTabLayout(boolean isFontEmbeded) {
        ViewGroup tabStrip = (ViewGroup) tlBoughtSongs.getChildAt(0);
        int tabCount = tabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(i);
            int tabChildCount = tabView.getChildCount();
            for (int j = 0; j < tabChildCount; j++) {
                View tabChild = tabView.getChildAt(j);
                if (tabChild instanceof TextView) {
                    TextView tabTitle = (TextView) tabChild;
                    tabTitle.setLineSpacing(1.5f, 1.5f);
                    if (isFontEmbeded) {
                        tabTitle.setTypeface(Utils.userChooseFont());
                    } else {
                        tabTitle.setTypeface(null);
                    }
                }
            }
        }
    }
}
