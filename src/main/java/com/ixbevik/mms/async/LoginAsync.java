/*
 * Logs a user in by posting a username and password in the background, parsing the XML reply, and
 * reporting the outcome to a LoginActivity. The constructor opens the "IxbeVik" preferences,
 * resets loginState, and builds a progress dialog when online. doInBackground posts the
 * credentials and parseXML fills loginState, the balance, the phone and the profile name.
 * onPostExecute dismisses the dialog and calls loginState on the activity unless the activity is
 * finishing. Failures set error and message, which end as a Toast.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.LoginActivity;
import com.ixbevik.mms.data.vo.ObjUserData;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoginAsync extends AsyncTask<Void, Void, Void> {

	private ProgressDialog progressDialog;

	private boolean error = false;
	private String message = "";
	boolean success = false;

	private HTTPPost post;
	private ArrayList<SongObj> songListOnLine = new ArrayList<SongObj>();
	private String username = "", password = "";
	private boolean loginState = false;
	/**
	 * user_balance and user_phone start as null and only profileName starts empty. If parsing
	 * never runs, the activity receives null for the first two.
	 */
	private String user_balance, user_phone, profileName = "";
	private LoginActivity loginActivity;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private Context mContext;

	public LoginAsync(LoginActivity mActivity, String mUserName, String mUserPw) {

		this.mContext = MMSApplication.getContext();
		this.loginActivity = mActivity;
		this.username = mUserName;
		this.password = mUserPw;
		init();
		init_UI();
	}

	private void init_UI() {

		if (NetworkUtils.isOnline()) {
			if (loginActivity != null) {
				progressDialog = new ProgressDialog(loginActivity);
				progressDialog.setMessage("Loading ...");
			}
		}
	}

	private void init() {
		pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
		// Starting from false means any path that never reaches a successful element reports a
		// failed login.
		loginState = false;
	}

	@Override
	protected void onPreExecute() {

		if (NetworkUtils.isOnline()) {
			if (loginActivity != null) {
				progressDialog.show();
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {

			if (NetworkUtils.isOnline()) {
				post = new HTTPPost();
				login();
			} else {
				catchLog("NOT Connected");
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}

		} catch (Exception e) {
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError is only printed and sets no error, so no Toast is shown.
			e.printStackTrace();

		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		if (loginActivity != null) {
			// A finishing activity gets neither a dismissed dialog nor the callback; the error
			// Toast still runs with the application context.
			if (!loginActivity.isFinishing()) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// The username passed back is cleared to "" when parseXML saw a failed element.
				loginActivity.loginState(loginState, username, user_balance, user_phone, profileName);
				Log.i("debug", "LoginState - " + loginState);
			}
		}
		if (success) {

		}

		if (error) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	}

	private void login() {

		try {

			// The credentials are sent as two form fields named username and password.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));

			// The URL comes from the "song_link" preference, with the built-in default when that
			// key is absent.
			String url = pref.getString("song_link",
					"https://api.example/ForAndroidTesting.asmx/UserLoginServiceVersion2");
			String result = post.postHttpData(url, nameValuePairs);

			catchLog("HTTP Login result : " + result);

			// A null reply is treated as no connection, and loginState stays false.
			if (result != null) {
				parseXML(result);

			} else {
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}

		} catch (Exception e1) {
			e1.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. " + e1.getMessage();
		}
	}

	public static String removeHtmlTag(String value) {
		return value.replaceAll("\\<.*?\\>", "").trim();
	}

	private void parseXML(String xml) {

		XMLParser parser = new XMLParser();

		Document doc = parser.getDomElement(xml); // getting DOM element
		// Each UserLoginDataVersion2 element overwrites the login fields, so the last one decides
		// the outcome.
		NodeList nl = doc.getElementsByTagName("UserLoginDataVersion2");

		for (int i = 0; i < nl.getLength(); i++) {

			Element e = (Element) nl.item(i);

			ObjUserData obj = new ObjUserData();

			String loginResult = parser.getValue(e, "IsSuccess");

			// IsSuccess must equal "Success", ignoring case. Any other value, such as "Failed" or
			// "", takes the failure branch, which keeps profileName as it was.
			if (loginResult.equalsIgnoreCase("Success")) {

				user_balance = parser.getValue(e, "Balance");
				user_phone = parser.getValue(e, "PhoneNumber");
				profileName = parser.getValue(e, "UserName");

				loginState = true;
			} else {
				loginState = false;
				user_balance = "";
				user_phone = "";
				username = "";
			}

			Log.v("Login >>", "Phone >> " + obj.getPhone());

			// Set for any element found, so it does not mean the login succeeded; loginState
			// carries that.
			success = true;
		}
	}

	private void catchLog(String log) {
	}

}
