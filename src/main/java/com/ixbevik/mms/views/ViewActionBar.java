/*
 * A top bar that shows a menu or back button and either the user's credit balance or a login link,
 * depending on saved preferences. After inflation it binds its child views and registers on the
 * default EventBus. Logout and credit-reload events make it re-read the "IxbeVik" preferences and
 * redraw. Menu and back taps go to the ControllerActionBar given to setController, which must be
 * set before the user can tap; the login link opens LoginActivity itself.
 */
package com.ixbevik.mms.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.LoginActivity;
import com.ixbevik.mms.controllers.BaseController;
import com.ixbevik.mms.events.TransactionEvent;
import com.ixbevik.mms.events.UserEvent;
import com.ixbevik.mms.utils.Utils;

import de.greenrobot.event.EventBus;

public class ViewActionBar  extends RelativeLayout implements ViewController{

    /**
     * Null until setController runs, so a menu or back tap before then throws a
     * NullPointerException.
     */
    private ControllerActionBar controller;
    /**
     * Screen types for setupActionBar; any other value leaves the button visibility as it was.
     */
    public static final int SCREEN_ROOT = 1;
    public static final int SCREEN_CHILD = 2;
    public static final int SCREEN_FONT_TEST = 3;
    public static final int SCREEN_LOGIN = 4;
    @Bind(R.id.ivMenu)
    ImageView ivMenu;
    @Bind(R.id.ivBack)
    ImageView ivBack;
    @Bind(R.id.tvLabelNavCredit) TextView tvLabelNavCredit;
    @Bind(R.id.tvNavCredit) TextView tvNavCredit;
    @Bind(R.id.tvNavLogin) TextView tvNavLogin;
    /**
     * Receives the menu and back taps that this bar passes on.
     */
    public interface ControllerActionBar extends BaseController {
        void onOpenLeftMenu();
        void onTapBack();
    }

    public ViewActionBar(Context context) {
        super(context);
    }

    public ViewActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
        // The check stops a second registration, which EventBus rejects with an exception;
        // onAttachedToWindow guards the same way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A bar attached again after a detach registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from redrawing a bar that is off screen and
        // releases the bus's reference to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setController(BaseController controller) {
        // Throws ClassCastException if the controller does not implement ControllerActionBar.
        this.controller = (ControllerActionBar) controller;
    }

    /**
     * Logged in means a non-empty "username" value; a missing key yields "" and so counts as
     * logged out.
     */
    private boolean isLoginState(SharedPreferences pref){
        String username = pref.getString("username", "");
        return (username != null && !username.equalsIgnoreCase(""))?true:false;
    }

    /**
     * Sets the balance font, refreshes the credit and login views, then sets the menu and back
     * buttons for screenType.
     */
    public void setupActionBar(SharedPreferences pref, int screenType){
        if(pref.getBoolean("isFontEmbeded",false)){
            tvNavCredit.setTypeface(Utils.userChooseFont());
        }
        else { tvNavCredit.setTypeface(null); }
        refreshActionBarDisplay(pref);
        if(screenType == SCREEN_ROOT) {
            ivMenu.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
        }
        else if(screenType == SCREEN_CHILD) {
            ivMenu.setVisibility(View.INVISIBLE);
            ivBack.setVisibility(View.VISIBLE);
        }
        else if(screenType == SCREEN_FONT_TEST) {
            ivMenu.setVisibility(View.INVISIBLE);
            // On the font test screen the back button appears only once "FirstTime" holds a
            // nonzero value; a missing key gives 0 and hides it.
            int isFirstTime = pref.getInt("FirstTime",0);
            if(isFirstTime == 0) {ivBack.setVisibility(View.INVISIBLE);}
            else {ivBack.setVisibility(View.VISIBLE);};
        }
        else if(screenType == SCREEN_LOGIN) {
            ivMenu.setVisibility(View.INVISIBLE);
            ivBack.setVisibility(View.VISIBLE);
            // This runs after refreshActionBarDisplay, so the login link stays hidden on the login
            // screen even when logged out.
            tvNavLogin.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When logged in, shows the credit label and balance and hides the login link; otherwise it
     * does the reverse. A stored balance of "500" shows as "500" plus a space and a fixed suffix,
     * and a missing balance shows as "0".
     */
    public  void refreshActionBarDisplay(SharedPreferences pref){

        if(isLoginState(pref)) {
            tvLabelNavCredit.setVisibility(View.VISIBLE);
            tvNavCredit.setVisibility(View.VISIBLE);
            String user_balance = pref.getString("user_balance", "0");
            String balanceMsg = user_balance + " \u1000\u103a\u1015\u1039";
            tvNavCredit.setText(balanceMsg);
            tvNavLogin.setVisibility(View.INVISIBLE);
        }
        else {
            tvLabelNavCredit.setVisibility(View.INVISIBLE);
            tvNavCredit.setVisibility(View.INVISIBLE);
            tvNavLogin.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.ivMenu)
    public void onTapMenu(View view){
        controller.onOpenLeftMenu();
    }

    @OnClick(R.id.ivBack)
    public void onTapBack(View view){
        controller.onTapBack();
    }

    @OnClick(R.id.tvNavLogin)
    public void onTapLogin(View view){
        Intent i = new Intent(getContext(), LoginActivity.class);
        getContext().startActivity(i);
    }

    /**
     * EventBus calls this on the main thread, so the views can be changed directly; the
     * preferences are read fresh on each event.
     */
    public void onEventMainThread(UserEvent.LogoutEvent event) {
        SharedPreferences pref = getContext().getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        refreshActionBarDisplay(pref);
    }

    public void onEventMainThread(TransactionEvent.ReloadCreditEvent event) {
        SharedPreferences pref = getContext().getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        refreshActionBarDisplay(pref);
    }

    /**
     * Updates only the balance text, with no login check and no change to visibility.
     */
    public void reloadCreditBalance(SharedPreferences pref){
        String user_balance = pref.getString("user_balance", "0");
        String balanceMsg = user_balance+" \u1000\u103a\u1015\u1039";
        tvNavCredit.setText(balanceMsg);
    }
}
