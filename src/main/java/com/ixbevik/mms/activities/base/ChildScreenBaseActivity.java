/*
 * Base for secondary screens. It loads the shared preferences that subclasses read, reports a
 * screen hit each time the screen starts, and closes the screen from the action bar's back or
 * home. It also offers shared dialogs and checks for login, balance and sending SMS. Subclasses
 * must implement onSendScreenHit.
 */
package com.ixbevik.mms.activities.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.LoginActivity;
import com.ixbevik.mms.activities.TopUpTypesActivity;
import com.ixbevik.mms.controllers.ScreenHitController;
import com.ixbevik.mms.controllers.YesNoConfirmController;
import com.ixbevik.mms.utils.DialogUtils;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.views.ViewActionBar;

public abstract class ChildScreenBaseActivity extends AppCompatActivity implements ViewActionBar.ControllerActionBar, ScreenHitController {

    protected SharedPreferences pref;
    protected String userCredits;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses read pref, so they must call super.onCreate before using it.
        this.pref = this.getSharedPreferences("IxbeVik", MODE_PRIVATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs on every onStart, a screen hit is sent again whenever the screen
        // returns to the foreground, not only when it is first created.
        onSendScreenHit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home finishes the screen, but the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTapBack() {
        finish();
    }

    @Override
    public void onOpenLeftMenu() {

    }

    protected void catchLog(String msg) {
        Log.i(this.getClass().getSimpleName(), msg);
    }

    protected void sendSms(String phoneNo, String message) {
        // Only spaces are removed, e.g. "09 123 456" becomes "sms:09123456", while other
        // separators stay. The body is added only when it is non-empty.
        phoneNo = phoneNo.replaceAll(" ", "");
        Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNo));
        if (!TextUtils.isEmpty(message)) {
            callIntent.putExtra("sms_body", message);
        }
        startActivity(callIntent);
    }

    /**
     * Yes opens LoginActivity on top of this screen, and no just closes the dialog.
     */
    protected void showLoginRequireMsg() {
        DialogUtils.confirmYesNoWithTheme(this, this.getString(R.string.prompt_need_to_login_to_buy), this.getString(R.string.prompt_login_buy_yes), this.getString(R.string.confirm_no), new YesNoConfirmController() {
            @Override
            public void onConfirmYes() {
                Intent intentLogin = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intentLogin);
            }

            @Override
            public void onConfirmNo() {

            }
        });
    }

    protected void showInsufficientCreditMsg(String msg) {
        DialogUtils.confirmYesNoWithTheme(this, msg, this.getString(R.string.prompt_insufficient_credit_yes), this.getString(R.string.confirm_no), new YesNoConfirmController() {
            @Override
            public void onConfirmYes() {
                Intent intentTopUpTypes = new Intent(getApplicationContext(), TopUpTypesActivity.class);
                startActivity(intentTopUpTypes);
            }

            @Override
            public void onConfirmNo() {

            }
        });
    }

    protected boolean isUserBalanceEnough() {
        String userBalance = pref.getString("user_balance", "");
        // Only exact matches count as no balance: a missing value (""), "0", or the zero returned
        // by Utils.engNumberToMM. A value such as "0.00" is therefore treated as enough.
        if (!userBalance.equalsIgnoreCase("") && !userBalance.equalsIgnoreCase("0") && !userBalance.equals(Utils.engNumberToMM("0"))) {
            return true;
        }
        return false;
    }

    public boolean isUserLogin() {
        String username = pref.getString("username", null);
        if (!TextUtils.isEmpty(username)) {
            return true;
        }
        // When the user is not logged in, userCredits is reset to "0" as a side effect.
        userCredits = "0";
        return false;
    }

    public void showErrorMsg(String errorMsg) {
        DialogUtils.promptMsgWithTheme(this, errorMsg);
    }
}
