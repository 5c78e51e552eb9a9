/*
 * Signs the user in either with a name and password or through the Facebook login button, and
 * offers a dialog to request a forgotten password by email. For Facebook, a successful login
 * triggers a profile request whose id, name and email fill shared fields that sysncFBlogin sends
 * to FbLoginAsync; the phone dialog and a successful registration reuse those fields. loginState,
 * fbregisterState, askPhoneNumber and showErrorAlertDialog are public and never called inside this
 * class, so outcomes are reported through them from outside. Each background task is started only
 * after NetworkUtils.isOnline passes, otherwise an offline toast is shown.
 */
package com.ixbevik.mms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.ChildScreenBaseActivity;
import com.ixbevik.mms.async.FbLoginAsync;
import com.ixbevik.mms.async.FbRegisterAsync;
import com.ixbevik.mms.async.ForgetPasswordAsync;
import com.ixbevik.mms.async.LoginAsync;
import com.ixbevik.mms.controllers.PromptConfirmController;
import com.ixbevik.mms.events.UserEvent;
import com.ixbevik.mms.utils.DialogUtils;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.views.ViewActionBar;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginActivity extends ChildScreenBaseActivity {

    private EditText etUsername, etPassword;
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    /**
     * Filled by the Facebook profile callback and read by sysncFBlogin and askPhoneNumber;
     * requestUserEmail also overwrites email. username holds the last loginState result.
     */
    private String username = "", email ="", id = "", name = "";
    private Button btnLogin, btnRegister;
    private TextView tvLoginTitle;
    private TextView tvForgetPassword;

    @Bind(R.id.action_bar)
    ViewActionBar vActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK must be initialized before setContentView inflates the LoginButton in this
        // layout.
        FacebookSdk.sdkInitialize(LoginActivity.this);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this, this);

        // Receives the login results that onActivityResult forwards; without that forwarding the
        // callback below never runs.
        callbackManager =  CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.fbLoginButton);
        // These read permissions are requested at login; email has to be among them for the
        // profile request to return it.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // The login result's access token authorizes a request for the signed-in user's
                // own profile, and its callback runs when the async call returns.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object,GraphResponse response) {

                                Log.i("LoginActivity",response.toString());
                                // A missing field makes getString throw, leaving the later fields
                                // at their previous values, initially empty; a null object is
                                // caught here too. sysncFBlogin runs either way: if the profile
                                // has no email, id and name are read and email stays as it was.
                                try {
                                    id = object.getString("id");
                                    // FBID is saved as soon as the id is read, before the other
                                    // fields can fail.
                                    pref.edit().putString("FBID",id).commit();
                                    name= object.getString("name");
                                    email = object.getString("email");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                sysncFBlogin();
                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the profile request to these fields; the callback reads only id, name and
                // email from them.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();

            }
            // Cancel and error are ignored, so the screen stays as it is.
            @Override
            public void onCancel() {
            }
            @Override
            public void onError(FacebookException exception) {
            }
        });

        vActionBar.setController(this);
        vActionBar.setupActionBar(pref, 4);

        tvLoginTitle = (TextView) findViewById(R.id.tvLoginTitle);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);

        tvForgetPassword = (TextView) findViewById(R.id.tvForgetPassword);
        btnLogin = (Button)findViewById(R.id.btnLogin);
        btnRegister = (Button)findViewById(R.id.btnRegister);

        // Uses the embedded font the user chose when embedding is on; a null typeface restores the
        // platform default.
        if (pref.getBoolean("isFontEmbeded", false))
        {
            tvLoginTitle.setTypeface(Utils.userChooseFont());
            etUsername.setTypeface(Utils.userChooseFont());
            etPassword.setTypeface(Utils.userChooseFont());

            btnLogin.setTypeface(Utils.userChooseFont());
            btnRegister.setTypeface(Utils.userChooseFont());
        }
        else
        {
            tvLoginTitle.setTypeface(null);
            etUsername.setTypeface(null);
            etPassword.setTypeface(null);

            btnLogin.setTypeface(null);
            btnRegister.setTypeface(null);
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login event is reported only when the task is actually started.
                if( NetworkUtils.isOnline()) {
                    new LoginAsync(LoginActivity.this,
                            etUsername.getText().toString(),
                            etPassword.getText().toString()
                    ).execute();

                    GAUtils.getObjInstance().sendAccountAction("Login");
                }else{
                    Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                // CLEAR_TOP finishes any screens above an existing register screen instead of
                // stacking a new one, and the fromWelcome flag this screen got is passed on
                // unchanged.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("fromWelcome", getIntent().getBooleanExtra("fromWelcome", false));
                startActivity(intent);
            }
        });

        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUserEmail();
            }
        });
    }


    /**
     * Sends the current id, name and email fields, so they must be filled first; it is also the
     * retry step after a Facebook registration succeeds.
     */
    private void sysncFBlogin(){
        if( NetworkUtils.isOnline()) {
            new FbLoginAsync(LoginActivity.this,
                    name,
                    email,
                    id
            ).execute();
            GAUtils.getObjInstance().sendAccountAction("FbLogin");
        }else{
            Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows a no-title dialog for a phone number that registers the Facebook account through
     * FbRegisterAsync together with the shared id, name and email.
     */
    public void askPhoneNumber(){
        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ask_phone_dialog);
        // let the dialog take focus and show the soft keyboard
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final EditText inputChangePhoneNumber = (EditText) dialog.findViewById(R.id.inputChangePhone);
        final TextView tvOriginalPhone = (TextView) dialog.findViewById(R.id.tvOriginalPhone);
        tvOriginalPhone.setText("Register \u103b\u1015\u102f\u101c\u102f\u1015\u1039\u101b\u1014\u1039 \u101e\u1004\u1039\u104f \u1016\u102f\u1014\u1039\u1038\u1014\u1036\u1015\u102b\u1010\u1039\u1000\u102d\u102f \u101b\u102d\u102f\u1000\u1039\u1011\u100a\u1037\u1039\u1015\u102b\u104b");

        final Button btnChangePhoneOK = (Button) dialog.findViewById(R.id.btnChangePhoneOK);
        final Button btnChangePhoneCancel = (Button) dialog.findViewById(R.id.btnChangePhoneCancel);

        if (pref.getBoolean("isFontEmbeded", false))
        {
            inputChangePhoneNumber.setTypeface(Utils.userChooseFont());
            tvOriginalPhone.setTypeface(Utils.userChooseFont());
            btnChangePhoneOK.setTypeface(Utils.userChooseFont());
            btnChangePhoneCancel.setTypeface(Utils.userChooseFont());
        }
        else
        {
            inputChangePhoneNumber.setTypeface(null);
            tvOriginalPhone.setTypeface(null);
            btnChangePhoneOK.setTypeface(null);
            btnChangePhoneCancel.setTypeface(null);
        }

        btnChangePhoneOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phone = inputChangePhoneNumber.getText().toString();
                // Empty input shows a toast and keeps the dialog open; any other input closes it
                // before the online check, so when offline the typed number is lost.
                if(phone.equalsIgnoreCase("")){
                    Toast.makeText(getApplicationContext(), "Please enter PhoneNumber", Toast.LENGTH_SHORT).show();
                }else {
                    dialog.dismiss();
                    if (NetworkUtils.isOnline()) {
                        // The fixed prefix 959 goes in front of the typed digits, so "123" becomes
                        // "959123".
                        phone = "959" + phone;
                        new FbRegisterAsync(LoginActivity.this,
                                name,
                                email,
                                phone,
                                id
                        ).execute();
                        GAUtils.getObjInstance().sendAccountAction("FbRegister");
                    } else {
                        Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btnChangePhoneCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also logs out of Facebook, so the login button returns to its logged-out
                // state.
                LoginManager.getInstance().logOut();
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * On success each non-null, non-empty value is saved on its own, so a missing one keeps its
     * older saved value; balance goes through Utils.engNumberToMM first. Then the song-sync flag
     * is set, MainActivity is brought up with CLEAR_TOP and a LoginEvent is posted. On failure a
     * prompt is shown and username is cleared.
     */
    public void loginState(boolean state, String username, String balance, String number,String profilename){

        if(state){
            this.username = username;
            SharedPreferences.Editor editor = pref.edit();
            if(username!=null && !username.equalsIgnoreCase("")) {
                editor.putString("username", username);
                editor.commit();
                Log.i("devlog", "username saved ! " + username);
            }
            if(profilename!=null && !profilename.equalsIgnoreCase("")) {
                editor.putString("profilename", profilename);
                editor.commit();
                Log.i("MMS", "username saved ! " + username);
            }

            if(balance!=null && !balance.equalsIgnoreCase("")) {
                if(balance!=null && !balance.equalsIgnoreCase("")) {
                    balance = Utils.engNumberToMM(balance);
                }
                editor.putString("user_balance", balance);
                editor.commit();
                Log.i("devlog", "Balance saved ! " + balance);
            }
            if(number!=null && !number.equalsIgnoreCase("")) {
                editor.putString("user_phone", number);
                editor.commit();
                Log.i("devlog", "Phone saved ! " + number);
            }
            // FirstTime becomes 1 only when this screen was opened with fromWelcome, marking setup
            // done.
            if (getIntent().getBooleanExtra("fromWelcome",false))
                editor.putInt("FirstTime",1).commit();

            editor.putBoolean("isToSyncSongs", true).commit();

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // Subscribers on the default EventBus learn of the login through this event, posted
            // after MainActivity is started.
            EventBus.getDefault().post(new UserEvent.LoginEvent());
        }
        else if(!state){
            DialogUtils.promptMsgWithTheme(this, "Login Fail !");
            this.username = "";
        }
        Log.i("devlog", "username loginState - " + this.username);
    }

    /**
     * On success the Facebook login is tried again with the same fields through fbregisterSuccess,
     * which ignores msg; on failure msg is shown as is.
     */
    public void fbregisterState(boolean state, String msg){

        if(state){
            fbregisterSuccess(msg);
        }
        else if(!state){
            DialogUtils.promptMsgWithTheme(this, msg);

        }

    }
    private void fbregisterSuccess(String msg) {
        sysncFBlogin();
    }

    /**
     * After OK, a screen opened from the welcome flow marks setup done and moves to MainActivity;
     * otherwise it just closes.
     */
    public void showErrorAlertDialog(String msg){
        DialogUtils.promptMsgWithTheme(this, msg, getString(R.string.confirm_ok_en), new PromptConfirmController() {
            @Override
            public void onConfirmOk() {
                if (getIntent().getBooleanExtra("fromWelcome", false)) {
                    pref.edit().putInt("FirstTime",1).commit();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else
                {
                    finish();
                }
            }
        });
    }

    /**
     * Shows a dialog for the account email and starts ForgetPasswordAsync with it.
     */
    private void requestUserEmail(){
        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.kglay_request_code_dialog);
        // Same focus setup as the phone dialog, so the soft keyboard shows for typing.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final EditText edEmail = (EditText) dialog.findViewById(R.id.inputCodeNumber);
        edEmail.setHint("\u101e\u1004\u1039\u1037 Email \u101b\u102d\u102f\u1000\u1039\u1011\u100a\u1039\u1037\u1015\u102b");

        if (pref.getBoolean("isFontEmbeded", false)){
            edEmail.setTypeface(Utils.userChooseFont());

        }else{
            edEmail.setTypeface(null);
        }

        final Button btnOK = (Button) dialog.findViewById(R.id.btnDialogRequestCodeOK);

        btnOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog closes before the input is checked, so an empty email only shows a
                // toast and the dialog has to be opened again. The value also replaces the email
                // field used by the Facebook flow.
                dialog.dismiss();
                email =  edEmail.getText().toString();

                if(email.equalsIgnoreCase("") ){
                    Toast.makeText(getApplicationContext(), "Please enter your Email", Toast.LENGTH_SHORT).show();
                }
                else{
                    if( NetworkUtils.isOnline()) {
                        new ForgetPasswordAsync(LoginActivity.this,email).execute();
                        GAUtils.getObjInstance().sendAccountAction("Forget password");
                    }else{
                        Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialog.show();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onSendScreenHit() {
        GAUtils.getObjInstance().sendScreenHit("Login Screen");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the Facebook callback manager; this is how the login button's
        // result reaches the callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
