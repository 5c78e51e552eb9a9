/*
 * Builds the settings screen: a menu list whose entries depend on whether the user is logged in,
 * plus a label with the app name and version. onCreate sets up the layout, action bar and side
 * menu, then builds the menu; a logout event rebuilds it. onItemClick maps each tapped position to
 * a screen or dialog, and this mapping has to match the order in which initSettingMenu adds
 * entries. The phone and password dialogs check their input and start ChangePhoneAsync or
 * ChangePasswordAsync only when online.
 */
package com.ixbevik.mms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.RootScreenBaseActivity;
import com.ixbevik.mms.adapter.SettingsAdapter;
import com.ixbevik.mms.async.ChangePasswordAsync;
import com.ixbevik.mms.async.ChangePhoneAsync;
import com.ixbevik.mms.async.CheckBalanceAsyncSetting;
import com.ixbevik.mms.controllers.PromptConfirmController;
import com.ixbevik.mms.data.vo.ObjSetting;
import com.ixbevik.mms.events.UserEvent;
import com.ixbevik.mms.utils.DialogUtils;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.views.ViewActionBar;

import java.util.ArrayList;

public class SettingsActivity extends RootScreenBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Replaced by a new list on every initSettingMenu call.
     */
    private ArrayList<ObjSetting> settingList;
    private ListView listView;
    private SettingsAdapter adapter;
    @Bind(R.id.action_bar)
    ViewActionBar vActionBar;
    @Bind(R.id.tv_version)
    TextView tvAppVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setBehindContentView(R.layout.sliding_menu_layout);
        ButterKnife.bind(this, this);
        vActionBar.setController(this);
        vActionBar.setupActionBar(pref, 1);

        initLeftMenu();

        // The list view must be found before initSettingMenu runs, because that method sets its
        // adapter and click listener.
        listView = (ListView) findViewById(R.id.listViewSetting);
        initSettingMenu();

        // Points the inherited pref and edit fields at the private IxbeVik preference file; the
        // dialogs below read user_phone and isFontEmbeded from it.
        pref = getSharedPreferences("IxbeVik", MODE_PRIVATE);
        edit = pref.edit();

        String versionName = "2.7.0.0";
        String appName = getString(R.string.app_name);
        // format_app_name takes the app name and the fixed version string as its two arguments.
        tvAppVersion.setText(getString(R.string.format_app_name, appName, versionName));
    }

    /**
     * Creates all six entries but adds only those allowed. Logged in, the order is 0 how to buy, 1
     * fill credit, 2 change phone, 3 change password, 4 font, 5 about. Logged out, it is 0 how to
     * buy, 1 font, 2 about. A new adapter is set each time, so calling this again refreshes the
     * list.
     */
    public void initSettingMenu() {
        settingList = new ArrayList<ObjSetting>();

        ObjSetting howToBuy = new ObjSetting();
        howToBuy.setTitle(getString(R.string.HowToBuy));
        ObjSetting fillCredit = new ObjSetting();
        fillCredit.setTitle(getString(R.string.fill_credit));
        ObjSetting changePhone = new ObjSetting();
        changePhone.setTitle(getString(R.string.change_phone));
        ObjSetting adjustFont = new ObjSetting();
        adjustFont.setTitle(getString(R.string.adjust_font));
        ObjSetting aboutObj = new ObjSetting();
        aboutObj.setTitle(getString(R.string.about));
        ObjSetting changePassword = new ObjSetting();
        changePassword.setTitle(getString(R.string.change_password));

        settingList.add(howToBuy);

        // The login-only entries sit between how to buy and font, so they shift the positions of
        // the last two entries.
        if (isUserLogin()) {
            settingList.add(fillCredit);
            settingList.add(changePhone);
            settingList.add(changePassword);
        }

        settingList.add(adjustFont);
        settingList.add(aboutObj);

        adapter = new SettingsAdapter(settingList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Shows the message with a single OK button; on OK the balance check runs again, but only when
     * online, so offline the dialog just closes.
     */
    public void showErrorAlertDialog(String info) {
        DialogUtils.promptMsgWithTheme(this, info, getString(R.string.confirm_ok_en), new PromptConfirmController() {
            @Override
            public void onConfirmOk() {
                if (NetworkUtils.isOnline())
                    new CheckBalanceAsyncSetting(SettingsActivity.this).execute();
            }
        });
    }

    /**
     * Refreshes the credit balance shown in the action bar from the values in pref.
     */
    public void reloadBalance(boolean isReload) {
        vActionBar.reloadCreditBalance(pref);
    }

    /**
     * Shows the result text in a one-button dialog with no follow-up action.
     */
    public void onGetPassCodeAsyncLoaded(String result, boolean status) {
        DialogUtils.promptMsgWithTheme(this, result, getString(R.string.confirm_ok_en), null);
    }

    /**
     * Lets the base class handle the logout first, then rebuilds the menu so that its entries
     * follow isUserLogin() again.
     */
    @Override
    public void onEventMainThread(UserEvent.LogoutEvent event) {
        super.onEventMainThread(event);
        initSettingMenu();
    }

    /**
     * Positions mean different entries depending on login state. For example, a tap on position 1
     * opens TopUpTypesActivity when logged in, but FontSelectionActivity when logged out, because
     * font is then the second row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            Intent i = new Intent(this, LearnWaysToBuyActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

            GAUtils.getObjInstance().sendBrowsingAction("Tap learn to buy");
        } else if (position == 1) {
            if (isUserLogin()) {
                Intent i = new Intent(this, TopUpTypesActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else {
                Intent i = new Intent(this, FontSelectionActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

                GAUtils.getObjInstance().sendBrowsingAction("Tap to adjust font");
            }
        } else if (position == 2) {
            // Logged out, position 2 is the about row, the last of three.
            if (isUserLogin()) {
                changePhoneNumber();
            } else {
                Intent i = new Intent(this, AboutActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

                GAUtils.getObjInstance().sendBrowsingAction("Tap about");
            }
        } else if (position == 3) {
            if (isUserLogin()) {
                changePassword();
            }

        } else if (position == 4) {
            Intent i = new Intent(this, FontSelectionActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

            GAUtils.getObjInstance().sendBrowsingAction("Tap to adjust font");
        } else if (position == 5) {
            Intent i = new Intent(this, AboutActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

            GAUtils.getObjInstance().sendBrowsingAction("Tap about");
        }
    }

    /**
     * Opens a dialog that shows the current phone from user_phone, or "-" if none is stored, with
     * an input for the new number.
     */
    private void changePhoneNumber() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.change_phone_dialog);
        // Clearing these flags lets the EditText take focus and use the soft keyboard;
        // STATE_VISIBLE opens the keyboard when the dialog appears.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final EditText inputChangePhoneNumber = (EditText) dialog.findViewById(R.id.inputChangePhone);
        TextView tvOriginalPhone = (TextView) dialog.findViewById(R.id.tvOriginalPhone);
        tvOriginalPhone.setText(pref.getString("user_phone", "-"));

        Button btnOK = (Button) dialog.findViewById(R.id.btnChangePhoneOK);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnChangePhoneCancel);

        // When isFontEmbeded is true, every view gets the user's chosen font; otherwise a null
        // typeface restores the default, so a font change takes effect whichever way it was set.
        if (pref.getBoolean("isFontEmbeded", false)) {
            inputChangePhoneNumber.setTypeface(Utils.userChooseFont());
            tvOriginalPhone.setTypeface(Utils.userChooseFont());
            btnOK.setTypeface(Utils.userChooseFont());
            btnCancel.setTypeface(Utils.userChooseFont());

        } else {
            inputChangePhoneNumber.setTypeface(null);
            tvOriginalPhone.setTypeface(null);
            btnOK.setTypeface(null);
            btnCancel.setTypeface(null);


        }
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the input is checked, so an empty entry or an offline
                // device only shows a toast, and the user must reopen the dialog.
                dialog.dismiss();

                String phoneNumber = inputChangePhoneNumber.getText().toString();
                if (phoneNumber.equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please enter PhoneNumber", Toast.LENGTH_SHORT).show();
                } else if (NetworkUtils.isOnline()) {
                    // The user types the number without the prefix; an input of 123456 is sent as
                    // 959123456.
                    phoneNumber = "959" + phoneNumber;
                    new ChangePhoneAsync(SettingsActivity.this, phoneNumber).execute();
                    GAUtils.getObjInstance().sendAccountAction("change phone number");
                } else {
                    Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens a dialog with fields for the old password, the new password and its confirmation,
     * styled with the same font rule as the phone dialog.
     */
    private void changePassword() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.change_password_dialog);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final EditText edOldPassword = (EditText) dialog.findViewById(R.id.edOldPassword);
        final EditText edNewPassword = (EditText) dialog.findViewById(R.id.edChangePassword);
        final EditText edNewPasswordConfirm = (EditText) dialog.findViewById(R.id.edChangePasswordComfirm);
        Button btnOK = (Button) dialog.findViewById(R.id.btnChangePasswordOK);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnChangePasswordCancel);

        if (pref.getBoolean("isFontEmbeded", false)) {
            edOldPassword.setTypeface(Utils.userChooseFont());
            edNewPassword.setTypeface(Utils.userChooseFont());
            edNewPasswordConfirm.setTypeface(Utils.userChooseFont());
            btnOK.setTypeface(Utils.userChooseFont());
            btnCancel.setTypeface(Utils.userChooseFont());

        } else {
            edOldPassword.setTypeface(null);
            edNewPassword.setTypeface(null);
            edNewPasswordConfirm.setTypeface(null);
            btnOK.setTypeface(null);
            btnCancel.setTypeface(null);

        }
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = edOldPassword.getText().toString();
                String password = edNewPassword.getText().toString();
                String confirmPassword = edNewPasswordConfirm.getText().toString();

                // An empty old password shows a toast and keeps the dialog open. The new password
                // is only compared, not checked for emptiness, so two empty new fields count as
                // matching.
                if (oldPassword.equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please enter your old password!",
                            Toast.LENGTH_SHORT).show();
                } else if (password.equals(confirmPassword)) {
                    // The dialog closes only after the two new passwords match; if the device is
                    // then offline, it still closes and shows a toast.
                    dialog.dismiss();
                    if (NetworkUtils.isOnline()) {
                        new ChangePasswordAsync(SettingsActivity.this, oldPassword, password).execute();
                        GAUtils.getObjInstance().sendAccountAction("change password");
                    } else {
                        Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
                    }
                } else if (!password.equals(confirmPassword)) {
                    Toast.makeText(getApplicationContext(), "Password do not match!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Reports this screen to GAUtils under the name Settings Screen.
     */
    @Override
    public void onSendScreenHit() {
        GAUtils.getObjInstance().sendScreenHit("Settings Screen");
    }
}
