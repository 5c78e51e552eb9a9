/*
 * Shows two guide pages in a swipeable pager, each built by ViewPagerAdapter from a title and an
 * HTML file name. Page changes are reported back to this activity so the radio group marks the
 * current page. The activity also acts as an Html.ImageGetter that turns an image name from HTML
 * into a drawable, and it is passed to the adapter along with the two arrays.
 */
package com.ixbevik.mms.activities;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.ChildScreenBaseActivity;
import com.ixbevik.mms.adapter.ViewPagerAdapter;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.views.ViewActionBar;

public class LearnWaysToBuyActivity extends ChildScreenBaseActivity implements Html.ImageGetter, ViewPager.OnPageChangeListener {
    private Button btn_startToUse;
    private TextView  tv_wayToBuyTitle;
    private String[] title, htmlFile;
    private WebView webview;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private RadioGroup radioGroup;
    private int firstTime;

    @Bind(R.id.action_bar)
    ViewActionBar vActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waytobuy_layout);

        ButterKnife.bind(this, this);

        vActionBar.setController(this);
        vActionBar.setupActionBar(pref, 2);

        // title and htmlFile go to the adapter together, two entries each in matching order;
        // onPageSelected has radio buttons only for positions 0 and 1.
        title = new String[] {
                "MPT Telenor \u108f\u103d\u1004\u1039\u1037 Ooredoo \u1021\u101e\u1036\u102f\u1038\u107f\u1015\u1033\u101e\u1030\u1019\u103a\u102c\u1038\u1021\u1010\u103c\u1000\u1039 \u1040\u101a\u1039\u101a\u1030\u101b\u1014\u1039 \u1014\u100a\u1039\u1038\u101c\u1019\u1039\u1038\u1019\u103a\u102c\u1038 ",
                "Myanmar Music Store Gift Card \u1021\u102c\u1038\u1021\u101e\u1036\u102f\u1038\u107f\u1015\u1033\u107f\u1015\u102e\u1038 \u1040\u101a\u1039\u101a\u1030\u1015\u1036\u102f\""
        };
        htmlFile = new String[] {
                "waytobuy_mpt_users.html",
                "waytobuy_redeem.html"
        };

        viewPager = (ViewPager)findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(this, title, htmlFile,this);
        radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
    }

    @Override
    public Drawable getDrawable(String source) {
        // Only "btn_sms.png" is mapped to a resource; any other name keeps id 0. The image is
        // wrapped in a LevelListDrawable at level 0 and given fixed bounds of 300 by 100 pixels,
        // because Html draws an image only at the bounds its drawable carries.
        int id = 0;
        if (source.equals("btn_sms.png")){
            id = R.drawable.btn_sms;
        }
        LevelListDrawable d = new LevelListDrawable();
        Drawable image = getResources().getDrawable(id);
        d.addLevel(0, 0, image);
        d.setBounds(0, 0, 300, 100);
        return d;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i("devlog", "onResume( _ )");
        // Refreshes firstTime from preferences each time the screen comes back to the front.
        firstTime = pref.getInt("FirstTime", 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Positions other than 0 and 1 leave the radio selection unchanged.
        switch (position){
            case 0 :
                radioGroup.check(R.id.rb_waytobuy_mpt);
                break;
            case 1 :
                radioGroup.check(R.id.rb_waytobuy_reddot);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSendScreenHit() {
        GAUtils.getObjInstance().sendScreenHit("Learn Ways To Buy Screen");
    }

}
