/*
 * Sends a password change for the stored username to a web service on a background thread and
 * shows the server's reply in a themed dialog. The constructor loads the shared preferences and,
 * when online with an activity present, builds a progress dialog. onPreExecute shows that dialog.
 * doInBackground posts the form and parses the XML reply into status and resultMessage.
 * onPostExecute dismisses the dialog, shows resultMessage and toasts any error. The error and
 * message fields carry failures from the worker thread to the UI thread, because doInBackground
 * returns nothing.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.SettingsActivity;
import com.ixbevik.mms.utils.DialogUtils;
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

public class ChangePasswordAsync extends AsyncTask<Void, Void, Void> {

	private ProgressDialog progressDialog;
	/**
	 * Set on the background thread and read in onPostExecute. Nothing resets it to false, so any
	 * failure during the run ends in a toast of message.
	 */
	private boolean error = false;
	private String message = "";
	boolean success = false;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private HTTPPost post;
	private String newPassword   = "";
	private String oldPassword = "";
	private String status = "";
	private String resultMessage = "";
	/**
	 * The application context is used for preferences and the toast, so both work even when
	 * settingActivity is null.
	 */
	private Context mContext = MMSApplication.getContext();
	private SettingsActivity settingActivity;

	public ChangePasswordAsync(SettingsActivity settingActivity,String oldPassword,
			String newPassword) {
		
		this.settingActivity = settingActivity;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		// init must run before the task executes, because changePassword reads the username from
		// pref.
		init();
		init_UI();
	}

	private void init() {
		pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
	}

	private void init_UI() {
		// This is the same condition that onPreExecute checks before calling show, so show is only
		// reached for a dialog built here.
		if (NetworkUtils.isOnline() && settingActivity != null) {
			progressDialog = new ProgressDialog(settingActivity);
			progressDialog.setMessage("Loading ...");
		}
	}

	@Override
	protected void onPreExecute() {
		if (NetworkUtils.isOnline() && settingActivity != null) {
			progressDialog.show();
		}
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			// When offline, no request is made and resultMessage stays empty, so onPostExecute
			// opens an empty dialog as well as the toast.
			if (NetworkUtils.isOnline()) {
				post = new HTTPPost();
				changePassword();
			} else {
				
				catchLog("NOT Connected");
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. " + ex.getMessage();

		} catch (OutOfMemoryError oem) {
			oem.printStackTrace();
		}
		return null;

	}

	@Override
	protected void onPostExecute(Void result) {
		if (settingActivity != null) {
			// progressDialog is null when the task was built offline, hence the null check before
			// isShowing.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Shown whenever the activity exists, including after a failure, in which case
			// resultMessage is still empty.
			DialogUtils.promptMsgWithTheme(settingActivity, resultMessage);
		}
		if (error) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	}

	private void changePassword() {
		try {
			// There are three form fields. The username falls back to an empty string when none
			// has been stored.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("username", pref.getString("username", "")));
			nameValuePairs.add(new BasicNameValuePair("oldpassword", oldPassword));
			nameValuePairs.add(new BasicNameValuePair("newpassword", newPassword));

			// A stored "song_link" preference replaces the built-in endpoint.
			String url = pref.getString("song_link","https://api.service.example/ForAndroidTesting.asmx/ChangePasswordWithUser");
			String result = post.postHttpData(url, nameValuePairs);

			catchLog("HTTP GetCode result : " + result);
			// postHttpData returning null is treated the same as having no connection.
			if (result != null) {
				parseXML(result);
			} else {
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
			Log.i("MMS_LOG", "**** ya p *** " + result);
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
		}
	}

	/**
	 * Removes each tag with a non-greedy match and then trims. For example, "<b>ok</b> " becomes
	 * "ok".
	 */
	public static String removeHtmlTag(String s) {
		return s.replaceAll("\\<.*?\\>", "").trim();
	}

	private void parseXML(String tempString) {
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(tempString); // getting DOM element
		// Every ChangePasswordReturn element is read in order, so with several the last one's
		// values win. With none, status and resultMessage stay empty.
		NodeList nl = doc.getElementsByTagName("ChangePasswordReturn");
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			status = parser.getValue(e, "IsSuccess");
			resultMessage = parser.getValue(e, "Message");
		}
	}

	/**
	 * The body is empty, so strings passed here are discarded.
	 */
	private void catchLog(String a){
		// logging disabled
	}
}
