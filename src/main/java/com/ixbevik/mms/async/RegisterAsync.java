/*
 * Sends a new user's registration form to the server and reports the outcome to the registration
 * screen. The constructor stores the form values and opens the shared preferences. Only when the
 * device is online and a screen is given does it build the progress dialog that onPreExecute
 * shows. doInBackground posts the six fields through register, and parseXML turns each
 * ResultArrayVersion2 element into registerState and resultMessage. onPostExecute runs on the UI
 * thread, closes the dialog, passes both values to the screen unless it is finishing, and shows
 * the error message as a toast if one was set.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.RegisterActivity;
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

public class RegisterAsync extends AsyncTask<Void, Void, Void> {

	private Context mContext;

	private RegisterActivity registerActivity;
	private boolean error = false;
	private HTTPPost post;
	private ProgressDialog progressDialog;
	private String message = "";

	boolean success = false;

	private SharedPreferences pref;
	private SharedPreferences.Editor edit;

	private String username = "";
	private String password = "";
	private String email = "";
	private String country = "";
	private String gender = "";
	private String phone = "";

	private boolean registerState = false;
	private String resultMessage = "";

	public RegisterAsync(RegisterActivity registerActivity, String username, String password, String email,
			String country, String phone, String gender) {
		mContext = MMSApplication.getContext();

		// The constructor's parameters end with phone and then gender, so callers must pass the
		// phone number before the gender.
		this.registerActivity = registerActivity;
		this.username = username;
		this.password = password;
		this.email = email;
		this.country = country;
		this.gender = gender;
		this.phone = phone;

		init();
		init_UI();
	}

	private void init_UI() {

		if (NetworkUtils.isOnline()) {

			if (registerActivity != null) {
				progressDialog = new ProgressDialog(registerActivity);
				progressDialog.setMessage("Loading ...");
			}
		}

	}

	private void init() {
		pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
	}

	@Override
	protected void onPreExecute() {

		// These are the same online and screen checks used in init_UI, because the dialog is only
		// built when both held.
		if (NetworkUtils.isOnline()) {
			if (registerActivity != null) {
				progressDialog.show();
			}

		}

	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			if (NetworkUtils.isOnline()) {

				post = new HTTPPost();

				register();

			} else {

				catchLog("NOT Connected");
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. " + ex.getMessage();

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result1) {

		if (registerActivity != null) {
			if (!registerActivity.isFinishing()) {
				// The dialog only exists if the device was online when this task was created
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// check register whether success or fail
				registerActivity.registerState(registerState, resultMessage);

			}

		}

		if (error) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

	}

	private void register() {

		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);

			// The phone value is sent under the server field name phonenumber.
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("country", country));
			nameValuePairs.add(new BasicNameValuePair("phonenumber", phone));
			nameValuePairs.add(new BasicNameValuePair("gender", gender));

			// The endpoint is read from the song_link preference and falls back to the
			// registration endpoint when that key is absent.
			String result = post.postHttpData(
					pref.getString("song_link", "https://test.api-host.example/ForAndroidTesting.asmx/UserRegisterationWithReturnMessageVersion2"),
					nameValuePairs);

			catchLog("HTTP Register result : " + result);

			// A null reply is reported as a connection failure. registerState then stays false, so
			// the screen is told that registration failed.
			if (result != null) {

				parseXML(result);

			} else {
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. " + ex.getMessage();

		}

	}

	/**
	 * Method to remove all string between < and >
	 */
	public static String removeHtmlTag(String input) {
		// Each piece of text from a '<' up to the closest '>' is removed before trimming, so
		// "<i>ok</i>" returns "ok".
		input = input.replaceAll("\\<.*?\\>", "").trim();
		return input;
	}

	private void parseXML(String xmlResult) {

		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(xmlResult);
		NodeList nl = doc.getElementsByTagName("ResultArrayVersion2");

		for (int i = 0; i < nl.getLength(); i++) {

			Element element = (Element) nl.item(i);

			// Integer.parseInt throws on a non-numeric status, and register's catch turns that
			// into the error toast.
			int status = Integer.parseInt(parser.getValue(element, "status"));
			resultMessage = parser.getValue(element, "message");

			// Only 0 and 1 change registerState; any other status leaves it at its previous value,
			// false by default, while the message is still taken. With several elements, the last
			// one decides both values.
			if (status == 0) {
				registerState = false;
			} else if (status == 1) {
				registerState = true;
			}

		}
	}

	// Logging is disabled.
	private void catchLog(String msg) {

	}

}
