/*
 * Shows the About screen as a child screen with an action bar, four text views and a button that
 * opens LearnWaysToBuyActivity. onCreate binds the views and reloads preferences. It then gives
 * every text widget either the user's chosen embedded font or the default typeface, and hides the
 * button when the stored FirstTime value equals 1. onSendScreenHit reports the screen to analytics
 * under a fixed name.
 */
package com.ixbevik.mms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.ChildScreenBaseActivity;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.views.ViewActionBar;

public class AboutActivity extends ChildScreenBaseActivity {
	
	@Bind(R.id.action_bar)
	ViewActionBar vActionBar;
	
	private TextView tvAbout1;
	private TextView tv_AboutTitle;
	private TextView tvAbout2;
	private TextView tvAbout3;
	private Button btn_wayToBuy;
	private int firstTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		ButterKnife.bind(this, this);
		vActionBar.setController(this);
		vActionBar.setupActionBar(pref, 2);

		tv_AboutTitle = (TextView) findViewById(R.id.tv_AboutTitle);
		tvAbout1=(TextView)findViewById(R.id.tv_About1);
		tvAbout2=(TextView)findViewById(R.id.tv_About2);
		tvAbout3=(TextView)findViewById(R.id.tv_About3);
		btn_wayToBuy=(Button)findViewById(R.id.btn_wayToBuy);
		
		// Replaces pref with the private IxbeVik preferences file, which the font and FirstTime
		// checks below read.
		pref = getSharedPreferences("IxbeVik", MODE_PRIVATE);

		if(pref.getBoolean("isFontEmbeded", false)){
	        //use embedded font
			btn_wayToBuy.setTypeface(Utils.userChooseFont());
	        tv_AboutTitle.setTypeface(Utils.userChooseFont());
	        tvAbout1.setTypeface(Utils.userChooseFont());
	        tvAbout2.setTypeface(Utils.userChooseFont());
	        tvAbout3.setTypeface(Utils.userChooseFont());
		}else{
			// Passing null resets each widget to the default typeface.
			btn_wayToBuy.setTypeface(null);
	        tv_AboutTitle.setTypeface(null);
	        tvAbout1.setTypeface(null);
	        tvAbout2.setTypeface(null);
	        tvAbout3.setTypeface(null);
		}
	
		btn_wayToBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),LearnWaysToBuyActivity.class);
				startActivity(i);
			}
		});
		
		// Defaults to 0 when unset, so the button stays visible unless the stored value is exactly
		// 1.
		firstTime=pref.getInt("FirstTime", 0);
    	if(firstTime==1)
    	{
    		btn_wayToBuy.setVisibility(View.GONE);
    	}
	}

	@Override
	public void onSendScreenHit() {
		GAUtils.getObjInstance().sendScreenHit("About Screen");
	}

}
