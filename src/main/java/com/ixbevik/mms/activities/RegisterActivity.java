/*
 * Runs the registration screen, which has two paths. Form path: the fields are checked and a
 * RegisterAsync is started with a phone prefix. Facebook path: the LoginButton callback sends a
 * Graph "me" request, fills the shared id, name and email fields, then starts FbLoginAsync through
 * sysncFBlogin. loginState, registerState and fbregisterState take the outcomes. On success they
 * store profile data in pref and open MainActivity, or prompt and move on to LoginActivity.
 * askPhoneNumber collects a number for FbRegisterAsync, and a successful Facebook registration
 * logs in again with the same id, name and email.
 */
package com.ixbevik.mms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import com.ixbevik.mms.adapter.SpinnerListAdapter;
import com.ixbevik.mms.async.FbLoginAsync;
import com.ixbevik.mms.async.FbRegisterAsync;
import com.ixbevik.mms.async.RegisterAsync;
import com.ixbevik.mms.controllers.PromptConfirmController;
import com.ixbevik.mms.data.vo.ObjCountryList;
import com.ixbevik.mms.db.CountryListDao;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.events.UserEvent;
import com.ixbevik.mms.utils.DialogUtils;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.views.ViewActionBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class RegisterActivity extends ChildScreenBaseActivity {

    private Button btnRegister;
    private EditText etUsername, etPassword, etEmail, etPhone;
    private TextView tvRegisterTitle;
    private View backgroundView;
    private Spinner spinnerCountry;
    /**
     * Rows from the country table, in spinner order, so a spinner position indexes straight into
     * this list.
     */
    private ArrayList<ObjCountryList> countryList;
    /**
     * Short code of the selected country, sent with the form registration; null until the spinner
     * reports a selection.
     */
    private String shortCountryName;
    private RadioGroup radioGroup;
    private RadioButton radioMale, radioFemale;
    private String strGender;
    private TextView isvalidMessage_tv;

    /**
     * Username from the last loginState call, reset to "" when that login fails.
     */
    private String fbUsername = "";

    /**
     * Facebook profile values, written by the Graph callback and read by sysncFBlogin and the
     * phone dialog; they keep "" or older values when a key is missing from the response.
     */
    String id = "";
    String name = "";
    String email = "";
    private LoginButton loginButton;
    /**
     * Receives the Facebook login result; onActivityResult must forward to it or the LoginButton
     * callback never fires.
     */
    private CallbackManager callbackManager;

    @Bind(R.id.action_bar)
    ViewActionBar vActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initialized FB
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_register);
        // Must follow setContentView, because the binder looks up R.id.action_bar in the inflated
        // layout; vActionBar is used right after.
        ButterKnife.bind(this, this);
        vActionBar.setController(this);
        vActionBar.setupActionBar(pref, 2);

        tvRegisterTitle = (TextView) findViewById(R.id.tvRegisterTitle);
        etUsername = (EditText) findViewById(R.id.etRegisterUsername);
        etPassword = (EditText) findViewById(R.id.etRegisterPassword);
        etEmail = (EditText) findViewById(R.id.etRegisterEmail);
        etPhone = (EditText) findViewById(R.id.etRegisterPhone);
        btnRegister = (Button) findViewById(R.id.btnRegisterRegister);
        backgroundView = findViewById(R.id.register_background_image);
        spinnerCountry = (Spinner) findViewById(R.id.spinnerCountryList);
        isvalidMessage_tv = (TextView) findViewById(R.id.message_tv);
        radioGroup = (RadioGroup) findViewById(R.id.registerRadioGroup);
        radioMale = (RadioButton) findViewById(R.id.male);
        radioFemale = (RadioButton) findViewById(R.id.female);

        // Every edit of the email field re-runs the validity check and updates isvalidMessage_tv.
        etEmail.addTextChangedListener(filterTextWatcher);
        // check font embed
        if (pref.getBoolean("isFontEmbeded", false)) {
            // The chosen font goes only to the title, username, password, email and the register
            // button; the phone field and radio buttons keep their own typeface.
            tvRegisterTitle.setTypeface(Utils.userChooseFont());
            etUsername.setTypeface(Utils.userChooseFont());
            etPassword.setTypeface(Utils.userChooseFont());
            etEmail.setTypeface(Utils.userChooseFont());
            btnRegister.setTypeface(Utils.userChooseFont());
        } else {
            tvRegisterTitle.setTypeface(null);
            etUsername.setTypeface(null);
            etPassword.setTypeface(null);
            etEmail.setTypeface(null);
            btnRegister.setTypeface(null);
        }

        Log.e("Facebook Init", "Init");
        // Created before registerCallback so the same manager can be handed to the button here and
        // to onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton)findViewById(R.id.fbLoginButton);
        loginButton.setReadPermissions(Arrays.asList(
                "public_profile", "email", "user_birthday", "user_friends"));

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // Uses the fresh access token to fetch the user's own profile; the callback runs
                // once the request made by executeAsync below completes.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object,GraphResponse response) {
                                Log.e("RegisterActivity", response.toString());

                                // getString throws when a key is absent, and a null object throws
                                // as well. Everything after the failing key is skipped: with no
                                // "email" key, id and name are set and email keeps its earlier
                                // value.
                                try {
                                        Log.e("in try catch", "try");
                                        id = object.getString("id");
                                        // FBID is saved before name and email are read, so it
                                        // persists even when a later key is missing.
                                        pref.edit().putString("FBID", id).commit();
                                        name = object.getString("name");
                                        email = object.getString("email");

                                } catch (Exception e) {
                                        e.printStackTrace();
                                }

                                // Runs whether or not parsing succeeded, so the login request may
                                // carry empty values.
                                sysncFBlogin();
                            }
                        });

                Bundle parameters = new Bundle();
                // Limits the Graph response to these fields; only id, name and email are read in
                // the callback.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.e("FB login", "cancel");
            }

            @Override
            public void onError(FacebookException e) {
                Log.e("FB login", "error");

            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If neither radio button is checked, strGender keeps its earlier value, which is
                // null on the first click.
                int radioId = radioGroup.getCheckedRadioButtonId();
                if (radioId == radioMale.getId()) {
                    strGender = "Male";
                } else if (radioId == radioFemale.getId()) {
                    strGender = "Female";
                }

                // Blank fields stop the request before the network check, and checkForm has
                // already shown a toast.
                if (!checkForm()) {
                    return;
                }
                if (NetworkUtils.isOnline() == true) {
                    // The phone is sent with "959" in front: an entry of "9123456" becomes
                    // "9599123456". shortCountryName is whatever the spinner last selected.
                    new RegisterAsync(RegisterActivity.this,
                            etUsername.getText().toString(),
                            etPassword.getText().toString(),
                            etEmail.getText().toString(),
                            shortCountryName,
                            "959" + etPhone.getText().toString(),
                            strGender).execute();
                    GAUtils.getObjInstance().sendAccountAction("Register");
                } else {
                    Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Both helpers use views found above, so they must stay after the findViewById calls.
        detectKeyboard();
        setSpinnerAdapter();
    }

    /**
     * Sends the Facebook name, email and id as they stand; it is reached from the Graph callback
     * and after a successful Facebook registration.
     */
    private void sysncFBlogin() {
        Log.e("SysncFBLogin", "yes");

        if (NetworkUtils.isOnline() == true) {
            new FbLoginAsync(this, name, email, id).execute();
            GAUtils.getObjInstance().sendAccountAction("FbLogin");

        } else {
            Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a dialog asking for a phone number, then registers the Facebook account with it.
     * Cancelling logs out of Facebook instead.
     */
    public void askPhoneNumber() {
        final Dialog dialog = new Dialog(RegisterActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ask_phone_dialog);
        // Clearing these flags lets the dialog's EditText take focus and receive input from the
        // soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Opens the keyboard as soon as the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final EditText inputChangePhoneNumber = (EditText) dialog.findViewById(R.id.inputChangePhone);
        TextView txtOldPhoneNumber = (TextView) dialog.findViewById(R.id.tvOriginalPhone);
        txtOldPhoneNumber.setText("Register \u103b\u1015\u102f\u101c\u102f\u1015\u1039\u101b\u1014\u1039 \u101e\u1004\u1039\u104f \u1016\u102f\u1014\u1039\u1038\u1014\u1036\u1015\u102b\u1010\u1039\u1000\u102d\u102f \u101b\u102d\u102f\u1000\u1039\u1011\u100a\u1037\u1039\u1015\u102b\u104b");
        Button btnYes = (Button) dialog.findViewById(R.id.btnChangePhoneOK);
        Button btnNo = (Button) dialog.findViewById(R.id.btnChangePhoneCancel);

        // check font embed
        if (pref.getBoolean("isFontEmbeded", false)) {
            inputChangePhoneNumber.setTypeface(Utils.userChooseFont());
            txtOldPhoneNumber.setTypeface(Utils.userChooseFont());
            btnYes.setTypeface(Utils.userChooseFont());
            btnNo.setTypeface(Utils.userChooseFont());
        } else {
            inputChangePhoneNumber.setTypeface(null);
            txtOldPhoneNumber.setTypeface(null);
            btnYes.setTypeface(null);
            btnNo.setTypeface(null);
        }

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredNumber = inputChangePhoneNumber.getText().toString();
                // Only an exactly empty entry is refused; spaces pass.
                if (enteredNumber.equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please enter PhoneNumber", Toast.LENGTH_SHORT).show();

                } else {

                    // The dialog closes before the online check, so when offline the toast appears
                    // with the dialog already gone.
                    dialog.dismiss();


                    if (NetworkUtils.isOnline() == true) {
                        // Same "959" prefix as the form path: "9123456" is sent as "9599123456".
                        String phoneNumber = "959" + enteredNumber;

                        new FbRegisterAsync(RegisterActivity.this, name, email, phoneNumber, id).execute();
                        GAUtils.getObjInstance().sendAccountAction("FbRegister");

                    } else {
                        Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
                    }

                }

            }

        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the Facebook session so the next login button press starts a new login.
                LoginManager.getInstance().logOut();
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Takes the login outcome. On success it saves each non-null, non-empty value to pref, marks
     * songs for sync, opens MainActivity and posts a LoginEvent. On failure it prompts and clears
     * fbUsername.
     */
    public void loginState(boolean isSuccess, String username, String balance, String phone, String profileName) {
        if (isSuccess) {
            fbUsername = username;
            SharedPreferences.Editor editor = pref.edit();

            if (username != null && !username.equalsIgnoreCase("")) {
                editor.putString("username", username);
                editor.commit();
                Log.i("kglay", "username saved ! " + username);
            }

            if (profileName != null && !profileName.equalsIgnoreCase("")) {
                editor.putString("profilename", profileName);
                editor.commit();
                Log.i("MMS", "username saved ! " + username);
            }

            if (balance != null && !balance.equalsIgnoreCase("")) {
                if (balance != null && !balance.equalsIgnoreCase("")) {
                    // The balance is stored in the form returned by Utils.engNumberToMM, not as
                    // received.
                    balance = Utils.engNumberToMM(balance);
                }

                editor.putString("user_balance", balance);
                editor.commit();
                Log.i("kglay", "Balance saved ! " + balance);
            }

            if (phone != null && !phone.equalsIgnoreCase("")) {
                editor.putString("user_phone", phone);
                editor.commit();
                Log.i("kglay", "Phone saved ! " + phone);
            }

            Intent intent;
            // FirstTime is set only when this screen was opened with the fromWelcome extra set to
            // true.
            if (getIntent().getBooleanExtra("fromWelcome", false) == true) {
                editor.putInt("FirstTime", 1).commit();
            }
            editor.putBoolean("isToSyncSongs", true).commit();
            intent = new Intent(getApplicationContext(), MainActivity.class);
            // CLEAR_TOP drops any activities above an existing MainActivity in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Posted after startActivity so subscribers learn of the login.
            EventBus.getDefault().post(new UserEvent.LoginEvent());

        } else if (!isSuccess) {
            DialogUtils.promptMsgWithTheme(RegisterActivity.this, "Login Fail !");
            fbUsername = "";

        }
        Log.i("kglay", "username loginState - " + fbUsername);
    }

    /**
     * Checks the fields in the order username, password, email, phone and toasts only the first
     * empty one. Email format, gender and country are not checked, and a field of only spaces
     * counts as filled.
     */
    private boolean checkForm() {
        boolean isNonBlank = false;
        if (etUsername.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), "Username can't be blank", Toast.LENGTH_SHORT).show();
        } else if (etPassword.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), "Password can't be blank", Toast.LENGTH_SHORT).show();
        } else if (etEmail.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), "Email can't be blank", Toast.LENGTH_SHORT).show();
        } else if (etPhone.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), "PhoneNumber can't be blank", Toast.LENGTH_SHORT).show();
        } else {
            isNonBlank = true;
        }

        return isNonBlank;
    }

    private void setSpinnerAdapter() {

        countryList = new ArrayList<ObjCountryList>();
        // Loads every country row from the local database; the adapter shows them in the order
        // getAll returns.
        CountryListDao dao = new CountryListDao(new DatabaseManager(getApplicationContext()));
        countryList = dao.getAll();
        SpinnerListAdapter adapter = new SpinnerListAdapter(countryList);

        spinnerCountry.setAdapter(adapter);

        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("Spinner Choose", countryList.get(position).getCountryNameFull() + " = " + countryList.get(position).getCountryNameShort());
                // Keeps only the short code; this is the value the form registration sends.
                shortCountryName = countryList.get(position).getCountryNameShort();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Takes the form registration outcome: success leads to the login prompt, and failure shows
     * the message as given.
     */
    public void registerState(boolean isSuccess, String msg) {
        if (isSuccess) {
            registerSuccess(msg);

        } else if (!isSuccess) {

            DialogUtils.promptMsgWithTheme(RegisterActivity.this, msg);
        }
    }

    /**
     * Takes the Facebook registration outcome: success logs in at once, and failure shows the
     * message.
     */
    public void fbregisterState(boolean isSuccess, String msg) {
        if (isSuccess) {
            fbregisterSuccess(msg);

        } else if (!isSuccess) {

            DialogUtils.promptMsgWithTheme(RegisterActivity.this, msg);
        }
    }

    /**
     * msg is not shown; the user goes straight to the Facebook login with the stored id, name and
     * email.
     */
    private void fbregisterSuccess(String msg) {
        sysncFBlogin();
    }

    /**
     * Shows the server message with a login button; confirming opens LoginActivity with CLEAR_TOP
     * and passes on this screen's fromWelcome flag.
     */
    private void registerSuccess(String msg) {
        DialogUtils.promptMsgWithTheme(RegisterActivity.this, msg
                , getString(R.string.prompt_msg_login)
                , new PromptConfirmController() {
                    @Override
                    public void onConfirmOk() {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("fromWelcome", getIntent().getBooleanExtra("fromWelcome", false));
                        startActivity(intent);
                    }
                });
    }

    // Hides the background image while the soft keyboard is shown
    private void detectKeyboard() {
        final View activityRootView = findViewById(R.id.registerActivityLayout);
        ViewTreeObserver vto = activityRootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);

                // Root view height minus the visible frame height. For example, a 1920 px root
                // with a frame from 0 to 1100 gives 820. That is compared with kb_height converted
                // to pixels, so a diff above it is taken as the keyboard being open.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);

                if (heightDiff > getResources().getDimension(R.dimen.kb_height)) {
                    backgroundView.setVisibility(View.GONE);
                } else {
                    backgroundView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            // The message becomes visible on the first edit and stays visible, even if the field
            // is cleared.
            isvalidMessage_tv.setVisibility(View.VISIBLE);
            boolean validation = Utils.isEmailValid(s.toString());
            if (validation) {
                isvalidMessage_tv.setTextColor(Color.GREEN);
                isvalidMessage_tv.setText("Valid email address");
            } else {
                isvalidMessage_tv.setTextColor(Color.RED);
                isvalidMessage_tv.setText("Invalid email address");
            }

        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    };

    @Override
    public void onSendScreenHit() {
        // Screen name reported to analytics for this activity.
        GAUtils.getObjInstance().sendScreenHit("Register Screen");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the Facebook callback manager; without this the login button's
        // onSuccess, onCancel and onError never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
