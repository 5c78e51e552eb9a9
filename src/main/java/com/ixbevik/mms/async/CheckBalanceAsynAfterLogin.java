/*
 * Checks a balance right after login by posting a token and a phone number on a background thread,
 * then hands the reply text to the login screen. When online with an activity present, the
 * constructor prepares a "Checking Balance" progress dialog that onPreExecute shows. checkBalance
 * does not parse XML. It strips tags from the raw reply, drops a leading character unless the text
 * starts with "y", and keeps the result in resultString. onPostExecute dismisses the dialog,
 * passes resultString to loginActivity.showErrorAlertDialog and toasts any error carried through
 * the error and message fields.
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

public class CheckBalanceAsynAfterLogin extends AsyncTask<Void, Void, Void> {

	private ProgressDialog progressDialog;
	private boolean error = false;
	private String message = "";
	boolean success = false;
	private ArrayList<SongObj> songListOnLine = new ArrayList<SongObj>();
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private HTTPPost post;
	/**
	 * This is the phone number given to the constructor and sent as the "phonenumber" field.
	 */
	private String phone_number   = "";

	private String resultString = "";

	private Context mContext = MMSApplication.getContext();
	private LoginActivity loginActivity;

	public CheckBalanceAsynAfterLogin(LoginActivity loginActivity,String phone_number) {
		
		this.loginActivity = loginActivity;
		this.phone_number = phone_number;
		init();
		init_UI();
	}

	private void init() {
		pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
	}

	private void init_UI() {
		// This is the same guard that onPreExecute uses before show, so show only reaches a dialog
		// created here.
		if (NetworkUtils.isOnline() && loginActivity != null) {
			progressDialog = new ProgressDialog(loginActivity);
			progressDialog.setMessage("Checking Balance ...");
		}
	}

	@Override
	protected void onPreExecute() {
		if (NetworkUtils.isOnline() && loginActivity != null) {
			progressDialog.show();
		}
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			if (NetworkUtils.isOnline()) {
				post = new HTTPPost();
				checkBalance();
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
		if (loginActivity != null) {
			// The dialog is null when the task was built offline.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Called with an empty string when the request failed or returned null.
			loginActivity.showErrorAlertDialog(resultString);

		}
		boolean isSuccess = success;
		if (error) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	}

	private void checkBalance() {
		try {
			// There are two fields: a fixed token and the constructor's phone number.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
			nameValuePairs.add(new BasicNameValuePair("phonenumber", phone_number));

			// A stored "song_link" preference replaces the default endpoint.
			String url = pref.getString("song_link","http://api.service.example/ForAndroidTesting.asmx/UserBalanceCheck");
			String result = post.postHttpData(url, nameValuePairs);

			catchLog("HTTP GetCode result : " + result);
			if (result != null) {
				// Removes all tags and then trims. For example, "<string>x12</string>" becomes
				// "x12", and the step below turns it into "12".
				String replaceString = removeHtmlTag(result);
				// drop the leading character unless the reply starts with "y"
				if(!replaceString.startsWith("y")){
					// If stripping leaves an empty string, substring(1) throws
					// StringIndexOutOfBoundsException, which the catch below turns into an error
					// toast.
					replaceString = replaceString.substring(1);
				}
				Log.i("MMS_LOG", "**** ya p *** " + replaceString);
				resultString = replaceString;
			} else {
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
		}
	}

	/**
	 * Deletes each tag with a non-greedy pattern, so "<p>a</p><p>b</p>" gives "ab".
	 */
	public static String removeHtmlTag(String s) {
		return s.replaceAll("\\<.*?\\>", "").trim();
	}

	private void parseXML(String tempString) {
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(tempString); // getting DOM element
		NodeList nl = doc.getElementsByTagName("string");
		Element e = (Element) nl.item(0);
		String message = parser.getValue(e, "string");
		Log.i("MMS_LOG", "********* "+message);
		resultString = message;
		success = true;
	}

	/**
	 * The empty body drops every string passed in.
	 */
	private void catchLog(String a){
		// logging disabled
	}
}
