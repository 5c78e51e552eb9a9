/*
 * Lets the user choose how text is drawn by showing a sample line in one of three styles and
 * asking whether it can be read. The int fontValue links the steps: onCreate sets it from saved
 * preferences, each "cannot read" tap moves the sample to the next style, and a "can read" tap
 * writes the matching style back to preferences. After saving, the screen closes if setup was
 * already done and otherwise opens onboarding.
 */
package com.ixbevik.mms.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.ChildScreenBaseActivity;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.views.ViewActionBar;

public class FontSelectionActivity extends ChildScreenBaseActivity implements View.OnClickListener{
    private TextView tvMingalarpar;
    private ImageView slide;
    private ImageView ivBack;
    private ImageView ivCan,ivCannot;
    /**
     * Style shown in the sample: 1 and 2 are the two embedded fonts, 3 is the default typeface
     * with embedding off; userCanRead saves nothing for any other value.
     */
    private int fontValue;
    private int firstTime;
    private int from;
    /**
     * Filled from the layout by ButterKnife.bind in onCreate, and must be bound before
     * setController is called on it.
     */
    @Bind(R.id.action_bar)
    ViewActionBar vActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.font_test_layout);

        ButterKnife.bind(this, this);

        vActionBar.setController(this);
        vActionBar.setupActionBar(pref, 3);

        tvMingalarpar = (TextView) findViewById(R.id.tvMingalarpar);
        ivCan=(ImageView)findViewById(R.id.iv_can);
        ivCannot=(ImageView)findViewById(R.id.iv_cannot);
        ivCan.setOnClickListener(this);
        ivCannot.setOnClickListener(this);

        tvMingalarpar.setTypeface(Utils.mm());

        // A FirstTime of 0 means setup has not finished, so the defaults are written first and the
        // checks below then see Zawgyi as embedded.
        firstTime = pref.getInt("FirstTime",0);
        if(firstTime == 0){
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("user_choose_font","Zawgyi.ttf");
            editor.putBoolean("isFontEmbeded", true);
            editor.commit();
        }

        String chooseFont = pref.getString("user_choose_font", "Zawgyi.ttf");
        if (pref.getBoolean("isFontEmbeded", false)) {

            // An unknown saved font name falls back to style 1, the same as Zawgyi.
            if (chooseFont.equalsIgnoreCase("Zawgyi.ttf")) {
                fontValue = 1;
                tvMingalarpar.setTextColor(Color.parseColor("#0404B4"));
            } else if (chooseFont.equalsIgnoreCase("Bagan.ttf")) {
                fontValue = 2;
                tvMingalarpar.setTextColor(Color.parseColor("#DF0101"));
            }else{
                fontValue = 1;
                tvMingalarpar.setTextColor(Color.parseColor("#0404B4"));}
            tvMingalarpar.setTypeface(Utils.userChooseFont());

        }else{
            // With embedding off the sample uses the platform default typeface, which style 3
            // stands for.
            fontValue = 3;
            tvMingalarpar.setTypeface(null);
            tvMingalarpar.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public void onSendScreenHit() {
        GAUtils.getObjInstance().sendScreenHit("Font Selection Screen");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_can:
                userCanRead();
                break;
            case R.id.iv_cannot:
                userCannotRead();
                break;
        }
    }

    private void userCanRead(){
        SharedPreferences.Editor editor = pref.edit();
        if (fontValue == 1)
        {
            editor.putString("user_choose_font","Zawgyi.ttf");
            editor.putBoolean("isFontEmbeded", true);
            editor.commit();
        }
        else if (fontValue == 2)
        {
            editor.putString("user_choose_font","Bagan.ttf");
            editor.putBoolean("isFontEmbeded", true);
            editor.commit();
        }
        else if (fontValue == 3)
        {
            editor.putBoolean("isFontEmbeded", false);
            editor.commit();
        }

        // FirstTime is read fresh from preferences here rather than reusing the copy taken in
        // onCreate; 1 means setup is done, so this screen just closes. Otherwise onboarding opens
        // on top when from is 0, and this screen stays in the back stack.
        firstTime = pref.getInt("FirstTime", 0);
        if (firstTime == 1)
        {
            finish();
        }
        else{
            if (from == 0){
                Intent intent = new Intent(getApplicationContext(), OnBoardingActivity.class);
                startActivity(intent);
            }
        }
    }
    private void userCannotRead(){
        // Cycles 1 to 2 to 3 and back: from 3 the increment gives 4, which wraps to 1. Each style
        // has its own text color: blue for 1, red for 2, black for 3.
        fontValue ++;
        if (fontValue > 3)
        {
            fontValue = 1;
        }
        Log.i("devlog","Font Value - " + fontValue);
        if (fontValue == 1)
        {
            tvMingalarpar.setTypeface(Utils.mm());
            tvMingalarpar.setTextColor(Color.parseColor("#0404B4"));
        }

        else if (fontValue == 2)
        {

            tvMingalarpar.setTypeface(Utils.mmBagan());
            tvMingalarpar.setTextColor(Color.parseColor("#DF0101"));
        }
        else if (fontValue == 3)
        {
            tvMingalarpar.setTypeface(null);
            tvMingalarpar.setTextColor(Color.parseColor("#000000"));

        }

    }


}
