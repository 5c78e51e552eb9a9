/*
 * Posts a phone number and a token to a verification service in a background task and passes the
 * cleaned reply text to a BuySongActivity through showErrorMsg. The constructor opens the
 * "IxbeVik" preferences and, when online, creates a progress dialog. onPreExecute shows the dialog
 * and doInBackground makes the request. onPostExecute dismisses the dialog, delivers resultString,
 * and stores the number under "phonenumber" unless an error was recorded. Failures set error and
 * message, which are shown as a Toast.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.BuySongActivity;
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

public class GetPassCodeAsyncBuyActivity extends AsyncTask<Void, Void, Void> {

	private ProgressDialog progressDialog;

	/**
	 * Every failure path sets error and message together; the Toast in onPostExecute depends on
	 * error alone.
	 */
	private boolean error = false;
	private String message = "";
	boolean success = false;

	private HTTPPost post;
	private String phone_number = "";

	private BuySongActivity buySongActivity;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private Context mContext;

	/**
	 * Holds the reply without tags and without its first character. It is empty on failure but is
	 * still handed to showErrorMsg.
	 */
	private String resultString = "";

	public GetPassCodeAsyncBuyActivity(BuySongActivity mBuySongActivity, String phoneNumber) {

		this.mContext = MMSApplication.getContext();
		this.buySongActivity = mBuySongActivity;
		this.phone_number = phoneNumber;
		init();
		init_UI();
	}

	private void init() {

		pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);

		edit = pref.edit();
	}

	private void init_UI() {

		if (NetworkUtils.isOnline()) {
			if (buySongActivity != null) {
				progressDialog = new ProgressDialog(buySongActivity);
				progressDialog.setMessage("Loading.Please wait....");
			}
		}
	}

	@Override
	protected void onPreExecute() {

		// Only the activity is checked here; the dialog was created in init_UI under the same
		// online and non-null conditions.
		if (NetworkUtils.isOnline()) {
			if (buySongActivity != null) {
				progressDialog.show();
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {

			if (NetworkUtils.isOnline()) {
				post = new HTTPPost();

				getPassCode();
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
			e.printStackTrace();

		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		if (buySongActivity != null) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Called whether the request succeeded or failed, so the activity may receive an empty
			// string.
			buySongActivity.showErrorMsg(resultString);

			// Saving depends only on error being false, not on the content of the server's reply.
			if (!error && phone_number != null && !phone_number.equalsIgnoreCase("")) {
				edit.putString("phonenumber", phone_number);
				edit.commit();
			}

		}

		if (success) {

		}

		if (error) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	}

	private void getPassCode() {

		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
			nameValuePairs.add(new BasicNameValuePair("phonenumber", phone_number));

			// The URL comes from the "song_link" preference, falling back to the built-in default.
			String url = pref.getString("song_link",
					"https://api.example/ForAndroidTesting.asmx/VerifyPhoneNumberPhonePurchased");
			String result = post.postHttpData(url, nameValuePairs);

			catchLog("HTTP GetCode result : " + result);

			if (result != null) {
				// Tags are removed and the text trimmed, then one leading character is cut:
				// "<a>#Ok</a>" gives "#Ok", then "Ok". An empty reply stays empty.
				String reply = removeHtmlTag(result);
				if (reply.length() > 0) {
					reply = reply.substring(1);
				}

				Log.i("debug", "**** ya p *** " + reply);

				resultString = reply;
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

	/**
	 * Uses only the first "string" element, reads its "string" child into resultString, and sets
	 * success.
	 */
	private void parseXML(String xml) {

		XMLParser parser = new XMLParser();

		Document doc = parser.getDomElement(xml); // getting DOM element
		NodeList nl = doc.getElementsByTagName("string");

		Element e = (Element) nl.item(0);

		resultString = parser.getValue(e, "string");

		Log.i("debug", "********* " + resultString);

		success = true;
	}

	private void catchLog(String log) {
	}

}
